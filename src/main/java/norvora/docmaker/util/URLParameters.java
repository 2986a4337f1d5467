package norvora.docmaker.util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Retrieves the parameters from a URL. Does not handle "named" parameters (e.g.
 * #named=param).
 */
public class URLParameters {

  /**
   * Default value for empty parameters, empty string.
   */
  private static final String EMPTY_STRING = "";

  /**
   * Default empty string array.
   */
  private static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Map of the parameters specified in the original URL.
   */
  private Map parameters;

  /**
   * Breaks the specified URL into parameters (split on question mark, ?). Empty
   * parameters are represented by EMPTY_STRING. If no parameters are specified
   * then an empty map is created.
   * 
   * @param url The URL to retrieve parameters from.
   */
  public URLParameters(String url) {

    super();
    parse(url);

  }

  /**
   * Returns the value of a request parameter as a String, or null if the
   * parameter does not exist.
   * 
   * <p>
   * You should only use this method when you are sure the parameter has only one
   * value. If the parameter might have more than one value, use
   * <code>getParameterValues(String)</code>.
   * </p>
   * <p>
   * If you use this method with a multivalued parameter, the value returned is
   * equal to the first value in the array returned by
   * <code>getParameterValues</code>.
   * </p>
   * 
   * @param parameterName the String containing the name of the parameter being
   *          requested
   * @return the String containing the value of the requested parameter, or null
   *         if the parameter does not exist
   * @see #getParameterValues(String)
   */
  public String getParameter(String parameterName) {

    List values = (List) getParameters().get(parameterName);

    if (values == null) {

      return null;
    } else {

      // A stored list always holds at least one value because storeParameter adds one as soon as
      // it creates the list.
      return (String) values.get(0);
    }

  }

  /**
   * Returns an array of String objects containing all of the values the given
   * request parameter has, or an empty array if the parameter does not exist.
   * 
   * If the parameter has a single value, the array has a length of 1.
   * 
   * @param parameterName the String containing the name of the parameter being
   *          requested
   * @return an array of String objects containing the parameter's values
   * @see #getParameter(String)
   */
  public String[] getParameterValues(String parameterName) {

    List values = (List) getParameters().get(parameterName);

    if (values == null) {

      return EMPTY_STRING_ARRAY;
    } else {

      // This returns a new array, so changing it does not affect the stored values.
      return (String[]) values.toArray(new String[values.size()]);
    }
  }

  /**
   * Returns an Iterator of String objects containing the parameter names as
   * strings, or an empty Iterator if there are no parameters.
   * 
   * @return an Iterator of String objects containing the names of the
   *         parameters contained in this request; if the request has no
   *         parameters, the method returns an empty Iterator.
   */
  public Iterator getParameterNames() {

    Set names = getParameters().keySet();

    // keySet on a HashMap is never null, so this branch is not reached.
    if (names == null) {

      return Collections.EMPTY_SET.iterator();
    } else {

      return names.iterator();
    }

  }

  /**
   * Parses the specified URL and stores the parameters in the holder.
   * 
   * @param url The URL to parse.
   */
  protected void parse(String url) {

    // URL cannot be null
    if (url != null) {
      // is marker present... anything after it?
      int questionMarker = url.indexOf('?');
      // A URL ending in "?" or with no "?" at all yields no parameters. Everything after the "?",
      // including any "#" fragment, is split on "&".
      if (questionMarker != -1 && questionMarker + 1 < url.length()) {
        // break param portion of the URL
        StringTokenizer parser = new StringTokenizer(url.substring(questionMarker + 1), "&");
        // StringTokenizer skips empty tokens, so "a=1&&b" gives only a and b.
        while (parser.hasMoreTokens()) {
          String parameter = parser.nextToken();
          // does parameter have a value?
          int equalsSymbol = parameter.indexOf('=');
          // The value is split at the first "=", so "a=b=c" gives name "a" and value "b=c". Names
          // are never decoded, and values use the platform default encoding, where "+" becomes a
          // space.
          if (equalsSymbol != -1) {
            // is there anything after it?
            if (equalsSymbol + 1 < parameter.length()) {
              // decode and store parameter
              storeParameter(parameter.substring(0, equalsSymbol), URLDecoder
                  .decode(parameter.substring(equalsSymbol + 1)));
            } else {
              // store parameter with an empty value
              storeParameter(parameter.substring(0, equalsSymbol),
                  EMPTY_STRING);
            }
          } else {
            // store parameter with an empty value
            storeParameter(parameter, EMPTY_STRING);
          }
        }
      }
    }

  }

  /**
   * Stores a parameter/value pair in the map. Values of a repeated parameter
   * are kept in the order they were stored.
   * 
   * @param name The parameter name.
   * @param value The parameter value.
   */
  protected void storeParameter(String name, String value) {

    List values = (List) getParameters().get(name);

    if (values == null) {
      // Repeated names append to the same list in URL order. For example, "?x=1&x=2" gives the
      // list [1, 2].
      values = new ArrayList(2);
      getParameters().put(name, values);
    }

    values.add(value);

  }

  /**
   * Returns the parameter map. Will create the map if needed.
   * 
   * @return The parameters from the last parsed URL.
   */
  protected Map getParameters() {

    if (this.parameters == null) {
      // The map is created lazily so that a URL with no parameters still leaves an empty map.
      this.parameters = new HashMap();
    }

    return this.parameters;

  }

}
