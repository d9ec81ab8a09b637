package app.chat.data;

import app.chat.storage.CustomNotificationParam;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Notification settings per chat; the row with target "default" holds the app-wide ones.
 */
public class NotificationSettingsRepository {
    public static final NotificationSettingsRepository INSTANCE = new NotificationSettingsRepository();

    public CustomNotificationParam getDefaultSettings() {
        return getSettings("default");
    }

    /**
     * Null when the chat has no settings of its own.
     */
    public CustomNotificationParam getSettings(String target) {
        return AppDatabase.getInstance().customNotificationDao().findByTarget(target);
    }

    /**
     * The chat's own settings where they are switched on, else the default ones.
     */
    public CustomNotificationParam getCustomParam(String target) {
        CustomNotificationParam param = getSettings(target);
        if (param == null || !param.customNotificationEnable) {
            param = getDefaultSettings();
        }
        return param == null ? new CustomNotificationParam() : param;
    }
}
