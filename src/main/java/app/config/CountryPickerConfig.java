package app.config;

/**
 * The sign-up country picker shows each country's flag.
 */
public class CountryPickerConfig {
  public static boolean showCountryFlag = true;
}
