/*
 * Shows a shared-contact chat message by parsing the vCard file at the message's path into a name,
 * a number list and a photo. With storage permission, bind first looks in
 * CallbackRegistry.listeners for an entry keyed by message id. On a hit it reuses the stored name,
 * number and photo; on a miss, showName, showNumber and loadContactPhoto fill both the views and a
 * new ContactCacheEntry, which is then stored. setContactClickListeners decides what a tap does:
 * open a known contact, open the vCard file, or ask for missing permissions. Without storage
 * permission the bubble becomes a text banner whose tap starts the permission flow.
 */
package app.chat.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.broadcast.BroadcastSender;
import app.cache.UserSession;
import app.chat.ChatMessage;
import app.chat.ContactCacheEntry;
import app.chat.media.DownloadManager;
import app.chat.media.MediaTextParser;
import app.chat.selection.CallbackRegistry;
import app.chat.selection.SelectionManager;
import app.chat.util.ChatUtils;
import app.cache.ContactCache;
import app.files.ColorPalette;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.ui.TagLogger;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission.ContactsPermission;
import com.iftalab.runtimepermission.DangerousPermission.StoragePermission;
import com.iftalab.runtimepermission.PermissionDialogActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ContactViewHolder extends BaseMessageHolder {
    public View contactHolderView;
    public RoundedImageView contactImageView;
    public TextView nameView;
    public TextView numberView;
    public ImageView forwardButton;
    /**
     * Parsed vCards keyed by absolute file path. As an instance field it only saves reparsing when
     * this same holder is bound again to the same file, and entries are never removed.
     */
    public HashMap<String, List<VCard>> vCardCache = new HashMap<String, List<VCard>>();
    public String contactImageUrl;
    public static final TagLogger logger = new TagLogger("ChatWindow");

    public ContactViewHolder(View itemView) {
        super(itemView);
        contactHolderView = itemView.findViewById(R.id.contactHolder);
        contactImageView = itemView.findViewById(R.id.ivContactMessageContactImage);
        nameView = itemView.findViewById(R.id.tvContactName);
        numberView= itemView.findViewById(R.id.tvContactNumber);
        forwardButton = itemView.findViewById(R.id.messageQuickForward);
    }

    public void bind(final ChatMessage message, int position) {

        super.bind(message);

        // Forwarding replaces any existing selection with just this message, so the selection
        // holds exactly this message when the forward screen opens.
        forwardButton.setOnClickListener(v -> {
            SelectionManager.clearSelection();
            SelectionManager.toggleSelection(message);
            MessageForwardActivity.start(itemView.getContext());
        });

        if (StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()) {
            // A reused holder may still carry the permission banner and the previous message's
            // listeners, so both are reset here before setContactClickListeners installs new ones.
            contactHolderView.setBackgroundResource(R.drawable.document_holder_bg);
            contactHolderView.setOnClickListener(null);
            contactHolderView.setOnLongClickListener(null);
            // Outgoing files return here with the three contact views hidden and no tap or
            // long-tap listener left on the bubble.
            if(ChatUtils.isOutgoingFile(message))
            {
                nameView.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                contactImageView.setVisibility(View.GONE);
                return;
            }
            try {
                // message.filePath is used as-is; a null path makes the File constructor throw
                // NullPointerException, which the catch below turns into hidden views.
                File file = new File(message.filePath);
                if (file.exists()) {
                    // Ezvcard.parse(file).all() reads every vCard in the file; only the first is
                    // shown and wired to taps, while loadContactPhoto scans them all for a photo.
                    if(!vCardCache.containsKey(file.getAbsolutePath()))
                    {
                        vCardCache.put(file.getAbsolutePath(), Ezvcard.parse(file).all());
                    }
                    List<VCard> vCardList=vCardCache.get(file.getAbsolutePath());

                    if (vCardList.size() > 0) {
                        VCard vCard = vCardList.get(0);
                        // Tap listeners are set on every bind, including cache hits, because they
                        // capture this message and file.
                        setContactClickListeners(file, vCard, message.id, message);
                        ContactCacheEntry e = new ContactCacheEntry();
                        String key=message.id;
                        // Cache hit: the entry holds what an earlier bind showed, so the views are
                        // filled from it without reading the vCard fields again; an empty name or
                        // number hides its view.
                        if (CallbackRegistry.listeners.containsKey(key)) {
                            nameView.setVisibility(TextUtils.isEmpty(CallbackRegistry.listeners.get(key).name) ? View.GONE : View.VISIBLE);
                            numberView.setVisibility(TextUtils.isEmpty(CallbackRegistry.listeners.get(key).number) ? View.GONE : View.VISIBLE);
                            contactImageView.setVisibility(View.VISIBLE);
                            nameView.setText(CallbackRegistry.listeners.get(key).name);
                            numberView.setText(CallbackRegistry.listeners.get(key).number);
                            // A null cached photo falls back to a text avatar built from
                            // contactImageUrl.
                            if(CallbackRegistry.listeners.get(key).photo==null)
                                ImageUtil.setTextAvatar(contactImageUrl, contactImageView);
                            else
                                contactImageView.setImageBitmap(CallbackRegistry.listeners.get(key).photo);
                        } else {
                            // Cache miss: each helper writes to both its view and e, so the stored
                            // entry mirrors what is shown. The registry stops growing at 2048
                            // entries; later misses are still shown but not stored, and are
                            // rebuilt on every bind.
                            showName(vCard, e, position);
                            showNumber(vCard, e, position);
                            loadContactPhoto(vCardList,e,position);
                            if (CallbackRegistry.listeners.size() < 2048)
                                CallbackRegistry.listeners.put(key, e);
                        }
                    }
                } else {
                    logger.info("file not exists");
                }
            } catch (Exception e) {
                e.printStackTrace();
                nameView.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                contactImageView.setVisibility(View.GONE);
            }
        } else {

            // Without storage permission the bubble shows the permission text in upper case, at
            // font size 24, on a rectangle whose colour ColorPalette picks from that text.
            final String permissionMessage = ChatUtils.getString2(R.string.storagePermissionMissing);
            ColorPalette colors = ColorPalette.fromResources();
            TextDrawable drawable = TextDrawable.builder().beginConfig().fontSize(24).endConfig()
                    .buildRect(permissionMessage.toUpperCase(), colors.colorFor(permissionMessage));
            contactHolderView.setBackground(drawable);

            contactHolderView.setOnClickListener(v -> {
                // The tapped view's context must be an Activity, otherwise this cast throws
                // ClassCastException.
                Activity context = (Activity) v.getContext();
                StoragePermission.getAccess(context).requestPermission(context, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        notifyStoragePermissionGranted();

                        // After storage is granted, messages of type 4137 only log a wait message.
                        // Other messages go on to request contacts permission, and that grant
                        // posts ContactShowingCheckingPermission.
                        if (message.messageType == 4137) {
                            DebugLog.log(ChatUtils.getString2(R.string.please_wait_attachment_is_downloading));
                        } else {
                            ContactsPermission.getAccess(context).requestPermission(context, new AppPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    ChatUtils.postEvent(ChatWindowEvent.ContactShowingCheckingPermission);
                                }

                                @Override
                                public void onPermissionRejected() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onPermissionRejected() {

                    }
                });
            });
        }
    }

    /**
     * Reports a storage grant in two steps: a broadcast with the
     * process_un_downlad_file_lack_of_storage_permission extra set to true, then a
     * GrantedStoragePermission chat window event.
     */
    public void notifyStoragePermissionGranted() {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(intent);

        ChatUtils.postEvent(ChatWindowEvent.GrantedStoragePermission);
    }

    /**
     * Installs the tap and long-tap behaviour for a contact bubble. The lambdas capture id, file
     * and message, so this must run again each time the holder is bound to another message.
     */
    public final void setContactClickListeners(File file, VCard vCard, String id, ChatMessage message) {
        String mPhone = "";
        // Phone numbers and email addresses are joined into one text and then split on newlines,
        // so each line of either kind is checked as a candidate.
        StringBuilder numberBuilder = new StringBuilder();
        numberBuilder.append(ChatUtils.getPhoneNumbers(vCard));
        numberBuilder.append(ChatUtils.getEmailAddresses(vCard));
        mPhone = numberBuilder.toString();

        if (!TextUtils.isEmpty(mPhone)) {
            boolean mAccount = false;
            String list[] = mPhone.split("\n");
            // Each non-empty line is normalized with the user's country code and looked up in
            // ContactCache.contactGroups. The loop stops at the first hit, so a vCard with two
            // known entries opens the first one listed, phones before emails.
            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    final String number = AppUtil.normalizeNumber(s, UserSession.getCountryCode());
                    if (ContactCache.contactGroups.containsKey(number)) {
                        mAccount = true;

                        contactHolderView.setOnClickListener(v -> {
                            if(SelectionManager.selectionActive){
                                SelectionManager.toggleSelection(message);
                                return;
                            }
                            // A hidden name view makes the tap do nothing, so a vCard with no
                            // formatted name cannot be opened by tapping; in selection mode the
                            // tap toggles selection instead.
                            if (nameView.getVisibility() == View.GONE ) {
                                return;
                            }
                            DownloadManager.getInstance().queueDownload(id);
                            ChatUtils.openContactOrAddDialog(AppContext.getInstance().context, number);
                        });
                        break;
                    }
                }
            }
            // No line matched a known contact, so the tap hands the vCard file to another app with
            // ACTION_VIEW through this package's FileProvider authority.
            if (!mAccount) {
                contactHolderView.setOnClickListener(v -> {
                    if(SelectionManager.selectionActive){
                        SelectionManager.toggleSelection(message);
                        return;
                    }
                    if (nameView.getVisibility() == View.GONE ) {
                        return;
                    }

                    DownloadManager.getInstance().queueDownload(id);
                    String applicationId = AppContext.getInstance().context.getPackageName() + ".provider";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(AppContext.getInstance().context, applicationId, file), "text/x-vcard");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // Activity; the read grant lets the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AppContext.getInstance().context.startActivity(intent);
                });

            }
        } else {
            // No phones or emails: the tap checks both permissions before the selection check. In
            // selection mode, a tap without both permissions therefore starts a permission request
            // instead of toggling selection.
            contactHolderView.setOnClickListener(v -> {
                if (StoragePermission.getAccess(AppContext.getInstance().context).hasPermission() && ContactsPermission.getAccess(AppContext.getInstance().context).hasPermission()) {
                    if(SelectionManager.selectionActive){
                        SelectionManager.toggleSelection(message);
                        return;
                    }
                    if (nameView.getVisibility() == View.GONE ) {
                        return;
                    }
                    DownloadManager.getInstance().queueDownload(id);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String applicationId = AppContext.getInstance().context.getPackageName() + ".provider";
                    intent.setDataAndType(FileProvider.getUriForFile(AppContext.getInstance().context, applicationId, file), "text/x-vcard");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //open contact import on clicking
                    AppContext.getInstance().context.startActivity(intent);

                } else if (!StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()) {
                    PermissionDialogActivity.takePermission(v.getContext(),
                            PermissionDialogActivity.PermissionType.Storage,
                            new AppPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                                    intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                                    BroadcastSender.send(intent);
                                }

                                @Override
                                public void onPermissionRejected() {

                                }
                            });
                } else {
                    // Only contacts permission is missing here; a grant posts
                    // ContactShowingCheckingPermission.
                    Activity activity = (Activity) v.getContext();
                    ContactsPermission.getAccess(activity).requestPermission(activity,
                            new AppPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    ChatUtils.postEvent(ChatWindowEvent.ContactShowingCheckingPermission);
                                }

                                @Override
                                public void onPermissionRejected() {

                                }
                            });
                }
            });
        }
        // A long tap toggles selection and consumes the event, whichever branch set the tap.
        contactHolderView.setOnLongClickListener(v -> {SelectionManager.toggleSelection(message);return true;});
    }


    /**
     * Uses the first vCard in the list that has photo bytes; vCards without photos, or whose first
     * photo has null data, are logged and skipped. Glide loads those bytes with disk caching off,
     * or shows the person drawable on error.
     */
    public final void loadContactPhoto(List<VCard> vCardList, ContactCacheEntry e, int position) {
        logger.info("vCars size = "+ vCardList.size());
        byte[] data=null;
        for(VCard vCard1:vCardList)
        {
            if ((vCard1.getPhotos() != null) && (vCard1.getPhotos().size() > 0)) {
                data = vCard1.getPhotos().get(0).getData();
                if (data == null) {
                    MediaTextParser.logger.info("parseImage null data");


                    MediaTextParser.logger.info("parsing contact image failed");

                }
            } else {

                MediaTextParser.logger.info("parsing contact image failed");

            }

            if (data != null) {
                break;
            }
        }

        contactImageView.setVisibility(View.VISIBLE);
        Glide.with(AppContext.getInstance().context).load(data).asBitmap().animate(android.R.anim.fade_in).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.person).into(contactImageView);

        // The cache entry gets its own decoded bitmap, with the person drawable as the fallback
        // when no vCard had photo bytes, so a later cache hit can show it without Glide.
        // decodeByteArray returns null for bytes it cannot decode.
        if (data != null) {
            e.photo = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            e.photo = BitmapFactory.decodeResource(ChatUtils.resources, R.drawable.person);
        }
    }

    public final void showNumber(VCard vCard, ContactCacheEntry e, int position) {
        String mPhone = ChatUtils.getPhoneNumbers(vCard);
        String mEmail = ChatUtils.getEmailAddresses(vCard);
        if (TextUtils.isEmpty(mPhone)) {
            numberView.setText(mEmail);
            if (TextUtils.isEmpty(mEmail)) {
                numberView.setVisibility(View.GONE);
            } else {
                numberView.setVisibility(View.VISIBLE);
            }
        } else {
            numberView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mEmail)) {
                numberView.setText(mPhone);
            } else {
                numberView.setText(mPhone+"\n"+mEmail);
            }

        }
        e.number = numberView.getText().toString();
    }

    /**
     * If getFormattedName() returns null, the call throws inside the try. The exception is logged
     * and the name stays null, so the name view is hidden; e.name is set only for a non-empty
     * name.
     */
    public final void showName(VCard mVCard, ContactCacheEntry e, int position) {
        String mName = null;
        try {
            mName = mVCard.getFormattedName().getValue();

        } catch (Exception ex) {
            ex.printStackTrace();
            MediaTextParser.logger.info(ex.getLocalizedMessage());

            MediaTextParser.logger.info("parsing contact name failed");

        }
        if(TextUtils.isEmpty(mName)){
            nameView.setVisibility(View.GONE);
        }else {
            nameView.setVisibility(View.VISIBLE);

            nameView.setText(mName);

            e.name = mName;
        }
    }
}
