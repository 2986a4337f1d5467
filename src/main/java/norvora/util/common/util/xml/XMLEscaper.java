package norvora.util.common.util.xml;

/**
 * Escapes text for use in XML content and attribute values.
 */
public final class XMLEscaper {

  /**
   * Prevents instantiation.
   */
  private XMLEscaper() {

    super();

  }

  /**
   * Replaces the characters &amp;, &lt;, &gt;, &quot; and &apos; with their
   * XML entities.
   * 
   * @param text The text to escape.
   * @return The escaped text.
   */
  public static String escapeXML(String text) {

    // text must not be null. The length is only a starting capacity, which grows as entities
    // lengthen the text.
    StringBuffer escaped = new StringBuffer(text.length());

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      switch (c) {
      // A single pass never rescans its output, so "&lt;" in the input becomes "&amp;lt;". For
      // example, "a<b" gives "a&lt;b".
      case '&':
        escaped.append("&amp;");
        break;
      case '<':
        escaped.append("&lt;");
        break;
      case '>':
        escaped.append("&gt;");
        break;
      case '"':
        escaped.append("&quot;");
        break;
      // With both quote kinds escaped, the result fits attributes in either quoting style.
      case '\'':
        escaped.append("&apos;");
        break;
      default:
        escaped.append(c);
      }
    }

    return escaped.toString();

  }

}
