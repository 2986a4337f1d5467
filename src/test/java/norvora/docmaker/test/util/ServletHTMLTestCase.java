package norvora.docmaker.test.util;

import norvora.docmaker.util.ServletHTML;

import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

//
// Implementation Notes
// --------------------
//
// The page parts written by ServletHTML carry the help texts of the
// messages bundle and escape the text they are given.
//
public class ServletHTMLTestCase extends TestCase {

    /**
     * The search form shows the bundle's texts and the escaped query; the
     * page start escapes its title.
     *
     * @throws Exception If the test fails.
     */
    public void testSearchFormAndStartPage() throws Exception {

        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);

        // The query holds <, & and double quotes, all of which must be escaped inside the value
        // attribute.
        ServletHTML.searchForm(out, "a<b & \"c\"");
        ServletHTML.startPage(out, "Q&A <help>", "page", null);
        // Everything written has to reach the StringWriter before it is read.
        out.flush();

        String page = text.toString();

        assertTrue(page, page.contains("value=\"a&lt;b &amp; &quot;c&quot;\""));
        // These texts come from the messages bundle, so editing the bundle changes what this test
        // expects.
        assertTrue(page, page.contains("title=\"Enter the words to search for\""));
        assertTrue(page, page.contains("alt=\"Search\""));
        assertTrue(page, page.contains("<title>Q&amp;A &lt;help&gt;</title>"));
        // The third argument of startPage becomes the class of the body.
        assertTrue(page, page.contains("<body class=\"page\">"));
    }
}
