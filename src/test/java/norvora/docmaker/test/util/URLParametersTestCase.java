package norvora.docmaker.test.util;

import norvora.docmaker.util.URLParameters;

import java.util.Iterator;

import junit.framework.TestCase;

//
// Implementation Notes
// --------------------
// 
// The JUnit tests listed below cover the public methods of URLParameters.
//
public class URLParametersTestCase extends TestCase {

    /**
     * The "getParameter" method on the URLParameters class will locate a parameter
     * return its value. If the parameter cannot be found, the method should return 
     * null. 
     * 
     * @throws Exception If the test fails.
     */
    public void testNoParameter() throws Exception {

        // Input without a question mark and a host-only URL both yield no named parameters, so
        // lookups on them give null rather than an empty string.
        URLParameters urlParams1 = new URLParameters("p3=v3");

        URLParameters urlParams2 = new URLParameters("http://www.example.com/hello");

        // A trailing question mark with nothing after it must not create a parameter with an empty
        // name.
        URLParameters urlParams3 = new URLParameters("http://www.example.com/hello?");

        // A lone question mark is the smallest query string and must parse to no parameters
        // without throwing.
        URLParameters urlParams4 = new URLParameters("?");

        assertNull("The value of parameter \"p3\" is not null.", urlParams1
                .getParameter("p3"));

        assertNull("The value of parameter \"pX2\" is not null.",
                urlParams2.getParameter("pX2"));

        assertNull("The value of parameter \"pX3\" is not null.",
                urlParams3.getParameter("pX3"));

        assertNull("The value of parameter \"pX4\" is not null.",
                urlParams4.getParameter("pX4"));
    }

    /**
     * The "getParameter" method on the URLParameters class will locate a parameter
     * return its value.
     * 
     * @throws Exception If the test fails.
     */
    public void testSingleParameter() throws Exception {

        // A full URL and a bare query string starting with a question mark must parse the same
        // way; only the text after the question mark counts.
        URLParameters urlParams1 = new URLParameters(
                "http://www.example.com/hello?p1=v1");

        URLParameters urlParams2 = new URLParameters("?p2=v2");

        assertNull("The value of parameter \"pX1\" is not null.", urlParams1
                .getParameter("pX1"));

        assertEquals("The value of parameter \"p1\" is incorrect.",
                "v1", urlParams1.getParameter("p1"));

        // A name that is present gives an array holding exactly one value, so callers can index
        // element zero without a length check.
        assertNotNull("The array of values of parameter \"p1\" is null.", urlParams1
                .getParameterValues("p1"));

        assertEquals("The array of values of parameter \"p1\" is empty.", 1, urlParams1
                .getParameterValues("p1").length);

        assertEquals("The value of parameter \"p2\" is incorrect.",
                "v2", urlParams2.getParameter("p2"));
    }

    /**
     * The "getParameter" method on the URLParameters class will locate a parameter
     * return its value. An empty or unassigned value is returned as a zero-length
     * string.
     * 
     * @throws Exception If the test fails.
     */
    public void testValuelessParameters() throws Exception {

        // Name followed by equals with nothing after it gives a zero-length string, not null, so
        // callers can tell present-but-empty from absent.
        URLParameters urlParams1 = new URLParameters("?p1=");

        // A name with no equals sign at all is treated the same as an empty assignment.
        URLParameters urlParams2 = new URLParameters("?p2");

        // An empty value before an ampersand must not swallow or shift the following pair.
        URLParameters urlParams3 = new URLParameters("?p31=&p32=v32");

        URLParameters urlParams4 = new URLParameters("?p41&p42=v42");

        assertEquals("The value of parameter \"p1\" is incorrect.",
                "", urlParams1.getParameter("p1"));

        assertEquals("The value of parameter \"p2\" is incorrect.",
                "", urlParams2.getParameter("p2"));

        assertEquals("The value of parameter \"p31\" is incorrect.",
                "", urlParams3.getParameter("p31"));

        assertEquals("The value of parameter \"p32\" is incorrect.",
                "v32", urlParams3.getParameter("p32"));

        assertEquals("The value of parameter \"p41\" is incorrect.",
                "", urlParams4.getParameter("p41"));

        assertEquals("The value of parameter \"p42\" is incorrect.",
                "v42", urlParams4.getParameter("p42"));
    }

    /**
     * The "getParameter" method on the URLParameters class will locate a parameter
     * return its value. Parameter values are assumed to be URL encoded and will
     * be decoded by the URLParameters instances on construction.
     * 
     * @throws Exception If the test fails.
     */
    public void testParameterDecoding() throws Exception {

        // Percent escapes and plus signs both decode to a space, following form URL encoding, and
        // decoding happens once at construction.
        URLParameters urlParams1 = new URLParameters(
                "http://www.example.com/hello?p1=v%201&p2=v+2");

        assertEquals("The value of parameter \"p1\" is incorrect.",
                "v 1", urlParams1.getParameter("p1"));

        assertEquals("The value of parameter \"p2\" is incorrect.",
                "v 2", urlParams1.getParameter("p2"));
    }

