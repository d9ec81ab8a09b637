/*
 * Binds one media chat message into its bubble: bind picks a loading path by the message's MIME
 * type (embedded or file GIF, sticker, image or video, location map, location request, call-reject
 * or static sticker, document), then wires the click handlers, tints the preview while a retry or
 * progress indicator shows, and fades the smoke indicator. Views are looked up once in the
 * constructor and reused on every bind, so bind clears the previous bitmap and resets color
 * filters and alpha. Taps check the shared SelectionManager state first: while selection is active
 * a tap toggles the message instead of opening it. Opening incoming videos and documents goes
 * through a storage-permission request, whose grant callback broadcasts an intent and posts a chat
 * window event.
 */
package app.chat.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import app.files.ColorPalette;
import app.broadcast.BroadcastSender;
import app.ui.AppContext;
import app.chat.util.ChatUtils;
import app.chat.ChatMessage;
import app.chat.media.DownloadManager;
import app.chat.media.MediaTextParser;
import app.client.core.chat.message.media.loader.Logger;
import app.client.core.chat.message.media.loader.ImageLoader;
import app.client.core.chat.message.media.GifLoadListener;
import app.client.core.chat.message.media.ImageLoadListener;
import app.chat.selection.SelectionManager;
import app.chat.animation.AnimatedMessageIds;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.model.LatLng;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission.StoragePermission;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.preview.GifAndStickerPreviewActivity;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewAndDownloadActivity;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.File;

public class MediaMessageHolder extends BaseMessageHolder {

    /**
     * Item view's context, captured once; the quick-forward handler starts the forward screen with
     * it, while most loads use the context held by AppContext.
     */
    public Context context;
    /**
     * Main media view: every MIME-type branch draws into it, and its taps and long presses open or
     * select the message.
     */
    public ImageView previewImage;

    /*Used for GIF and sticker previews*/
    public ShimmerFrameLayout shimmerContainer;
    /**
     * Placeholder shown with the shimmer for embedded GIFs; its height is copied from previewImage
     * so both fill the same box.
     */
    public ImageView dummyPreview;

    public ImageView quickForwardButton;

    /**
     * bind never changes the visibility of this or retryButton; it only reads it to choose between
     * tinting and clearing the tint.
     */
    public ProgressBar progressBar;

    public ImageView retryButton, playButton;

    /**
     * The null check in bind allows layouts that lack this view.
     */
    public Space confideSpace;

    /**
     * May be null in layouts that lack it; bind fades it out when the message's callerId is in
     * AnimatedMessageIds and restores full alpha otherwise.
     */
    public ImageView smokeIndicator;
    public MediaMessageHolder(View itemView) {
        super(itemView);

        // Kept for the quick-forward click handler.
        context= itemView.getContext();
        previewImage = itemView.findViewById(R.id.ivPreview);
        progressBar = itemView.findViewById(R.id.pb);
        TextView progressText = itemView.findViewById(R.id.tvProgress);
        retryButton = itemView.findViewById(R.id.ivRetry);

        playButton = itemView.findViewById(R.id.ivPlayButton);
        smokeIndicator = itemView.findViewById(R.id.ivSmokeIndicator);

        confideSpace = itemView.findViewById(R.id.confideSpace);

        shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
        dummyPreview = itemView.findViewById(R.id.dummyIvPreview);

        quickForwardButton = itemView.findViewById(R.id.messageQuickForward);

    }

