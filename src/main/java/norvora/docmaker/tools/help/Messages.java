package norvora.docmaker.tools.help;

import java.util.ResourceBundle;

/**
 * Texts of the online help pages, read from the messages resource bundle.
 */
public final class Messages {

  /**
   * The resource bundle holding the texts.
   */
  private static final ResourceBundle BUNDLE = ResourceBundle
      .getBundle("norvora.docmaker.tools.help.messages");

  /**
   * Prevents instantiation.
   */
  private Messages() {

    super();

  }

  /**
   * Returns the text for the specified key.
   * 
   * @param key A key of the resource bundle.
   * @return The text.
   */
  public static String getString(String key) {

    // ResourceBundle throws MissingResourceException for an unknown key rather than returning
    // null.
    return BUNDLE.getString(key);

  }

}