    /**
     * The "getParameter" method on the URLParameters class will locate a parameter
     * and return its value. All must work correctly with multiple parameters.
     * 
     * @throws Exception If the test fails.
     */
    public void testMultipleParameters() throws Exception {

        URLParameters urlParams1 = new URLParameters(
                "http://www.example.com/hello?p11=v11&p12=v12");

        URLParameters urlParams2 = new URLParameters("?p21=v21&p22=v22");

        // For an absent name, getParameterValues returns a zero-length array rather than null,
        // unlike getParameter, which returns null.
        assertNotNull("The array of values for parameter \"pX\" is null.", urlParams1
                .getParameterValues("pX"));

        assertEquals("The array of values for parameter \"pX\" is not empty.", 0,
                urlParams1.getParameterValues("pX").length);

        assertEquals("The value of parameter \"p11\" is incorrect.",
                "v11", urlParams1.getParameter("p11"));

        assertEquals("The value of parameter \"p12\" is incorrect.",
                "v12", urlParams1.getParameter("p12"));

        assertEquals("The value of parameter \"p21\" is incorrect.",
                "v21", urlParams2.getParameter("p21"));

        assertEquals("The value of parameter \"p22\" is incorrect.",
                "v22", urlParams2.getParameter("p22"));
    }

    /**
     * An iterator can be obtained from the URLParameters class, over
     * all the distinct parameter names.
     * 
     * @throws Exception If the test fails.
     */
    public void testParameterNamesIterator() throws Exception {

        // p2 appears twice here, so the iterator must give each distinct name once; three entries
        // would mean duplicates leak through.
        URLParameters urlParams = new URLParameters("?p1=v1&p2=v2a&p2=v2b");

        Iterator names = urlParams.getParameterNames();

        int i = 0;
        boolean p1_found = false;
        boolean p2_found = false;

        while (names.hasNext()) {

            String name = (String) names.next();

            if ("p1".equals(name)) {
                p1_found = true;

            } else if ("p2".equals(name)) {
                p2_found = true;

            } else {

                fail("An unrecognised parameter was found: \"" + name + "\"");
            }

            i++;
        }

        // The count guards against repeated names that the found flags alone would not catch.
        assertEquals("The number of parameters is incorrect.", 2, i);
        assertTrue("The parameter \"p1\" was not found.", p1_found);
        assertTrue("The parameter \"p2\" was not found.", p2_found);
    }

    /**
     * The getParameter method on the URLParameters class must return the first
     * value of a parameter when there are multiple values for the parameter.
     * The getParameterValues method must return an array containing all of the
     * values for the parameter in the order they occur (and thus were added to
     * the values array).
     * 
     * @throws Exception If the test fails.
     */
    public void testDuplicateParameters() throws Exception {

        // With repeated names getParameter returns the first value, and getParameterValues keeps
        // the values in query order.
        URLParameters urlParams = new URLParameters("http://www.example.com/hello?p1=v1a&p1=v1b");

        assertEquals("The value of parameter \"p1\" is incorrect.",
                "v1a", urlParams.getParameter("p1"));

        assertEquals("The number of values of parameter \"p1\" is incorrect.", 2,
                urlParams.getParameterValues("p1").length);

        assertEquals("The value of parameter \"p1[0]\" is incorrect.",
                "v1a", urlParams.getParameterValues("p1")[0]);

        assertEquals("The value of parameter \"p1[1]\" is incorrect.",
                "v1b", urlParams.getParameterValues("p1")[1]);
    }

    /**
     * The getParameter method on the URLParameters class must return the first
     * value of a parameter when there are multiple parameters with multiple
     * values, and the names and values of the parameters are interspersed. The
     * getParameterValues method must return an array containing all of the
     * values for the parameter in the order they occur (and thus were added to
     * the values array). These general criteria must be true for all parameter
     * names.
     * 
     * @throws Exception If the test fails.
     */
    public void testMultipleDuplicateParameters() throws Exception {

        // Interleaved repeats check that values are grouped per name and that order within each
        // name survives other names appearing between them.
        URLParameters urlParams = new URLParameters(
                "http://www.example.com/hello?p1=v1a&p2=v2a&p1=v1b&p2=v2b&p3=v3");

        assertEquals("The value of parameter \"p1\" is incorrect.",
                "v1a", urlParams.getParameter("p1"));

        assertEquals("The number of values of parameter \"p1\" is incorrect.", 2,
                urlParams.getParameterValues("p1").length);

        assertEquals("The value of parameter \"p1[0]\" is incorrect.",
                "v1a", urlParams.getParameterValues("p1")[0]);

        assertEquals("The value of parameter \"p1[1]\" is incorrect.",
                "v1b", urlParams.getParameterValues("p1")[1]);

        assertEquals("The value of parameter \"p2\" is incorrect.",
                "v2a", urlParams.getParameter("p2"));

        assertEquals("The number of values of parameter \"p2\" is incorrect.", 2,
                urlParams.getParameterValues("p2").length);

        assertEquals("The value of parameter \"p2[0]\" is incorrect.",
                "v2a", urlParams.getParameterValues("p2")[0]);

        assertEquals("The value of parameter \"p2[1]\" is incorrect.",
                "v2b", urlParams.getParameterValues("p2")[1]);

        assertEquals("The value of parameter \"p3\" is incorrect.",
                "v3", urlParams.getParameter("p3"));
    }
}
