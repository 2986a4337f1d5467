package norvora.docmaker.util;

import norvora.docmaker.tools.help.Messages;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.PrintWriter;

/**
 * HTML generation for common parts of pages in the online help servlet.
 */
public final class ServletHTML {

  /**
   * Prevents instantiation.
   */
  private ServletHTML() {

    super();

  }

  /**
   * Prints the opening HTML tags.
   * 
   * @param out The output writer.
   * @param title The page title.
   * @param bodyClass A body CSS class.
   * @param bodyOnload A body onload handler, or null.
   */
  public static void startPage(PrintWriter out, String title, String bodyClass,
      String bodyOnload) {

    out
        .print("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
    out.print("<html><head>");
    out
        .print("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
    out.print("<link type=\"text/css\" rel=\"stylesheet\" href=\"help-style.css\" />");
    out
        .print("<script src=\"help-util.js\" type=\"text/javascript\">// script</script>");
    out.print("<title>" + XMLEscaper.escapeXML(title) + "</title></head>");
    out.print("<body class=\"" + XMLEscaper.escapeXML(bodyClass) + "\"");
    if (bodyOnload != null) {
      // The onload handler is written unescaped, so callers must supply text that is already valid
      // inside the attribute.
      out.print(" onload=\"" + bodyOnload + "\"");
    }
    out.print(">");

  }

  /**
   * Prints the closing HTML tags.
   * 
   * @param out The output writer.
   */
  public static void endPage(PrintWriter out) {

    out.print("</body></html>");

  }

  /**
   * Prints the search form.
   * 
   * @param out The output writer.
   * @param query Previously submitted search expression.
   */
  public static void searchForm(PrintWriter out, String query) {

    String searchTextFieldDesc = XMLEscaper.escapeXML(Messages
        .getString("HelpServlet.Desc.Search.TextField"));
    String searchButtonDesc = XMLEscaper.escapeXML(Messages
        .getString("HelpServlet.Desc.Search.Button"));

    out.print("<form method=\"GET\" action=\"search\">");
    out.print("<div class=\"search_form\">");
    out.print("<input type=\"text\" name=\"query\" class=\"search_text\" ");
    if (query != null) {
      // The query is user input echoed back into the page, so it is escaped.
      out.print("value=\"" + XMLEscaper.escapeXML(query) + "\" ");
    }
    out.print("alt=\"" + searchTextFieldDesc + "\"");
    out.print(" title=\"" + searchTextFieldDesc + "\"");
    out.print(" /> ");
    out.print("<input class=\"search_image\" type=\"image\" alt=\""
        + searchButtonDesc + "\" " + "src=\"images/"
        + "search.gif\" title=\"" + searchButtonDesc + "\" />");
    out.print("</div></form>");

  }

  /**
   * Prints a tab that indicates which panel is displayed.
   * 
   * @param out The output writer.
   * @param tab The tab title for the panel.
   */
  public static void tab(PrintWriter out, String tab) {

    String resizePanelDesc = XMLEscaper.escapeXML(Messages
        .getString("HelpServlet.Desc.Panel.Resize"));

    out.print("<h1 class=\"frametab\">");
    out.print("<img src=\"images/up-down.gif\" "
        + "alt=\"" + resizePanelDesc + "\" " + "title=\"" + resizePanelDesc
        + "\" " + "onclick=\"toggleTab();\" />");
    // The tab text is escaped, while the resize description was already escaped when it was read.
    out.print(XMLEscaper.escapeXML(tab));
    out.print("</h1>");

  }

}
