package app.config;

/**
 * Call, toolbar and package-list switches of this build, set once from a MediaConfigBuilder by
 * ChatUtils.initSettings.
 */
public class AppFlags {
  public static boolean showRateBeforeCall;

  public static boolean customToolbarEnabled;

  public static boolean customCallOptionDialog;

  public static boolean showStaticIcon;

  public static boolean showPackageImage;

  public static int maxAccessNumbers;

  public AppFlags(MediaConfigBuilder builder) {
    showRateBeforeCall = builder.optionA;
    customToolbarEnabled = builder.optionB;
    customCallOptionDialog = builder.optionC;
    showStaticIcon = builder.optionD;
    showPackageImage = builder.optionE;
    maxAccessNumbers = builder.optionF;
  }

  public static final class MediaConfigBuilder {
    public boolean optionA;
    public boolean optionB;
    public boolean optionC;
    public boolean optionD;
    public boolean optionE;
    public int optionF;
    public boolean optionG;
    public boolean optionH;
  }
}
