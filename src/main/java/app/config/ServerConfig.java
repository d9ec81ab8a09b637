package app.config;

import android.text.TextUtils;

public class ServerConfig {
  public static String serverName = "bd";
  public static String serverUrl = "http://203.0.113.10/dialer";
  public static String code = "18692";

  // The address above is a documentation placeholder and is never called: the operator server's
  // address is the setting "dialer.server" (a system property), by default the stand-in server.
  public static final String SERVER_SETTING = "dialer.server";

  static {
    serverUrl = System.getProperty(SERVER_SETTING, "http://127.0.0.1:8089/dialer");
  }

  // Google Drive's root address for the chat backup, the setting "drive.server"; runs and tests
  // point it at the stand-in.
  public static final String DRIVE_SETTING = "drive.server";
  public static String driveRootUrl = System.getProperty(DRIVE_SETTING, "https://www.googleapis.com/");

  /**
   * Null or empty arguments leave the current value in place, so a caller can update only one of
   * the two fields by passing an empty string for the other.
   */
  public static void updateServer(String receviedServerLink, String name) {
    if (!TextUtils.isEmpty(receviedServerLink)) {
      ServerConfig.code = receviedServerLink;
    }

    if (!TextUtils.isEmpty(name)) {
      ServerConfig.serverName = name;
    }
  }

}
