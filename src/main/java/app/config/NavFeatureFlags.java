package app.config;

/**
 * Which entries the dashboards' navigation drawer shows; false until ChatUtils.initSettings sets
 * them.
 */
public class NavFeatureFlags {
  public static boolean showAccount;

  public static boolean showContacts;

  public static boolean showCalls;

  public static boolean showChats;

  public static boolean showSettings;

  public static boolean showCallerId;

  public static boolean showDid;

  public static boolean showAccessNumber;

  public static boolean showRecharge;

  public static boolean showTopUp;

  public static boolean showPackages;

  public static boolean showRates;

  public static boolean showSupport;

  public static boolean showRefer;

  public static boolean showAbout;

  public static boolean showBalanceTransfer;

  public static boolean showInvite;
}
