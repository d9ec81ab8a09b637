package app.config;

/**
 * Which actions a call-log entry's menu offers; false until ChatUtils.initSettings sets them.
 */
public class CallLogMenuFlags {
  public static boolean callEnabled;

  public static boolean videoCallEnabled;

  public static boolean freeCallEnabled;

  public static boolean paidCallEnabled;

  public static boolean addContactEnabled;

  public static boolean deleteEnabled;

  public static boolean blockEnabled;
}
