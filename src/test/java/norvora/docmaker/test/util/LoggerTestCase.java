package norvora.docmaker.test.util;

import norvora.docmaker.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

//
// Implementation Notes
// --------------------
//
// Logger writes to standard output only while it is enabled.
//
public class LoggerTestCase extends TestCase {

    /**
     * A message is printed with its prefix while enabled, and not after.
     *
     * @throws Exception If the test fails.
     */
    public void testLog() throws Exception {

        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Standard output is restored in finally, so a failure cannot leave it redirected for
        // later tests.
        System.setOut(new PrintStream(out, true));
        try {
            Logger.setEnabled(true);
            Logger.log("shown");
            Logger.setEnabled(false);
            Logger.log("hidden");
        } finally {
            System.setOut(original);
        }

        // Only the enabled message appears, once, with the prefix and the platform line separator.
        assertEquals("DocMaker: shown" + System.lineSeparator(), out.toString());
    }
}