    @Override
    public void bind(ChatMessage chatMessage) {
        // Base binding runs first so shared bubble parts are set even for confide messages, which
        // stop here with no media loaded and no click handlers set up in this bind.
        super.bind(chatMessage);

        if(chatMessage.confide){
            return;
        }

        // Clears the image left from a previous message so stale media is not shown while the new
        // load runs.
        previewImage.setImageBitmap(null);

        if(chatMessage.mimeType == MimeType.GIF) {
            /*Exclusively for GIF*/
            final ImageView postedImage = previewImage;
            final ImageView placeholderImage = dummyPreview;
            final ShimmerFrameLayout shimmerLayout = shimmerContainer;

            String imageUrl = chatMessage.content;
            // Content with this marker embeds a GIF URL and size that MediaTextParser extracts;
            // any other GIF content goes to the file-message branch.
            if(imageUrl.contains("animated_gif:{{")){
                postedImage.setVisibility(View.GONE);
                placeholderImage.setVisibility(View.VISIBLE);
                // Placeholder and shimmer are shown and the real view hidden before the load
                // starts; all three are handed to GifLoadListener.
                shimmerLayout.setVisibility(View.VISIBLE);

                String giphyUrl = MediaTextParser.getGifUrl(imageUrl);
                int width = MediaTextParser.getGifWidth(imageUrl);
                int height = MediaTextParser.getGifHeight(imageUrl);

                GlideTaskParams<ImageView> taskParams = new GlideTaskParams<>(postedImage, giphyUrl);
                if (width != -1 && height != -1) {
                    taskParams.setWidth(width);
                    taskParams.setHeight(height);
                }

                taskParams.setPlaceholder(Color.LTGRAY);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postedImage.getLayoutParams();
                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) placeholderImage.getLayoutParams();

                //set height to keep the GIF's aspect ratio
                if (width > 0 && height > 0) {
                    // Example: a bubble width of 240 px and a 480×270 GIF give 240 × (270 / 480) =
                    // 135 px. The check skips zero or negative sizes, which would divide by zero
                    // or give a useless height; lp.height then keeps its current value.
                    lp.height = (int) (lp.width * (height * 1.0f / width * 1.0f));
                }
                // The placeholder copies the final height whether or not it was recomputed, so
                // both views take the same space.
                lp2.height = lp.height;

                postedImage.setLayoutParams(lp);
                placeholderImage.setLayoutParams(lp2);

                taskParams.setListener(new GifLoadListener(postedImage, shimmerLayout, placeholderImage));

                // Load GIFs with Glide
                ChatUtils.loadGif(AppContext.getInstance().context, taskParams);
            }else {
                // File-based GIF: shown from the downloaded file only with storage access,
                // otherwise as a text tile.
                if (ChatUtils.isFileMessage(imageUrl)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        postedImage.setClipToOutline(true);
                    }

                    // Without storage permission a text tile with the missing-permission message
                    // replaces the media, its color picked by the palette from that text; shimmer
                    // and placeholder are hidden so the tile is visible.
                    if (!StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()) {
                        shimmerLayout.setVisibility(View.GONE);
                        placeholderImage.setVisibility(View.GONE);
                        postedImage.setVisibility(View.VISIBLE);

                        String message = ChatUtils.getString(R.string.storagePermissionMissing);
                        ColorPalette colorPalette = ColorPalette.fromResources();

                        postedImage.setImageDrawable(TextDrawable.builder().beginConfig().fontSize(36).endConfig().buildRect(message.toUpperCase(), colorPalette.colorFor(message)));
                    } else {
                        if (chatMessage.confide) {
                            postedImage.setVisibility(View.GONE);
                        } else {
                            postedImage.setVisibility(View.GONE);

                            Logger.debug("handleImagePreview te content " + imageUrl);

                            String gifPath = "";
                            // Concatenating onto an empty string turns a null filePath into the
                            // text "null", so new File always gets a non-null argument.
                            gifPath = gifPath + chatMessage.filePath;

                            // Only incoming GIF files already on disk are loaded here; outgoing
                            // files and missing files leave the view hidden as set above.
                            if(!ChatUtils.isOutgoingFile(chatMessage)) {
                                if (new File(gifPath).exists()) {
                                    GlideTaskParams<ImageView> taskParams = new GlideTaskParams<>(postedImage, gifPath);

                                    taskParams.setPlaceholder(Color.LTGRAY);

                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postedImage.getLayoutParams();
                                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) placeholderImage.getLayoutParams();

                                    postedImage.setLayoutParams(lp);
                                    placeholderImage.setLayoutParams(lp2);

                                    // Unlike the embedded case, the layout heights are reapplied
                                    // unchanged and ImageLoadListener is used instead of
                                    // GifLoadListener.
                                    taskParams.setListener(new ImageLoadListener(postedImage, shimmerLayout, placeholderImage));

                                    // Load GIFs with Glide
                                    ChatUtils.loadGif(AppContext.getInstance().context, taskParams);
                                }
                            }
                        }
                    }
                }
            }
        }else if (chatMessage.mimeType == MimeType.Sticker) {
            /*Sticker*/

            ImageLoader.loadSticker(chatMessage.content, previewImage,
                    dummyPreview,
                    shimmerContainer);

        }
        else if (chatMessage.mimeType == MimeType.Image || chatMessage.mimeType == MimeType.Video){

            // Images and videos share this path; the loader and its flag depend on direction and
            // on whether the file exists.
            final ImageView postedImage = previewImage;

            // Clips the preview to its outline, by default the background's shape;
            // setClipToOutline exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                postedImage.setClipToOutline(true);
            }

            // Same missing-permission tile as for GIFs, but here the view's visibility is left as
            // it was.
            if(!StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()){
                String message = ChatUtils.getString(R.string.storagePermissionMissing);
                ColorPalette colorPalette = ColorPalette.fromResources();

                postedImage.setImageDrawable(TextDrawable.builder().beginConfig().fontSize(36).endConfig().buildRect(message.toUpperCase(), colorPalette.colorFor(message)));
            }else {

                if (chatMessage.confide) {
                    postedImage.setVisibility(View.GONE);
                } else {
                    postedImage.setVisibility(View.VISIBLE);

                    String chatMsgContent = chatMessage.content;
                    Logger.debug("handleImagePreview te content " + chatMsgContent);

                    String mediaPath = "";
                    mediaPath = mediaPath + chatMessage.filePath;

                    boolean outgoingFile = ChatUtils.isOutgoingFile(chatMessage);
                    boolean incomingFile = ChatUtils.isIncomingFile(chatMessage);
                    if (outgoingFile) {
                        // Outgoing media is loaded from its file path, with the outgoing flag
                        // passed to ImageUtil.
                        ImageUtil.loadImage(mediaPath, postedImage, outgoingFile);
                    } else {
                        // Example paths: an existing video is decoded by Glide with a thumbnail at
                        // 0.2 of the target size shown first and a broken-file drawable on error;
                        // an existing image goes to ImageUtil with the incoming flag; a missing
                        // file still goes to ImageUtil, with false.
                        File file = new File(mediaPath);
                        if (file.exists()) {
                            if(chatMessage.mimeType == MimeType.Video) {
                                Glide.with(AppContext.getInstance().context).load(file).crossFade().centerCrop().error(R.drawable.ic_file_broken).thumbnail(0.2f).into(postedImage);
                            }else{
                                ImageUtil.loadImage(mediaPath, postedImage, incomingFile);
                            }
                        } else {
                            ImageUtil.loadImage(mediaPath, postedImage, false);
                        }
                    }
                }

            }
        }
        else if (chatMessage.mimeType == MimeType.Location) {

            // Stays null when the content yields no coordinates; Glide is then given a null model.
            Uri resourceUri = null;

            LatLng latLng = MediaTextParser.getLatLng(chatMessage.content);
            if(latLng != null){
                // Static map image of 240×180 at zoom 14 with one mid-size red marker; latitude
                // and longitude are joined with a comma, e.g. 10.5 and 20.25 give
                // markers=...|10.5,20.25.
                resourceUri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap?zoom=14&size=240x180&markers=size:mid|color:red|" + latLng.latitude + "," + latLng.longitude + "&sensor=false");
            }

            // DiskCacheStrategy.SOURCE keeps the fetched map image on disk, so the same URL can be
            // served from the cache.
            Glide.with(AppContext.getInstance().context)
                    .load(resourceUri)
                    .asBitmap()
                    .animate(android.R.anim.fade_in)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(previewImage);
        }
        else if (chatMessage.mimeType == MimeType.LocationRequest) {
            previewImage.setImageResource(R.drawable.ic_ask_location);
        }
        else if (chatMessage.mimeType == MimeType.CallRejectSticker) {
            // Handle call reject stickers
            ImageLoader.loadCallRejectSticker(chatMessage.content, previewImage);
        }
        else if (chatMessage.mimeType == MimeType.StaticSticker) {
            // Handle sticker static preview
            ImageLoader.loadStaticSticker(chatMessage.content, previewImage);
        }
        else if (chatMessage.mimeType == MimeType.Document) {

            // Documents render as a text tile of the document name at size 48, or of the
            // missing-permission message at the smaller 36.
            int fontSize = 48;
            String text;
            if(!StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()){
                text = ChatUtils.getString(R.string.storagePermissionMissing);
                fontSize = 36;
            }else {
                text = ChatUtils.getDocumentName(chatMessage.content);
            }

            //Width of the image in the chat bubble
            int screenWidth = AppContext.getInstance().context.getResources().getDimensionPixelSize(R.dimen.imageWidthChatBubble);

            ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
            // The view is resized to the tile's 128 px height and the bubble image width, so the
            // view and drawable have the same size.
            lp.height = 128;
            lp.width = screenWidth;
            previewImage.setLayoutParams(lp);

            ColorPalette colorPalette = ColorPalette.fromResources();
            previewImage.setImageDrawable(TextDrawable.builder().beginConfig().width(screenWidth).height(128).fontSize(fontSize).endConfig().buildRect(text.toUpperCase(), colorPalette.colorFor(text)));
        }

        //Handle click events
        setupClickListeners(chatMessage);

        // Retry or progress showing means the media is not ready: video gets a gray multiply
        // filter on its play button, images and documents a dark tint on the preview; other types
        // are left untouched.
        if (retryButton.getVisibility() == View.VISIBLE || progressBar.getVisibility() == View.VISIBLE) {
            if (chatMessage.mimeType == MimeType.Video) {
                playButton.setColorFilter(Color.rgb(123, 123, 123), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else if (chatMessage.mimeType == MimeType.Image || chatMessage.mimeType == MimeType.Document) {
                previewImage.setColorFilter(0x99000000);
            }
        }else{
            // Filters are cleared here because views are reused and may still carry the tint set
            // for an earlier message.
            if (chatMessage.mimeType == MimeType.Video) {
                playButton.setColorFilter(0);
            } else if (chatMessage.mimeType == MimeType.Image || chatMessage.mimeType == MimeType.Document) {
                previewImage.setColorFilter(0);
            }
        }

        // Check if the message ID is present in the static list of animated IDs
        if (smokeIndicator != null) {
            // The value looked up in the shared set is callerId; the 500 ms fade starts again on
            // every bind while it is present, and alpha is reset otherwise because the view may be
            // reused.
            String messageId = chatMessage.callerId;
            if (AnimatedMessageIds.ids.contains(messageId)) {
                // If the ID is present, start the fading out animation
                smokeIndicator.animate().alpha(0f).setDuration(500).start();
            } else {
                // If the ID is not present, reset the alpha
                smokeIndicator.setAlpha(1f);
            }
        }

        if (chatMessage.confide && confideSpace != null) {
            if(chatMessage.mimeType == MimeType.Deleted){
                confideSpace.setVisibility(View.GONE);
            }else{
                confideSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Installs tap, long-press and quick-forward handlers capturing this message; called on each
     * non-confide bind so reused views act on the current message.
     */
    private void setupClickListeners(ChatMessage chatMessage){

        previewImage.setOnClickListener(v -> {
            Context context = v.getContext();
            // The permission requests below need the hosting Activity, so the view's context must
            // be one.
            Activity activity = (Activity) context;

            if(SelectionManager.selectionActive){ // Start/Keep selection
                SelectionManager.toggleSelection(chatMessage);
            }else {

                // Incoming images open the preview-and-download screen with file path, caller ID,
                // number and group ID as extras; no permission request is made first.
                if (chatMessage.mimeType == MimeType.Image && !ChatUtils.isOutgoingFile(chatMessage)) {

                    String filePath = chatMessage.filePath;
                    String senderId = chatMessage.callerId;
                    String token = chatMessage.number;
                    String groupId = chatMessage.groupId;

                    // Show image
                    Intent intent = new Intent(AppContext.getInstance().context, ImagePreviewAndDownloadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The flags are combined. FLAG_ACTIVITY_NEW_TASK is required because the
                    // activity starts from the app context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    intent.putExtra("FILE_PATH", filePath);
                    intent.putExtra("CALLER_ID", senderId);
                    intent.putExtra("NUMBER", token);
                    intent.putExtra("GROUP_ID", groupId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().context.startActivity(intent);
                }else if(chatMessage.mimeType == MimeType.Video && !ChatUtils.isOutgoingFile(chatMessage)){

                    // Video opens only after storage access is granted; a rejection does nothing.
                    StoragePermission.getAccess(context).requestPermission(activity, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                            // 4137: attachment is still downloading
                            if (chatMessage.status == 4137) {
                                DebugLog.showToast(ChatUtils.getString(R.string.please_wait_attachment_is_downloading));
                            } else {
                                // DownloadManager is told the media was opened before the player
                                // starts.
                                DownloadManager.getInstance().onMediaOpened(chatMessage);
                                ChatUtils.openVideoPlayer(chatMessage.filePath);
                            }

                            // Runs after either outcome of the status check, so the grant is
                            // announced even when the attachment is still downloading.
                            MediaMessageHolder.this.onStoragePermissionGranted();
                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });

                } else if (chatMessage.mimeType == MimeType.GIF) {

                    // GIFs open without a permission request or direction check; the preview
                    // screen gets the URL parsed from the content.
                    DownloadManager.getInstance().onMediaOpened(chatMessage);

                    // Show GIF
                    String giphyUrl = MediaTextParser.getGifUrl(chatMessage.content);

                    Intent intent = new Intent(AppContext.getInstance().context, GifAndStickerPreviewActivity.class);

                    intent.putExtra("KEY_GIF_URL", giphyUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().context.startActivity(intent);

                } else if (chatMessage.mimeType == MimeType.Sticker) {
                    // Show sticker

                    DownloadManager.getInstance().onMediaOpened(chatMessage);

                    String stickerUrl = MediaTextParser.getStickerUrl(chatMessage.content);

                    Intent intent = new Intent(AppContext.getInstance().context, GifAndStickerPreviewActivity.class);

                    intent.putExtra("KEY_STICKER_URL", stickerUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().context.startActivity(intent);

                } else if (chatMessage.mimeType == MimeType.Location) {
                    // Show location

                    LatLng latLng = MediaTextParser.getLatLng(chatMessage.content);

                        // Exceptions while parsing the point, building the URI or launching are
                        // printed and not rethrown.
                        try {
                            String locationName = ChatUtils.getString(R.string.selected_location);

                            // Builds a geo URI centered on the point, with a query labeled by the
                            // localized location name and zoom 16, e.g.
                            // geo:10.5,20.25?q=10.5%2C20.25(name)&z=16 after Uri.encode escapes
                            // the comma.
                            String geoGoogleMap = "geo:" + latLng.latitude + "," + latLng.longitude;
                            String addressGoogleMap = Uri.encode(latLng.latitude + "," + latLng.longitude + "(" + locationName + ")");
                            String zoomLevel = "16";
                            Uri gmmIntentUri = Uri.parse(geoGoogleMap + "?q=" + addressGoogleMap + "&z=" + zoomLevel);

                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Google Maps package means it resolves
                            // only if that app is installed; otherwise the generic error toast
                            // shows.
                            mapIntent.setPackage("com.google.android.apps.maps");

                            if (mapIntent.resolveActivity(AppContext.getInstance().context.getPackageManager()) != null) {
                                AppContext.getInstance().context.startActivity(mapIntent);
                            } else {
                                DebugLog.showToast(ChatUtils.getString(R.string.something_went_wrong));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } else if (chatMessage.mimeType == MimeType.LocationRequest && chatMessage.messageType == 1) {

                    // Only location requests with messageType 1 react, and only while
                    // MediaTextParser reports the request as pending; the chat window then handles
                    // it with a permission check.
                    if (MediaTextParser.isLocationRequestPending(chatMessage.content)) {
                        ChatUtils.postEvent(ChatWindowEvent.LocationRequestWithCheckingPermission, chatMessage);
                    }

                } else if (chatMessage.mimeType == MimeType.Document && !ChatUtils.isOutgoingFile(chatMessage)) {
                    // Show document

                    StoragePermission.getAccess(context).requestPermission(activity, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Same download-status check as for video; otherwise the file is
                            // opened through ChatUtils.
                            if (chatMessage.status == 4137) {
                                DebugLog.showToast(ChatUtils.getString(R.string.please_wait_attachment_is_downloading));
                            } else {
                                ChatUtils.openFile(chatMessage);
                            }

                            MediaMessageHolder.this.onStoragePermissionGranted();
                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });

                } else {

                    // Static stickers and location requests with messageType 0 stay silent; every
                    // other case not matched above, including outgoing images, videos and
                    // documents, shows the still-downloading toast.
                    if (chatMessage.mimeType == MimeType.Sticker || chatMessage.mimeType == MimeType.StaticSticker || (chatMessage.mimeType == MimeType.LocationRequest && chatMessage.messageType == 0)) {
                        // Do nothing
                    } else {

                        DebugLog.showToast(ChatUtils.getString(R.string.please_wait_attachment_is_downloading));

                    }
                }
            }
        });

        // Long press toggles selection whether or not selection is active, and returns true to
        // consume the event so no tap follows it.
        previewImage.setOnLongClickListener(v -> {
            SelectionManager.toggleSelection(chatMessage);

            return true;
        });

        quickForwardButton.setOnClickListener( v -> {
            // Clearing first leaves this message as the sole selection when the forward screen
            // starts.
            SelectionManager.clearSelection();
            SelectionManager.toggleSelection(chatMessage);

            // Uses the context captured in the constructor.
            MessageForwardActivity.start(context);
        });

    }

    /**
     * Called from both permission-grant callbacks: broadcasts an intent with the extra
     * process_un_downlad_file_lack_of_storage_permission set to true, then posts
     * GrantedStoragePermission to the chat window.
     */
    public void onStoragePermissionGranted() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(intent);

        ChatUtils.postEvent(ChatWindowEvent.GrantedStoragePermission);
    }
}
