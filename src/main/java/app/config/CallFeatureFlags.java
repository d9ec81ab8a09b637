package app.config;

/**
 * Nine process-wide call switches, false until ChatUtils.initSettings sets them.
 */
public class CallFeatureFlags {
  public static boolean flagOne;

  public static boolean flagTwo;

  public static boolean flagThree;

  public static boolean flagFour;

  public static boolean flagFive;

  public static boolean flagSix;

  public static boolean flagSeven;

  public static boolean flagEight;

  public static boolean flagNine;
}
