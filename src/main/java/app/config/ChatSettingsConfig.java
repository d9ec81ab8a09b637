package app.config;

/**
 * The chat and account features of this build, set once from a ChatSettingsBuilder by
 * ChatUtils.initSettings. The builder's options are lettered; the constructor hands each one to
 * the switch its readers name. Every switch is false until then.
 */
public class ChatSettingsConfig {
  public static boolean ratesEnabled;

  public static boolean accessNumberEnabled;

  public static boolean balanceTransferEnabled;

  public static boolean branchEnabled;

  public static boolean callerIdEnabled;

  public static boolean didEnabled;

  public static boolean e2eEnabled;

  public static boolean enabled;

  public static boolean supportEnabled;

  public static boolean encryptedChatEnabled;

  public static boolean optionK;

  public static boolean packagesEnabled;

  public static boolean rechargeEnabled;

  public static boolean referralEnabled;

  public static boolean reactionsEnabled;

  public static boolean dualTabEnabled;

  public static boolean optionQ;

  public static boolean optionR;

  public static boolean showBroadcast;

  public static boolean showAccount;

  public static boolean showBlockedContacts;

  public static boolean showSendSms;

  public static boolean showPresenceNote;

  public static boolean statusEnabled;

  public static boolean stickeroidEnabled;

  public static boolean tenorEnabled;

  public static boolean topUpEnabled;

  public static boolean optionCapF;

  /**
   * How many contacts a picker lets one choose for a new chat, a group or a broadcast.
   */
  public static int maxSelection = 50;

  public static int groupPickLimit = 50;

  public static int groupMemberLimit = 50;

  public ChatSettingsConfig(ChatSettingsBuilder builder) {
    ratesEnabled = builder.optionA;
    accessNumberEnabled = builder.optionB;
    balanceTransferEnabled = builder.optionC;
    branchEnabled = builder.optionD;
    callerIdEnabled = builder.optionE;
    didEnabled = builder.optionF;
    e2eEnabled = builder.optionG;
    enabled = builder.optionH;
    supportEnabled = builder.optionI;
    encryptedChatEnabled = builder.optionJ;
    optionK = builder.optionK;
    packagesEnabled = builder.optionL;
    rechargeEnabled = builder.optionM;
    referralEnabled = builder.optionN;
    reactionsEnabled = builder.optionO;
    dualTabEnabled = builder.optionP;
    optionQ = builder.optionQ;
    optionR = builder.optionR;
    showBroadcast = builder.optionS;
    showAccount = builder.optionT;
    showBlockedContacts = builder.optionU;
    showSendSms = builder.optionV;
    showPresenceNote = builder.optionW;
    statusEnabled = builder.optionX;
    stickeroidEnabled = builder.optionY;
    tenorEnabled = builder.optionZ;
    topUpEnabled = builder.optionCapA;
    optionCapF = builder.optionCapF;
  }

  public static final class ChatSettingsBuilder {
    public boolean optionA;
    public boolean optionB;
    public boolean optionC;
    public boolean optionD;
    public boolean optionE;
    public boolean optionF;
    public boolean optionG;
    public boolean optionH;
    public boolean optionI;
    public boolean optionJ;
    public boolean optionK;
    public boolean optionL;
    public boolean optionM;
    public boolean optionN;
    public boolean optionO;
    public boolean optionP;
    public boolean optionQ;
    public boolean optionR;
    public boolean optionS;
    public boolean optionT;
    public boolean optionU;
    public boolean optionV;
    public boolean optionW;
    public boolean optionX;
    public boolean optionY;
    public boolean optionZ;
    public boolean optionCapA;
    public boolean optionCapB;
    public boolean optionCapC;
    public boolean optionCapD;
    public boolean optionCapE;
    public boolean optionCapF;
    public boolean optionCapG;
    public boolean optionCapH;
  }
}
