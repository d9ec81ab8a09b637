/*
 * Three process-wide boolean switches, each false until some code assigns it.
 */
package app.config;

public class FeatureFlags {

  public static boolean flagOne;

  public static boolean flagTwo;

  public static boolean flagThree;
}
