package norvora.docmaker.tools.index;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An indexing error.
 */
public class IndexerException extends Exception {

  /**
   * A wrapped exception, if there is one.
   */
  private Exception wrappedException;

  /**
   * Constructs a new exception with the specified detail message.
   * 
   * @param wrappedException A wrapped exception.
   * @param message The detail message.
   */
  public IndexerException(Exception wrappedException, String message) {
    // The wrapped exception is kept in a separate field rather than as Throwable's cause. The
    // printStackTrace and toString overrides print it themselves.
    super(message);
    setWrappedException(wrappedException);
  }

  /**
   * Constructs a new exception with the specified exception.
   * 
   * @param wrappedException A wrapped exception.
   */
  public IndexerException(Exception wrappedException) {
    // The message is null here, so toString shows only the class name followed by the wrapped
    // exception.
    this(wrappedException, null);
  }

  /**
   * Constructs a new exception with the specified detail message.
   * 
   * @param message The detail message.
   */
  public IndexerException(String message) {
    this(null, message);
  }

  /**
   * Returns the wrapped exception.
   * 
   * @return An exception, or null if there isn't one.
   */
  public Exception getWrappedException() {

    return this.wrappedException;

  }

  /**
   * Sets the wrapped exception.
   * 
   * @param wrappedException An exception.
   */
  public void setWrappedException(Exception wrappedException) {

    this.wrappedException = wrappedException;

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#toString()
   */
  public String toString() {

    // For example, this produces "norvora...IndexerException: msg (java.io.IOException: x)".
    if (getWrappedException() != null) {
      return super.toString() + " (" + getWrappedException().toString() + ")";
    } else {
      return super.toString();
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#printStackTrace()
   */
  public void printStackTrace() {

    // The output is routed through the PrintStream overload so that the wrapped trace also goes to
    // System.err.
    printStackTrace(System.err);

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
   */
  public void printStackTrace(PrintStream stream) {

    super.printStackTrace(stream);

    if (getWrappedException() != null) {
      stream.println("Caused by...");
      getWrappedException().printStackTrace(stream);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
   */
  public void printStackTrace(PrintWriter writer) {

    super.printStackTrace(writer);

    if (getWrappedException() != null) {
      writer.println("Caused by...");
      getWrappedException().printStackTrace(writer);
    }

  }

}
