/*
 * Static helpers for the dialer app's screens. They cover choosing the dashboard activity, showing
 * and routing navigation-drawer items, contact avatars and presence text, and starting audio,
 * video and paid calls behind connectivity checks. Other helpers handle runtime-permission lists,
 * purchase-signature checks, locale setup, regex and path parsing, and file-message sending. Most
 * methods hold no state and read global switches from the config and flag classes, the AppDatabase
 * singleton and the AppContext singleton. The call helpers form a chain: showCallOptionsDialog
 * hands off to startAudioCall, startVideoCall or startCallWithRateCheck. That last one picks a
 * custom dialog, a rate lookup or a direct paid call, and showRateDialog offers the paid call once
 * a rate is known. Database and contacts queries run through ChatUtils.runInBackground, and
 * results that touch the UI are posted back to the main thread; the only shared mutable state is
 * the lazily built handlers and broadcastManager.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;
import app.chat.util.ChatUtils;
import app.billing.Base64Util;
import app.language.LanguageOptions;
import app.chat.linkpreview.TextSanitizer;
import app.client.dialer.transfer.FileTransfer;
import app.attachment.audio.FileTypeResolver;
import app.viewer.DocumentViewer;
import app.viewer.PdfViewer;
import app.files.ColorPalette;
import app.download.files.MediaFileManager;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.ui.CallOptionCallback;
import app.ui.CallOptionListener;
import app.ui.ContactPermissionCallback;
import app.ui.ContactPermissionRetryCallback;
import app.ui.ProgressDialogListener;
import app.config.AppFlags;
import app.config.ChatSettingsConfig;
import app.config.DialerConfig;
import app.config.GuiConfig;
import app.config.NavFeatureFlags;
import app.data.dao.PresenceDao;
import app.chat.storage.Message2;
import app.chat.storage.Subscriber;
import app.chat.storage.SubscriberLookup;
import app.chat.data.MessageRepository;
import app.database.MainThreadPoster;
import app.broadcast.DialerGuiBroadcaster;
import app.cache.ContactCache;
import app.cache.MissedCallBroadcaster;
import app.cache.Preferences;
import app.cache.UserSession;

import com.amulyakhare.textdrawable.TextDrawable;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.dashboard.AntDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.BeeDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.CatDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.DogDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.ElephantDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.FoxDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.GiraffeDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.HorseDashboardActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.did.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.inappbillingutill.Base64DecoderException;
import com.elvalio.itelmobiledialer.model.Group;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.referral.ReferralActivity;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.ui.ReveChatActivity;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.jetbrains.annotations.Nullable;

public class DialerUtils {

    /**
     * Maps the configured dashboard type to its activity by the enum's ordinal, so reordering the
     * enum constants silently changes which dashboard opens; ordinals 0 to 7 pick the eight
     * dashboards in order and any other ordinal falls back to the same activity as 0.
     */
    public static Class<?> getDashboardClass(){
        Class<?> aClass;
        switch (GuiConfig.dashboardType.ordinal()){
            case 0:
                aClass = AntDashboardActivity.class;
                break;
            case 1:
                aClass = BeeDashboardActivity.class;
                break;
            case 2:
                aClass = CatDashboardActivity.class;
                break;
            case 3:
                aClass = DogDashboardActivity.class;
                break;
            case 4:
                aClass = ElephantDashboardActivity.class;
                break;
            case 5:
                aClass = FoxDashboardActivity.class;
                break;
            case 6:
                aClass = GiraffeDashboardActivity.class;
                break;
            case 7:
                aClass = HorseDashboardActivity.class;
                break;
            default:
                aClass = AntDashboardActivity.class;
                break;
        }
        return aClass;
    }

    /**
     * The app's log file, or null when none has been written.
     */
    public static File getLogFile() {
        // The file lives in the app's private files directory, so no storage permission is
        // involved, and callers must handle null rather than an empty file.
        File file = new File(AppContext.getInstance().context.getFilesDir(), "log.txt");
        return file.exists() ? file : null;
    }

    /**
     * Most items are shown only when both the drawer flag in NavFeatureFlags and the matching
     * feature switch in ChatSettingsConfig are true. Every findItem result except nav_invite is
     * used without a null check, so the menu passed in must contain each of those ids or this
     * throws.
     */
    public static void updateNavMenuVisibility (final Menu menu) {
        menu.findItem(R.id.nav_account).setVisible(NavFeatureFlags.showAccount);
        menu.findItem(R.id.nav_contacts).setVisible(NavFeatureFlags.showContacts);
        menu.findItem(R.id.nav_calls).setVisible(NavFeatureFlags.showCalls);
        menu.findItem(R.id.nav_chats).setVisible(NavFeatureFlags.showChats);
        menu.findItem(R.id.nav_settings).setVisible(NavFeatureFlags.showSettings);
        menu.findItem(R.id.nav_caller_id).setVisible(NavFeatureFlags.showCallerId && ChatSettingsConfig.callerIdEnabled);
        menu.findItem(R.id.nav_did).setVisible(NavFeatureFlags.showDid && ChatSettingsConfig.didEnabled);
        menu.findItem(R.id.nav_access_number).setVisible(NavFeatureFlags.showAccessNumber &&  ChatSettingsConfig.accessNumberEnabled);
        menu.findItem(R.id.nav_recharge).setVisible(NavFeatureFlags.showRecharge && ChatSettingsConfig.rechargeEnabled);
        menu.findItem(R.id.nav_topup).setVisible(NavFeatureFlags.showTopUp && ChatSettingsConfig.topUpEnabled);
        menu.findItem(R.id.nav_packages).setVisible(NavFeatureFlags.showPackages && ChatSettingsConfig.packagesEnabled);
        menu.findItem(R.id.nav_rates).setVisible(NavFeatureFlags.showRates && ChatSettingsConfig.ratesEnabled);
        menu.findItem(R.id.nav_support).setVisible(NavFeatureFlags.showSupport && ChatSettingsConfig.supportEnabled);
        menu.findItem(R.id.nav_about).setVisible(NavFeatureFlags.showAccount);
        menu.findItem(R.id.nav_refer).setVisible(ChatSettingsConfig.referralEnabled && NavFeatureFlags.showRefer);
        menu.findItem(R.id.nav_about).setVisible(NavFeatureFlags.showAbout);
        menu.findItem(R.id.nav_balance_transfer).setVisible(ChatSettingsConfig.balanceTransferEnabled && NavFeatureFlags.showBalanceTransfer);
        MenuItem menuItem = menu.findItem(R.id.nav_invite);
        // nav_invite is the one item allowed to be absent from the menu layout.
        if (menuItem != null) {
            menuItem.setVisible(NavFeatureFlags.showInvite);
        }
    }


    /**
     * Routes a drawer item id to its screen; an id that matches none of the branches does nothing,
     * so adding a menu item also needs a branch here.
     */
    public static void onNavItemSelected(int itemId , Context context) {
        if (itemId == R.id.nav_caller_id) {
            StringUtils.startActivity(context, AccessNumberWithCallerIdSettingsActivity.class);
        } else if (itemId == R.id.nav_did) {
            StringUtils.startActivity(context, DIDNumbersActivity.class);
        } else if (itemId == R.id.nav_recharge) {
            StringUtils.startActivity(context, RechargeOptionsActivity.class);
        } else if (itemId == R.id.nav_topup) {
            StringUtils.startActivity(context, TopUpLogReportActivity.class);
        } else if (itemId == R.id.nav_packages) {
            StringUtils.startActivity(context, PackageHomeActivity.class);
        } else if (itemId == R.id.nav_rates) {
            RateShowActivity.Companion.start(context);
        } else if (itemId == R.id.nav_account) {
            StringUtils.startActivity(context, AccountActivity.class);
        } else if (itemId == R.id.nav_support) {
            String support_extension;
            // When the signalling layer reports a support extension, support opens as an in-app
            // chat with that extension; otherwise the separate support chat activity is launched.
            if (SIPProvider.getStunInfo().SUPPORT_EXTENSION != null) {
                support_extension = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
                ChatWindowActivity.start(context, support_extension, null, false, false, DialerConfig.flagOne, null);

            } else {
                StringUtils.startActivity(context, ReveChatActivity.class);
            }
        } else if (itemId == R.id.nav_about) {
            StringUtils.startActivity(context, AboutActivity.class);
        } else if (itemId == R.id.nav_contacts) {
            StringUtils.startActivity(context, ContactListActivity.class);
        } else if (itemId == R.id.nav_calls) {
            // Calls and chats only show a toast here, so selecting them never leaves the current
            // screen.
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();

        } else if (itemId == R.id.nav_chats) {
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();

        } else if (itemId == R.id.nav_settings) {
            StringUtils.startActivity(context, SettingsActivity.class);

        } else if (itemId == R.id.nav_access_number) {
            // Which access-number screen opens depends on the default GUI type; any GUI type other
            // than Base and Vertex makes this item do nothing.
            if (GuiConfig.getDefaultGui() == GuiType.Base) {
                AccessNumberSettingActivity.start(context);
            } else if (GuiConfig.getDefaultGui() == GuiType.Vertex) {
                AccessNumberWithCallerIdSettingsActivity.Companion.start(context);
            }
        } else if (itemId == R.id.nav_balance_transfer){
            BalanceTransferActivity.Companion.start(context);
        }else if(itemId ==  R.id.nav_refer){
            StringUtils.startActivity(context, ReferralActivity.class);
        } else if(itemId == R.id.nav_invite){
            InviteFriendActivity.start(context);
        }
    }

    /**
     * A downloaded profile image that MediaFileManager accepts as valid wins; otherwise the value
     * cached for this sip in ContactCache.contactTypes is returned, which is null when nothing is
     * cached.
     */
    public static String resolveImagePath(Context context, String sip) {
        File imageFile = null;
        if (MediaFileManager.hasValidProfileImage(context, sip)) {
            imageFile = MediaFileManager.profileImageFile(sip);
        }
        if (imageFile == null) {
            return ContactCache.contactTypes.get(sip);
        } else {
            return imageFile.getAbsolutePath();
        }
    }

    public static Bitmap loadImageBitmap(Context context, String sip) {
        String imagePath = resolveImagePath(context, sip);
        // With no path there is nothing to decode; BitmapFactory.decodeFile itself also returns
        // null when the file cannot be decoded, so callers always need a null check.
        if (imagePath == null) {
            return null;
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * Same result as resolveImagePath, including the fallback to the contact cache.
     */
    public static String getImagePath(Context context, String sip) {
        return resolveImagePath(context, sip);
    }

    @Nullable
    public static String getLocalImagePath(String contact) {
        // The user's own number is turned into null, so the own profile and getDefaultImagePath
        // share the same null-keyed image. Unlike resolveImagePath there is no cache fallback:
        // anything but a valid local file gives null.
        if (contact != null && UserSession.getOwnNumber().equals(contact)) {
            contact = null;
        }
        File imageFile = null;

        if (MediaFileManager.hasValidProfileImage(AppContext.getInstance().context, contact)) {
            imageFile = MediaFileManager.profileImageFile(contact);
        }
        if (imageFile == null) {
            return null;
        } else {
            return imageFile.getAbsolutePath();
        }
    }

    /**
     * Passes null through getLocalImagePath, the key that method also uses for the user's own
     * number.
     */
    public static String getDefaultImagePath() {
        return getLocalImagePath(null);
    }

    /**
     * A contact counts as online when the signalling status map holds any state other than Offline
     * for it; a contact missing from the map is treated as offline.
     */
    public static boolean isContactOnline(String contact) {
        if (SIPProvider.statusMap.containsKey(contact) && SIPProvider.statusMap.get(contact) != PresenceState.Offline)
            return true;
        else
            return false;
    }

    /**
     * Builds the "last online" label from the stored presence row. It returns null when no row
     * exists and "Offline" when the stored time is zero. Otherwise the label is phrased as today,
     * yesterday, a month-and-day within this year, or a full date with year, always followed by
     * the time in 24-hour HH:mm in the context's locale.
     */
    public static String getLastOnlineText(Context context, String contact) {
        PresenceDao presenceDao = AppDatabase.getInstance().presenceDao();
        List<Subscriber> list = presenceDao.getByNumbers(new String[]{contact});
        if (list.size() > 0) {
            long timestamp = list.get(0).lastOnlineTime.getTime();
            if (timestamp == 0) {
                return "Offline";
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                Calendar now = Calendar.getInstance();
                // Yesterday is derived with Calendar.add on a clone of now, so it rolls correctly
                // across month and year boundaries, which plain day-number subtraction would not.
                Calendar yesterday = (Calendar) now.clone();
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                // Days are compared field by field (day, month, year) rather than by elapsed
                // milliseconds, so a time late last night counts as yesterday even if it was only
                // minutes ago.
                if (now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    //today
                    SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                    String lastTimeToDraw = context.getString(R.string.lastOnline) + " " + context.getString(R.string.today_at_) + timeSDF.format(timestamp);
                    return lastTimeToDraw;
                } else if (yesterday.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && yesterday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    //yesterday
                    SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                    String lastTimeToDraw = context.getString(R.string.lastOnline) + " " + context.getString(R.string.yesterday_at_) + timeSDF.format(timestamp);
                    return lastTimeToDraw;
                } else {
                    if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        //this year
                        SimpleDateFormat dateSDF = new SimpleDateFormat("MMMM dd", context.getResources().getConfiguration().locale);
                        SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                        String lastTimeToDraw = context.getString(R.string.lastOnline) + " " + dateSDF.format(timestamp) + context.getString(R.string._at_) + timeSDF.format(timestamp);
                        return lastTimeToDraw;
                    } else {
                        //previous than this year
                        SimpleDateFormat dateSDF = new SimpleDateFormat("MMMM dd, yyyy", context.getResources().getConfiguration().locale);
                        SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                        String lastTimeToDraw = context.getString(R.string.lastOnline) + " " + dateSDF.format(timestamp) + context.getString(R.string._at_) + timeSDF.format(timestamp);
                        return lastTimeToDraw;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns one log file per day on external storage, named by the current date in yyyy_MM_dd
     * form with English digits, under the app-name folder's logs subfolder. An existing file for
     * today is reused.
     */
    public static File createLogFile() throws IOException {
		String dirPath = AppContext.getInstance().appName
				+ File.separator + "logs";
		File folder = new File(Environment.getExternalStorageDirectory(),
				dirPath);

		// The mkdirs result is not checked; if the folder still does not exist, createNewFile
		// below throws IOException to the caller.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		long yourmilliseconds = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd",
				Locale.ENGLISH);
		Date resultdate = new Date(yourmilliseconds);
		File file = new File(folder, sdf.format(resultdate));
		if (!file.exists()) {
			// createNewFile returns false only when the file appeared between the exists check and
			// this call; that case falls through to return null.
			if (file.createNewFile())
				return file;
		} else {
			return file;
		}
		return null;
	}

	/**
	 * Only a file whose extension is pdf gets a viewer, compared in lower case so "REPORT.PDF"
	 * also qualifies; every other type gives null.
	 */
	public static DocumentViewer createPdfViewer(Message2 message) {
        String extension = FileTypeResolver.extractExtension(message.filePath).toLowerCase();
        if (extension.equals("pdf")) {
            PdfViewer viewer = new PdfViewer(message);
            return viewer;
        } else
            return null;
    }

    /**
     * A null name leaves the ImageView untouched. Otherwise the view gets a 96 by 96 bold
     * rectangle showing up to two initials, with the colour chosen from the full name rather than
     * the initials.
     */
    public static void setTextAvatar(String nameInContactList, ImageView placeholder) {
        if (nameInContactList == null) {
            return;
        }

        ColorPalette palette = ColorPalette.fromResources();
        String strInitials = getInitials(nameInContactList);
        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .width(96)
                .height(96)
                .fontSize(36)
                .bold()
                .endConfig()
                .buildRect(strInitials, palette.colorFor(nameInContactList));
        placeholder.setImageDrawable(textDrawable);
    }

    /**
     * Returns up to two initials: "?" for null or empty, the string itself when it has one
     * character, and one leading "+" stripped by recursion, so "+1 555" becomes "15". Runs of
     * spaces collapse before splitting, so "Ann   Lee" gives "AL" and a single word gives its
     * first character.
     */
    public static String getInitials(String name) {
        String nameInitial = "ER";

        if (name != null) {
            try {
                if (name.equals("")) {
                    return "?";
                } else if (name.length() == 1) {
                    return name;
                } else {
                    if (name.startsWith("+") && name.length() > 1)
                        return getInitials(name.substring(1));
                    else {
                        name = name.trim().replaceAll(" +", " ");
                        String[] splitws = name.split(" ");
                        if (splitws.length > 1) {
                            String first = splitws[0];
                            String second = splitws[1];
                            return first.charAt(0) + "" + second.charAt(0);
                        } else {
                            // A name made only of spaces, such as "  ", trims to empty, so charAt
                            // throws here; the catch below logs it and the method returns "ER".
                            return name.charAt(0) + "";
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
                DebugLog.logError(name);
            }
        } else {
            return "?";
        }

        return nameInitial;
    }

    /**
     * Single-initial variant: "?" for null or empty, a leading "+" is skipped by recursion (so
     * "+44" gives "4"), and a lone "+" is returned as is because the length check stops the
     * recursion.
     */
    public static String getFirstInitial(String name) {
        if (name != null && !name.equals("")) {
            if (name.startsWith("+") && name.length() > 1)
                return getFirstInitial(name.substring(1));
            else
                return name.charAt(0) + "";
        } else {
            return "?";
        }
    }

    /**
     * Draws the first initial into a new size-by-size ARGB_8888 bitmap, with no font options, for
     * places that need a Bitmap rather than a drawable. The colour is keyed on the full name, as
     * in setTextAvatar.
     */
    public static Bitmap createInitialBitmap(String nameInContactList, int size) {
        ColorPalette palette = ColorPalette.fromResources();
        String strInitials = getFirstInitial(nameInContactList);
        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .width(size)
                .height(size)
                .endConfig()
                .buildRect(strInitials, palette.colorFor(nameInContactList));

        Bitmap textBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        textDrawable.draw(canvas);
        return textBitmap;
    }

    /**
     * Downloads a group's image into the received-media directory unless a valid copy is already
     * there. The group must exist in the database, since group fields are read right after the
     * lookup.
     */
    public static void downloadGroupImage(Context context, final String groupId) {
        Group group = getGroupById(groupId);
        DebugLog.logDebug(group.name + " " + group.groupImagePath);
        // The stored path can be the literal text "null", which is treated the same as a missing
        // path.
        if (group.groupImagePath != null && !"null".equals(group.groupImagePath)) {
            DebugLog.logDebug("image path ase " + group.groupImagePath);
            final File file = new File(MediaFileManager.getReceivedDirectory(), group.groupImagePath);
            if (MediaFileManager.isValidImageFile(file)) {
                return;
            }
            // When the transfer completes, an update_group_name broadcast carrying the group id
            // goes out without inspecting resultCode, so listeners refresh whether or not the
            // download succeeded. Progress is only logged.
            FileTransfer.download(group.groupImagePath, file, group.id, true, (name, resultCode, resultDescription) -> {
                Intent intent = StringUtils.buildIntent("com.elvalio.itelmobiledialer.messageintent", "update_group_name", groupId);
                DialerGuiBroadcaster.instance.broadcastManager.sendBroadcast(intent);
            }, (name, progress) -> {
                DebugLog.logDebug("downloading group image " + progress);
            }, false, 1);
        } else {
            DebugLog.logDebug("image path nai");
        }

    }

    public static Group getGroupById(String groupId) {
        // Reads the group straight from the database DAO on the calling thread.
        return AppDatabase.getInstance().groupDao().findById(groupId).get();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates toward zero, e.g. 10 dp at 480
     * dpi gives 480 / 160 * 10 = 30 px, and 0.5 dp at 160 dpi gives 0.
     */
    public static int dpToPx(float valueInDp, Context context) {
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0F * valueInDp);
    }

    /**
     * Checks an in-app-purchase payload against its signature with an X.509 RSA public key
     * supplied in base64 and SHA1withRSA over data.getBytes() in the platform default charset. It
     * returns true only when verification succeeds and false for null data, an empty signature or
     * a mismatch. A malformed key throws IllegalArgumentException instead of returning false.
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String data, String signature) {
        if (data == null) {
            Log.e("IABUtil/Security", "data is null");
            return false;
        }
        if (TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "signature is empty");
            return false;
        }
        boolean verified = false;
        if (!TextUtils.isEmpty(signature)) {
            PublicKey key = null;
            try {
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(base64PublicKey)));
            } catch (NoSuchAlgorithmException e) {
                // RSA key support is required of every Java platform, so this path is treated as
                // unrecoverable.
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                Log.e("IABUtil/Security", "Invalid key specification.");
                throw new IllegalArgumentException(e);
            } catch (Base64DecoderException e) {
                Log.e("IABUtil/Security", "Base64 decoding failed.");
                throw new IllegalArgumentException(e);
            }

            // Problems on the signature side, unlike the key side above, are logged and end in a
            // false result rather than an exception.
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                sig.update(data.getBytes());
                if (sig.verify(Base64Util.decode(signature))) {
                    verified = true;
                } else {
                    Log.e("IABUtil/Security", "Signature verification failed.");
                }
            } catch (NoSuchAlgorithmException e) {
                Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
            } catch (InvalidKeyException e) {
                Log.e("IABUtil/Security", "Invalid key specification.");
            } catch (SignatureException e) {
                Log.e("IABUtil/Security", "Signature exception.");
            } catch (Base64DecoderException e) {
                Log.e("IABUtil/Security", "Base64 decoding failed.");
            }

            if (!verified) {
                Log.w("IABUtil/Security", "signature does not match data.");
                return false;
            }
        }

        return true;
    }


    /**
     * Applies the chosen UI language to the app's resources and the JVM default locale. The stored
     * index -1 means no choice yet; the device language then seeds it (en 0, ru 1, ab 2) and the
     * result is saved.
     */
    public static void applyLanguageSetting(Context appContext) {

        int languageIndex = Preferences.getInt("language", -1);

        if (languageIndex == -1) {
            Locale deviceLocale = appContext.getResources().getConfiguration().locale;
            if (deviceLocale.getLanguage().equals("en")) {
                languageIndex = 0;
            } else if (deviceLocale.getLanguage().equals("ru")) {
                languageIndex = 1;
            } else if (deviceLocale.getLanguage().equals("ab")) {
                languageIndex = 2;
            }
            // The index is stored even when it is still -1 (device language not in the list), so
            // later calls repeat the device check and leave the locale alone.
            Preferences.putInt("language", languageIndex);
        }
        DebugLog.logDebug(Integer.toString(languageIndex));

        if (languageIndex != -1) {
            // Language and country fall back to en and US when the LanguageOptions tables lack an
            // entry for the index.
            String languageToLoad = "en";
            String country = "US";
            if (LanguageOptions.languageCodes.containsKey(languageIndex))
                languageToLoad = LanguageOptions.languageCodes.get(languageIndex);
            if (LanguageOptions.countryCodes.containsKey(languageIndex))
                country = LanguageOptions.countryCodes.get(languageIndex);
            DebugLog.logDebug(languageToLoad);

            Resources resources = appContext.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            Locale locale = new Locale(languageToLoad, country);
            Locale.setDefault(locale);
            // setLocale exists from API 17, the first level above JELLY_BEAN; older devices assign
            // the public locale field instead.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            // Updates the Resources object in place, which affects this Resources instance for
            // strings loaded afterwards; views already inflated keep their old text.
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Returns the requested group of the first match only, passed through TextSanitizer.clean.
     * With no match the empty string is cleaned and returned. The pattern is compiled on every
     * call, and a group number beyond the pattern's groups makes Matcher.group throw
     * IndexOutOfBoundsException.
     */
    public static String extractRegexGroup(String text, String regex1, int group) {
        Pattern pattern = Pattern.compile(regex1);
        Matcher matcher = pattern.matcher(text);
        String x = "";
        if (matcher.find()) {
            x = matcher.group(group);
        }
        x = TextSanitizer.clean(x);
        return x;
    }

    /**
     * Collects the cleaned group from every non-overlapping match in order; no match gives an
     * empty list rather than null.
     */
    public static List<String> extractAllRegexGroups(String text, String regex1, int group) {
        List<String> data = new ArrayList<>();
        Pattern pattern = Pattern.compile(regex1);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String x = matcher.group(group);
            data.add(TextSanitizer.clean(x));
        }
        return data;
    }

    /**
     * True only when at least one number is given and each is zero: () gives false, (0, 0) true,
     * (0, 3) false at the second value.
     */
    public static boolean allZero( int ... numbers) {
        if (numbers.length < 1) return false;

        for (int number: numbers) {
            if (number != 0 ) return false;
        }
        return  true;
    }

    public static String [] getUngrantedStartupPermissions() {
        List<String> ungranted = new ArrayList<>();

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + ungranted.size());
        return ungranted.toArray(new String[ungranted.size()]);
    }


    /**
     * Each permission helper returns the subset of its permissions not yet granted, in a fixed
     * order, as an array ready for a runtime request; an empty array means everything is granted.
     */
    public static String [] getUngrantedLocationPermissions(Context context) {
        List<String> ungranted = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + ungranted.size());
        return ungranted.toArray(new String[ungranted.size()]);
    }

    public static String [] getUngrantedStorageCameraPermissions(Context context) {
        List<String> ungranted = new ArrayList<>();

        // The storage-read permission is only checked from API 16, the level where it was
        // introduced.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + ungranted.size());
        return ungranted.toArray(new String[ungranted.size()]);
    }


    public static String [] getUngrantedStoragePermissions(Context context) {
        List<String> ungranted = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }



        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + ungranted.size());
        return ungranted.toArray(new String[ungranted.size()]);
    }

    public static String [] getUngrantedAudioVideoPermissions(Context context) {
        List<String> ungranted = new ArrayList<>();

        if ( ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.RECORD_AUDIO);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ungranted.add(Manifest.permission.CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + ungranted.size());
        return ungranted.toArray(new String[ungranted.size()]);
    }

    /**
     * Luhn checksum walking from the rightmost character. Every second digit from the right is
     * doubled and the two digits of the product are added. For "79927398713" the plain digits give
     * 42 and the doubled ones 2+7+6+4+9 = 28, so 70 % 10 == 0 and it is valid. An empty string
     * sums to 0 and so returns true.
     */
    public static boolean isValidLuhn(String value)
    {
        int sum = 0;
        boolean odd = false;
        for (int i = value.length() - 1; i >= 0; i--)
        {
            int cardDigit = ((int)value.charAt(i)) - ((int)'0');
            sum += odd ? ((2 * cardDigit)/10)+((2 * cardDigit) %10) : (cardDigit / 10) + (cardDigit % 10);
            odd = !odd;
        }
        return sum % 10 == 0;
    }

    /**
     * Marks the message row for a call with status 404 on a background thread, using the call id
     * from info when info is present and the passed callId otherwise. The catch only covers
     * scheduling the task, not failures inside it.
     */
    public static void markCallFailed(final IMInfo info , final String callId) {
        try {
            ChatUtils.runInBackground(() ->  {
                String callID = callId;
                if (info != null) {
                    callID = info.getCallID();
                }
                AppDatabase.getInstance().messageDao().updateStatus(callID, 404);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the launcher icon badge to missed calls plus unread messages. The counting runs on a
     * background thread, and only the badge update is posted to the main thread.
     */
    public static void updateAppBadgeCount() {
        ChatUtils.runInBackground(() -> {
            final int callLogCount = MissedCallBroadcaster.getMissedCallCount();
            int unreadMsgCount = 0;
            // The unread count is turned into text and parsed back. "0" and any text that fails to
            // parse both leave the unread part at 0, so the badge never fails because of this
            // value.
            String unreadMsgCountStr = AppDatabase.getInstance().messageDao().getUnreadCount()+"";
            if (unreadMsgCountStr != null && !TextUtils.isEmpty(unreadMsgCountStr) && !unreadMsgCountStr.trim().equals("0")) {
                try {
                    unreadMsgCount  = Integer.parseInt(unreadMsgCountStr.trim());
                }catch (Exception e){
                    e.printStackTrace();
                    DebugLog.logException(e);
                }
            }
            final int totalCount = callLogCount + unreadMsgCount;
            MainThreadPoster.getInstance().post(() -> ShortcutBadger.applyCount(AppContext.getInstance().context, totalCount));
            Log.w("AppIconNotification", "ShortcutBadgerApplied count: " + totalCount);
        });
    }

    /**
     * Resolves a theme attribute to the colour it references. If the attribute does not point to a
     * colour resource, getColor throws NotFoundException and -1 is returned. That value is also
     * opaque white (0xFFFFFFFF), so callers cannot tell the two apart.
     */
    public static int getThemeColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        int colorRes = typedValue.resourceId;
        int color = -1;
        try {
            color = context.getResources().getColor(colorRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Shows a three-item chooser when online; offline it only shows the no-internet dialog. Item
     * index 0 starts an audio call, 1 a video call and 2 a paid call through the rate check.
     */
    public static void showCallOptionsDialog(final Activity activity, final String number) {
        Resources res = activity.getResources();
        final String formattedNumber = AppUtil.normalizeNumberForUser(number);
        if (AppUtil.isNetworkConnected(activity)) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);

            String[] items = new String[3];
            items[0] = res.getString(R.string.voice_call);
            items[1] = res.getString(R.string.video_call);
            items[2] = res.getString(R.string.appOutCall);

            builder.setItems(items, (dialog, item) -> {
                switch (item) {
                    case 0:
                        startAudioCall(activity, formattedNumber);
                        break;
                    case 1:
                        // The video branch gets the raw number because startVideoCall normalizes
                        // it itself.
                        startVideoCall(activity, number);
                        break;
                    case 2:
                        startCallWithRateCheck(activity, formattedNumber);
                        break;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Normalizes the number and sends a video-call intent, or shows the no-internet dialog when
     * offline.
     */
    public static void startVideoCall(Activity activity, final String number) {

        final String formattedNumber = AppUtil.normalizeNumberForUser(number);


        if (AppUtil.isNetworkConnected(activity)) {
            IntentUtil.sendVideoCall(activity, formattedNumber);
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Uses the application context rather than an activity, so it can run without a screen: it
     * sends a video-call intent when online and offline only logs the network message, showing no
     * UI.
     */
    public static void callNumberFromApp(final String destination) {
        final String formattedNumber = AppUtil.normalizeNumberForUser(destination);
        Context context = AppContext.getInstance().context;
        if (AppUtil.isNetworkConnected(context)) {
            IntentUtil.sendVideoCall(context, formattedNumber);
        } else {
            DebugLog.logInfo(ChatUtils.getString2(R.string.network_dialog_content));
        }
    }

    /**
     * Shows a non-cancelable progress dialog and requests the rate for the normalized number under
     * the key dialedNumber. The dialog, activity and original number all go to
     * ProgressDialogListener, so closing the dialog and any follow-up belong to that listener.
     */
    public static void fetchAndShowRate(final Activity activity, final String dialedNumber) {
        if (AppUtil.isNetworkConnected(activity)) {
            Resources resources = activity.getResources();

            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(resources.getString(R.string.fetchingRate));
            progressDialog.setMessage(resources.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("dialedNumber", AppUtil.normalizeNumberForUser(dialedNumber));

            API.getAccess().getRate(hashMap, new ProgressDialogListener(progressDialog, activity, dialedNumber));
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Picks how a paid call starts, in priority order: the custom option dialog, then the
     * rate-first flow, then a direct paid call. Only the direct path checks connectivity here;
     * fetchAndShowRate checks it on its own.
     */
    public static void startCallWithRateCheck(final Activity activity, final String number) {
        if (AppFlags.customCallOptionDialog) {
            showCustomCallOptionsDialog(activity, new CallOptionCallback(activity, number));
        } else if (AppFlags.showRateBeforeCall) {
            fetchAndShowRate(activity, number);
        } else if (AppUtil.isNetworkConnected(activity)) {
            IntentUtil.sendPaidCall(activity, number);
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Shows the rate for a number with Call and Never Mind buttons; a null rate shows the no-rate
     * message instead. Call places a paid call to the normalized number.
     */
    public static void showRateDialog(final Activity activity, String rate, final String dialedNumber) {
        final String formattedNumber = AppUtil.normalizeNumberForUser(dialedNumber);
        Resources resources = activity.getResources();
        if (AppUtil.isNetworkConnected(activity)) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);
            if (rate == null) {
                builder.setMessage(resources.getString(R.string.noRateFound) + " ");
            } else {
                builder.setMessage(resources.getString(R.string.rate_for_this_user) + " " + rate + " " + resources.getString(R.string.per_min));
            }
            builder.setPositiveButton(resources.getString(R.string.call), (dialog, which) -> {
                IntentUtil.sendPaidCall(activity, formattedNumber);
            });
            // Back press and outside taps cannot close the dialog, so one of the two buttons must
            // be chosen.
            builder.setCancelable(false);
            builder.setNegativeButton(resources.getString(R.string.neverMind), (dialog, which) -> {
                dialog.dismiss();
            });
            // Creating and showing the dialog is posted to the main looper, so this method can be
            // called from a network callback thread. The builder itself is built on the calling
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            });
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
        DebugLog.logDebug("exiting");
    }

    /**
     * Normalizes the number and sends a start-call intent, or shows the no-internet dialog when
     * offline.
     */
    public static void startAudioCall(Activity activity, final String number) {

        final String formattedNumber = AppUtil.normalizeNumberForUser(number);
        if (AppUtil.isNetworkConnected(activity)) {
            IntentUtil.sendStartCall(activity, formattedNumber);
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    /**
     * Full-screen dialog with a transparent window background, so only the layout's own drawing
     * shows. Each button is looked up separately and wired only if the layout has it. Both call
     * choices notify the listener first and then dismiss.
     */
    public static void showCustomCallOptionsDialog(final Activity activity, final CallOptionListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.vertex_customized_call_option_dialog);
        // requireNonNull turns a missing dialog window into an immediate NullPointerException
        // instead of a failure inside the layout calls.
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setAttributes(params);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View callBtn = dialog.findViewById(R.id.ivCall);
        if (callBtn != null){
            callBtn.setOnClickListener(view -> {
                listener.onCallSelected();
                dialog.dismiss();
            });
        }
        View localCallSimOneButton = dialog.findViewById(R.id.ivLocalAccessCall);
        if(localCallSimOneButton != null){
            localCallSimOneButton.setOnClickListener(view -> {
                listener.onLocalAccessCallSelected();
                dialog.dismiss();
            });
        }

        View closeButton = dialog.findViewById(R.id.ivClose);
        if(closeButton != null){
            closeButton.setOnClickListener(view -> dialog.dismiss());
        }

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Normalizes the number and sends an access-number call intent through the application
     * context, with no connectivity check on this path.
     */
    public static void callLocalAccessNumber(final String number) {
        final String formattedNumber = AppUtil.normalizeNumberForUser(number);
        IntentUtil.sendAccessNumberCall(AppContext.getInstance().context, formattedNumber);
    }

    /**
     * Local broadcast on the dialer GUI action carrying the p2p info, its value and the call id as
     * three string extras; only receivers in this process registered for that action get it.
     */
    public static void sendP2PInfoBroadcast(Context context, String sendp2pinfo, String callid, String p2p) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("sendp2pinfo", sendp2pinfo);
        intent.putExtra("p2p_info", p2p);
        intent.putExtra("callid", callid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds a file Uri for a new camera capture in an app-specific folder under the public DCIM
     * directory. Files are named IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp, so two captures in
     * the same second get the same name.
     */
    public static Uri createMediaFileUri(CameraUtils.MediaFileType type, Context context) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zentalo");

        File file = null;
        Log.d("MainActivity", ">> Let's debug why this directory isn't being created: ");
        // This log line calls mkdirs itself, so the folder is first created here; the later
        // exists-or-mkdirs check then sees it.
        Log.d("MainActivity", "Is it working?: " + directory.mkdirs());
        Log.d("MainActivity", "Does it exist?: " + directory.exists());
        Log.d("MainActivity", "What is the full URI?: " + directory.toURI());
        Log.d("MainActivity", "--");
        Log.d("MainActivity", "Can we write to this file?: " + directory.canWrite());

        if (!directory.canWrite()) {
            Log.d("MainActivity", ">> We can't write! Do we have WRITE_EXTERNAL_STORAGE permission?");
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                Log.d("MainActivity", ">> We don't have permission to write - please add it.");
            } else {
                Log.d("MainActivity", "We do have permission - the problem lies elsewhere.");
            }
        }

        Log.d("MainActivity", "Are we even allowed to read this file?: " + directory.canRead());
        Log.d("MainActivity", "--");
        Log.d("MainActivity", ">> End of debugging.");

        if (directory.exists() || directory.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (type == CameraUtils.MediaFileType.IMAGE) {
                // For unique image file name appending current timeStamp with file name
                file = new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            } else if (type == CameraUtils.MediaFileType.VIDEO) {
                // For unique video file name appending current timeStamp with file name
                file = new File(directory.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            }
        } else {
            Log.d("Zentalo", "Oops! Failed initialize Zentalo directory");
        }

        // Return the file target for the photo/video based on argument type
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Height in pixels of the default display as reported through the activity's window manager.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Takes a body shaped like sendFILE:{{{path:::::info}}} and returns the part between the
     * prefix and the first ":::::". A body without ":::::" makes indexOf return -1, and substring
     * then throws StringIndexOutOfBoundsException.
     */
    public static String parseUploadedFilePath(String body) {
        String filePathInfo = body.replace("sendFILE:{{{", "");
        String filePath = filePathInfo.substring(0, filePathInfo.indexOf(":::::"));
        Log.v("Nilo", "Server file Path of the uploaded file: " + filePath);
        return filePath;

    }

    /**
     * Sends a file message: offline it opens the no-internet dialog and stops. Online it stores an
     * outgoing MessageEntry whose content wraps the path and info, then broadcasts a MessageBag
     * under the fileupload extra for the dialer side to upload.
     */
    public static void sendFileMessage(Activity activity, String number, String filePath, String fileMesageInfo) {

        if (!AppUtil.isNetworkConnected(activity)) {
            Intent intent = new Intent();
            intent.setClass(activity, DialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.NO_INTERNET);
            activity.startActivity(intent);
            return;
        }

        MessageEntry messageEntry = new MessageEntry();
        messageEntry.content = "senderSendFILESender:{{{" + filePath + ":::::" + fileMesageInfo + "}}}";
        messageEntry.number = number;
        messageEntry.time = System.currentTimeMillis();
        messageEntry.type = 0;
        messageEntry.status = 0;
        messageEntry.delivery_status = -1;
        // The id is text: millis, then the number, then a random int concatenated, since the long
        // is joined with a String. The same id goes into the MessageBag so the stored row and the
        // upload can be matched.
        messageEntry.callerId = System.currentTimeMillis() + messageEntry.number + AppUtil.randomInt();
        messageEntry.filePath = filePath;
        messageEntry.groupId = "";
        messageEntry.isEncrypted = 0;

        ChatUtils.runInBackground(() -> MessageRepository.instance.insert(messageEntry));


        // The two branches differ only in whether the file info is attached as extra; from stays
        // empty, so read is always false.
        if (TextUtils.isEmpty(fileMesageInfo)) {
            String from = "";
            MessageBag messageBag = MessageBag.builder()
                    .from(from)
                    .to(number)
                    .read(!TextUtils.isEmpty(from))
                    .body(filePath)
                    .filePath(filePath)
                    .callerId(messageEntry.callerId)
                    .build();

            Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            messageIntent.putExtra("fileupload", messageBag);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
        } else {
            String from = "";

            Log.d("Nilo", "File TransfersendIntentMessageFileUploadToDialer");

            MessageBag messageBag = MessageBag.builder()
                    .from(from)
                    .to(number)
                    .read(!TextUtils.isEmpty(from))
                    .body(filePath)
                    .filePath(filePath)
                    .extra(fileMesageInfo)
                    .callerId(messageEntry.callerId)
                    .build();

            Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            messageIntent.putExtra("fileupload", messageBag);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
        }
    }

    /**
     * Returns everything before the first "file:{{" marker; a body without the marker comes back
     * whole.
     */
    public static String parseServerFilePath(String body) {
        String filePath = body.split("file:\\{\\{")[0];
        Log.v("Nilo", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }

    /**
     * Strips a fragment and then a query before taking the text after the last slash and the last
     * dot. So "dir/a.tar.gz?v=1#top" gives "gz", and a name with no dot gives "". A '#' or '?' at
     * index 0 is not stripped because of the > 0 tests.
     */
    public static String getFileExtension(String uri) {
        String extension = "";

        if (!TextUtils.isEmpty(uri)) {
            int fragment = uri.lastIndexOf('#');
            if (fragment > 0) {
                uri = uri.substring(0, fragment);
            }

            int query = uri.lastIndexOf('?');
            if (query > 0) {
                uri = uri.substring(0, query);
            }

            int filenamePos = uri.lastIndexOf('/');
            String filename = 0 <= filenamePos ? uri.substring(filenamePos + 1) : uri;

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    extension = filename.substring(dotPos + 1);
                }
            }
        }
        return extension;
    }

    /**
     * The authority is the package name plus ".provider", so the manifest must declare a
     * FileProvider with exactly that authority whose paths cover the file. FileProvider throws
     * IllegalArgumentException for a file outside them.
     */
    public static Uri getFileUri(String path) {
        String authority = AppContext.getInstance().context.getPackageName() + ".provider";
        return FileProvider.getUriForFile(AppContext.getInstance().context, authority, new File(path));
    }


    public static HashMap<Controllable.RequestType, String> controllableRequestLabels;

    public static HashMap<IntentUtil.RequestType, String> intentRequestLabels;


    public static Handler mainHandler;
    public static Handler mainLooperHandler;

    /**
     * Created on first use with the no-argument constructor, so it binds to the looper of
     * whichever thread calls first, and that thread must have a looper.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler();
        return mainHandler;
    }

    /**
     * Always bound to the main looper, whichever thread calls first.
     */
    public static Handler getMainLooperHandler() {
        if (mainLooperHandler == null)
            mainLooperHandler = new Handler(Looper.getMainLooper());
        return mainLooperHandler;
    }


    /**
     * Must be assigned before sendIntentBroadcast runs; this class only reads it.
     */
    public static LocalBroadcastManager broadcastManager;

    /**
     * Sends the two values as one string array under the extra name IntentUtil maps for the type,
     * on the dialer GUI action. A type without a mapped name puts the array under a null key.
     */
    public static void sendIntentBroadcast(IntentUtil.IntentType type, String value0, String value1) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(IntentUtil.intentTypeNames.get(type), new String[]{value0, value1});
        broadcastManager.sendBroadcast(intent);
    }

    public static void requestContactsPermission(Activity activity) {
        DangerousPermission.ContactsPermission.getAccess(activity).requestPermission(activity, new ContactPermissionCallback(activity));
    }

    public static void requestContactsPermissionForNumber(Activity activity, String number) {
        DangerousPermission.ContactsPermission.getAccess(activity).requestPermission(activity, new ContactPermissionRetryCallback(number, activity));
    }

    /**
     * A null or empty number requests the permission with the plain callback. Otherwise the retry
     * callback keeps the number so the action for it can run after the grant.
     */
    public static void requestContactsPermissionIfNeeded(Activity activity, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            requestContactsPermission(activity);
        } else {
            requestContactsPermissionForNumber(activity, phoneNumber);
        }
    }


    /**
     * Without contacts permission this does nothing. With it, a background task looks up the
     * number in the device contacts and stores a SubscriberLookup for each matching lookup key not
     * yet in the database, so repeated calls add no duplicates.
     */
    public static void syncSubscriberLookup(final Context context,String contact) {
        if (DangerousPermission.ContactsPermission.getAccess(context).hasPermission()) {
            ChatUtils.runInBackground(() -> {
                // Uri.encode makes characters such as "+" or spaces safe inside the filter path
                // segment.
                final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact));
                final String[] PROJECTION = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY};
                Cursor cur = context.getContentResolver().query(uri, PROJECTION, null, null, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            int lookUpKeyIndex = cur.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);
                            String lookupKey = cur.getString(lookUpKeyIndex);
                            if (!AppDatabase.getInstance().subscriberLookupDao().existsByLookupKey(lookupKey)) {
                                SubscriberLookup subscriberLookup = new SubscriberLookup.SubscriberLookupBuilder(contact, lookupKey).build();
                                AppDatabase.getInstance().subscriberLookupDao().insert(subscriberLookup);
                                Log.i("datahelper", "createSubscriberLookup " + "subsciber added " + contact);
                            }
                        } while (cur.moveToNext());
                    }
                }
                // The cursor is closed after the loop, including when it had no rows.
                if (cur != null) {
                    cur.close();
                }
            });
        }
    }

    /**
     * Labels a date as today, yesterday or the full date by comparing strings in the locale's
     * default date format, so any two times on the same calendar day match. Yesterday is taken as
     * now minus 86,400,000 ms, which fits in an int.
     */
    public static String formatDateLabel(Date date) {
        DateFormat dateFormat = DateFormat.getDateInstance();
        String dateString = dateFormat.format(date);

        // what's today? and, yesterday?
        String today = dateFormat.format(System.currentTimeMillis());
        String yesterday = dateFormat.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        // default label is the full date
        String label = dateString;

        if (today.equals(dateString)) {
            label = ChatUtils.getString2(R.string.today);
        } else if (yesterday.equals(dateString)) {
            label = ChatUtils.getString2(R.string.yesterday);
        }
        return label;
    }

    /**
     * Formats as mm:ss under one hour and hh:mm:ss from one hour up, with English digits. For
     * example 3,725,000 ms gives 1 h, 2 min, 5 s, so "01:02:05", and 65,000 ms gives "01:05".
     * Hours are not wrapped at 24.
     */
    public static String formatDuration(long timeInMilli) {
        String output = "";
        long second = (timeInMilli / 1000) % 60;
        long minute = (timeInMilli / (1000 * 60)) % 60;
        long hour = timeInMilli / (1000 * 60 * 60);
        if (hour > 0) {
            output = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        } else {
            output = String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
        }
        return output;
    }

    /**
     * Parses day-month-year with a 24-hour time in the device's default time zone and returns
     * epoch millis. Text that does not fit the pattern throws ParseException to the caller.
     */
    public static long parseTimestamp(String inDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        long time = format.parse(inDate).getTime();
        Log.v("TImeFormat", "inDate: " + inDate);
        Log.v("TImeFormat", "time: " + time);
        Log.v("TImeFormat", "date: " + format.format(new Date(time)));
        return time;
    }


}
