package app.config;

import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.Config.SignUpType;

/**
 * Configs of a dialer should be added here in the Options inner class
 * and handled in the parent class
 */
public class DialerConfig {
  public static SignUpType signUpType;

  public static RechargeByCardType rechargeByCardType;

  public static DialerType dialerType;

  public static boolean flagOne = false;

  public static boolean flagTwo = false;

  public static boolean flagThree = false;

  /**
   * Every call overwrites all six static fields, so the last Options passed in wins for the whole
   * process.
   */
  public DialerConfig(Options options) {
    DialerConfig.signUpType = options.signUpType;

    DialerConfig.rechargeByCardType = options.rechargeByCardType;

    DialerConfig.dialerType = options.dialerType;

    DialerConfig.flagOne = options.flagOne;

    DialerConfig.flagTwo = options.flagTwo;

    DialerConfig.flagThree = options.flagThree;
  }

  /**
   * Holds the values to copy into the static fields. The sign-up and recharge types have defaults
   * here. dialerType has none, so it stays null unless a value is set.
   */
  public static final class Options {
    public SignUpType signUpType = SignUpType.FIREBASE___NUMBER;
    public RechargeByCardType rechargeByCardType = RechargeByCardType.PayPal;
    public DialerType dialerType;

    public boolean flagOne = false;

    public boolean flagTwo = false;

    public boolean flagThree = false;
  }
}
