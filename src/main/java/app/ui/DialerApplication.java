/*
 * Application start-up that fills process-wide static state before any activity runs. This covers
 * singletons, the shared DialerPreference file, local broadcast managers, logging, request-type
 * label maps, optional integrations switched by ChatSettingsConfig, an NTP clock offset and the
 * file API. Many helpers read static fields assigned here, so the order matters wherever one step
 * feeds another, such as DebugLog.config being completed before a DebugLog is built. onTerminate
 * reverses part of this by clearing the logger, stopping the ChatUtils executor and stopping the
 * file API.
 */
package app.ui;

import android.content.Context;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import app.analytics.AnalyticsTracker;
import app.broadcast.BroadcastSender;
import app.broadcast.DialerGuiBroadcaster;
import app.cache.MissedCallBroadcaster;
import app.cache.Preferences;
import app.cache.PrefsHolder;
import app.cache.UnseenImsBroadcaster;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.util.StringUtils;
import app.config.ChatSettingsConfig;
import app.gif.GifSearch;
import app.notification.NotificationHelper;
import app.sticker.StickerSearch;
import app.testing.TestRunner;
import app.ui2.DraftPreferences;
import app.util.DialerUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.Utility.ReveChat;

import io.branch.referral.Branch;

import java.util.HashMap;

public class DialerApplication extends MultiDexApplication {
    /**
     * Null until onCreate assigns it from AppUtil.getAndroidId, and recomputed on every process
     * start.
     */
    public static String PASSWORD_ENCRYPTION_KEY;

    @Override
    public void onTerminate() {
        DebugLog.config = null;
        DebugLog.instance = null;
        // The executor is shut down only if it exists and is still running, so a second call does
        // nothing.
        if (ChatUtils.executor != null && !ChatUtils.executor.isShutdown()) {
            ChatUtils.executor.shutdown();
        }
        FileApi.stopFileApi();
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ChatSettingsConfig.branchEnabled) {
            Branch.enableLogging();
            Branch.getAutoInstance(this);
        }

        // Glide needs its view tag id set before it loads into any view, which is why this step
        // comes early.
        ViewTarget.setTagId(R.id.glide_tag);

        // Holds the Application itself, not an activity, so the stored context lives as long as
        // the process.
        AppContext.getInstance().context = this;
        AppContext.getInstance().appName = getResources().getString(R.string.app_name);
        UserSession.init(this);
        AccountPreference.register(this);
        DraftPreferences.clearDrafts(this);
        // Preferences.preferences and PrefsHolder.preferences below both point at the same private
        // DialerPreference file.
        Preferences.preferences = getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
        ChatUtils.initSettings();
        // The result is discarded; the call only creates the LocalBroadcastManager singleton
        // early.
        LocalBroadcastManager.getInstance(this);
        // Sized to the enum's value count; the three request types map to label strings, and
        // controllableRequestLabels below gets the same labels for Controllable.RequestType.
        DialerUtils.intentRequestLabels = new HashMap<>(IntentUtil.RequestType.values().length);

        DialerUtils.intentRequestLabels.put(IntentUtil.RequestType.AUDIO_CALL, "startcall");
        DialerUtils.intentRequestLabels.put(IntentUtil.RequestType.VIDEO_CALL, "startvideocall");
        DialerUtils.intentRequestLabels.put(IntentUtil.RequestType.PAID_CALL, "startpaidcall");


        if (ChatSettingsConfig.tenorEnabled) {
            String API_KEY = getString(R.string.tenor_api_key);
            GifSearch.getInstance().setApiKey(API_KEY);
        }

        if (ChatSettingsConfig.stickeroidEnabled) {
            // The config is created only when absent. Its query is then set to the Stickeroid key,
            // baseUrl is built from that query and maxResults, and greeting reuses the hint.
            if (StickerSearch.config == null)
                StickerSearch.config = new StickerSearch.SearchConfig();

            StickerSearch.config.query = getString(R.string.stickeroid_api_key);
            StickerSearch.config.hint = "love";
            StickerSearch.baseUrl = StringUtils.builder("https://stickeroid.com/bot?k=").append(StickerSearch.config.query)
                    .append("&c=").append(StickerSearch.config.maxResults).toString();
            StickerSearch.greeting = StickerSearch.config.hint;
        }

        if (BroadcastSender.instance == null) BroadcastSender.instance = new BroadcastSender(this);

        AnalyticsTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        PASSWORD_ENCRYPTION_KEY = AppUtil.getAndroidId(this);

        // The config is created once, but its level and tag are overwritten on every start; the
        // new DebugLog is built from that config and not kept here.
        if (DebugLog.config == null) DebugLog.config = new DebugLog.Config(this);

        DebugLog.config.level = DebugLog.LogLevel.INFO;
        DebugLog.config.tag = "iftaLog";
        new DebugLog(DebugLog.config.context, DebugLog.config.tag, DebugLog.config.level);

        PrefsHolder.preferences = getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
        ChatUtils.resources = getResources();

        if (NotificationHelper.instance == null) NotificationHelper.instance = new NotificationHelper(this);

        DialerUtils.broadcastManager = LocalBroadcastManager.getInstance(this);
        DialerUtils.controllableRequestLabels = new HashMap<>(Controllable.RequestType.values().length);
        DialerUtils.controllableRequestLabels.put(Controllable.RequestType.AUDIO_CALL, "startcall");
        DialerUtils.controllableRequestLabels.put(Controllable.RequestType.VIDEO_CALL, "startvideocall");
        DialerUtils.controllableRequestLabels.put(Controllable.RequestType.PAID_CALL, "startpaidcall");

        if (DialerGuiBroadcaster.instance == null)
            DialerGuiBroadcaster.instance = new DialerGuiBroadcaster(this);

        MissedCallBroadcaster.broadcaster = LocalBroadcastManager.getInstance(this);
        UnseenImsBroadcaster.broadcaster = LocalBroadcastManager.getInstance(this);
        HighlightHelper.setHighlightColor(this, R.color.highlightingColor);

        TestRunner.initCounters();
        TestRunner.quiet = true;
        // startTimedRun receives 30 * 1000 = 30000.
        TestRunner.startTimedRun(30 * 1000);

        FacebookSdk.sdkInitialize(this);

        // Creating and registering only while the static is null keeps lifecycle callbacks from
        // being registered twice.
        if (ForegroundTracker.instance == null) {
            ForegroundTracker.instance = new ForegroundTracker();
            registerActivityLifecycleCallbacks(ForegroundTracker.instance);
        }

        // The NTP query does network I/O, which Android forbids on the main thread, so it runs on
        // its own thread. A result of 0 is treated as no offset and leaves the stored value
        // untouched.
        new Thread(()->{
            if (AppUtil.isNetworkConnected(this)) {
                long diff = AppUtil.getNtpTimeOffset();
                if (diff != 0) {
                    UserSession.setNtpOffset(diff);
                    LogUtil.logInfo("SntpClient", "Time difference: " + UserSession.getNtpOffset());
                }
            }
        }).start();

        FileApi.startFileApi(this);

        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        // The bundled configuration ships the emoji font with the app, so setup does not wait on a
        // download.
        EmojiCompat.init(config);

        ReveChat.init("YOUR_REVECHAT_ACCOUNT_ID");
        ChatUtils.configureFileApi();
    }
}
