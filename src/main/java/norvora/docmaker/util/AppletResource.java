package norvora.docmaker.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Centralized location for loading static resources that need to be available
 * to applets.
 */
public final class AppletResource {

  /**
   * Private constructor to prevent instantiation.
   */
  private AppletResource() {

    super();

  }

  /**
   * Loads an image from the classpath.
   * 
   * @param imagePath The path to the image.
   * @return An Image.
   */
  public static Image loadImage(String imagePath) {

    // The buffer and initial output capacity are only sizing hints. Images of any length are still
    // read fully.
    int bufSize = 512;
    byte[] buffer = new byte[bufSize];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(8 * bufSize);
    // getResourceAsStream resolves the path against this class's loader and package. A missing
    // resource gives a null stream, and the later read then throws NullPointerException, which is
    // not an IOException.
    BufferedInputStream in = new BufferedInputStream(AppletResource.class
        .getResourceAsStream(imagePath));

    Logger.log("Loading image: " + imagePath);

    try {
      int read;
      while ((read = in.read(buffer)) != -1) {
        bytes.write(buffer, 0, read);
      }

      in.close();
      bytes.close();

      Logger.log("Image size (bytes): " + bytes.size());

      // converts bytes to image
      return Toolkit.getDefaultToolkit().createImage(bytes.toByteArray());
    } catch (IOException e) {
      // log error
      e.printStackTrace(System.err);

      // The stream is closed on a read failure too.
      try {
        in.close();
      } catch (IOException closeError) {
        // the read failure has been reported
      }

      // Callers receive null on a read failure, and loadIcon passes that null on.
      return null;
    }

  }

  /**
   * Loads an icon from the classpath.
   * 
   * @param imagePath The path to the image.
   * @return An Icon.
   */
  public static Icon loadIcon(String imagePath) {

    Image image = loadImage(imagePath);
    if (image != null) {
      return new ImageIcon(image);
    } else {
      return null;
    }

  }

}
