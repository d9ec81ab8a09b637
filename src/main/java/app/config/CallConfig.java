package app.config;

/**
 * Which rows the settings page shows; false until ChatUtils.initSettings sets them.
 */
public class CallConfig {
  public static boolean profileSettingVisible;

  public static boolean accountPrivacySettingsVisible;

  public static boolean chatsSettingsVisible;

  public static boolean notificationSettingsVisible;

  public static boolean dataUsageSettingsVisible;

  public static boolean aboutSettingsVisible;

  public static boolean blockContactsVisible;

  public static boolean chatStorageSettingsVisible;
}
