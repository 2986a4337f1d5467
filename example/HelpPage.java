import java.io.PrintWriter;
import java.util.Locale;

import norvora.docmaker.util.LocaleUtils;
import norvora.docmaker.util.Logger;
import norvora.docmaker.util.ServletHTML;
import norvora.docmaker.util.URLParameters;

/**
 * Prints the search page of the online help for a help URL, such as
 * http://localhost/help/search?query=a%3Cb&amp;locale=en_GB
 */
public class HelpPage {

  /**
   * Reads the query and locale of the URL and prints the page.
   * 
   * @param args The help URL.
   */
  public static void main(String[] args) {

    // With no argument, a sample help URL is used whose query holds a percent-escaped character,
    // so decoding shows up in the log and the form.
    URLParameters parameters = new URLParameters(args.length > 0 ? args[0]
        : "http://localhost/help/search?query=a%3Cb&locale=en_GB");
    String query = parameters.getParameter("query");
    // An absent locale parameter gives null, and parseLocale returns null for it, so locale may be
    // null here.
    Locale locale = LocaleUtils.parseLocale(parameters.getParameter("locale"));

    // Logger prints only while enabled, and it shares standard output with the page below.
    Logger.setEnabled(true);
    Logger.log("Search for " + query + " in locale " + locale);

    PrintWriter out = new PrintWriter(System.out);
    ServletHTML.startPage(out, "Search results", "search", null);
    ServletHTML.tab(out, "Search");
    ServletHTML.searchForm(out, query);
    ServletHTML.endPage(out);
    out.println();
    // Without this flush, buffered page text may never reach standard output before the program
    // ends.
    out.flush();

  }

}
