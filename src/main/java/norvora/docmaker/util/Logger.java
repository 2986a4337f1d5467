package norvora.docmaker.util;

/**
 * Global logging class.
 */
public final class Logger {

  /**
   * Determines if logging is enabled.
   */
  private static boolean enabled;

  /**
   * Prevents instantiation.
   */
  private Logger() {

    super();

  }

  /**
   * Logs a message to standard out if logging is enabled.
   * 
   * @param message A message.
   */
  public static void log(String message) {

    // Logging is off by default because the static flag starts as false.
    if (isEnabled()) {
      System.out.println("DocMaker: " + message);
    }

  }

  /**
   * Sets the enabled flag.
   * 
   * @param enabled True if logging should be enabled.
   */
  public static void setEnabled(boolean enabled) {

    Logger.enabled = enabled;

  }

  /**
   * Returns true if logging is enabled.
   * 
   * @return True if logging is enabled.
   */
  public static boolean isEnabled() {

    return enabled;

  }

}
