/*
 * Nine process-wide feature switches, all false until some code sets them. countEnabled reports
 * how many are on.
 */
package app.config;

public class EnabledFeatures {
  public static boolean featureOne;

  public static boolean featureTwo;

  public static boolean featureThree;

  public static boolean featureFour;

  public static boolean featureFive;

  public static boolean featureSix;

  public static boolean featureSeven;

  public static boolean featureEight;

  public static boolean featureNine;

  /**
   * Tests each of the nine flags in turn and adds one for each true flag, so the result ranges
   * from 0 to 9. For example, featureOne and featureFive set gives 2.
   */
  public static int countEnabled() {
    int enabledFeatureCount = 0;

    if (EnabledFeatures.featureOne) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureTwo) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureThree) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureFour) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureFive) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureSix) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureSeven) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureEight) {
      enabledFeatureCount++;
    }

    if (EnabledFeatures.featureNine) {
      enabledFeatureCount++;
    }

    return enabledFeatureCount;
  }
}
