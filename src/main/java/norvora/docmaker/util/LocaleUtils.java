package norvora.docmaker.util;

import java.util.Locale;

/**
 * Locale utilities.
 */
public final class LocaleUtils {

  /**
   * Private constructor to prevent instantiation.
   */
  private LocaleUtils() {

    super();

  }

  /**
   * Returns a Locale with the specified country/language code. Returns null if
   * it could not be parsed.
   * 
   * <p>
   * Country/language code, composed of 2 chars (lowercase) for language code,
   * optionally followed by a 2-char (uppercase) country code, e.g.
   * "en" or "en_US"
   * </p>
   * 
   * @param localeCode A country/language code.
   * @return A Locale, or null.
   */
  public static Locale parseLocale(String localeCode) {

    Locale parsedLocale = null;

    if (localeCode != null) {
      String code = localeCode.trim();

      // Only the first two characters are kept as the language, so "eng" becomes "en".
      if (code.length() >= 2) {
        int first = code.indexOf('_');

        if (first == -1) {
          // assume language code only: "en"
          parsedLocale = new Locale(code.substring(0, 2));
        } else if (first >= 2 && first < code.length() - 2) {
          int second = code.indexOf('_', first + 1);

          // A second underscore within two characters of the first, as in "en_G_", means the
          // country is ignored.
          if (second != -1 && second <= first + 2) {
            // assume invalid argument: "en_Gb_"
            parsedLocale = new Locale(code.substring(0, 2));
          } else {
            // assume language and country code: "en_GB"
            parsedLocale = new Locale(code.substring(0, 2), code.substring(
                first + 1, first + 3));
          }
        } else if (first >= 2) {
          // assume language code only: "en"
          parsedLocale = new Locale(code.substring(0, 2));
        }
      }
    }

    return parsedLocale;

  }

}
