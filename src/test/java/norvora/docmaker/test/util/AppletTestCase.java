package norvora.docmaker.test.util;

import norvora.docmaker.util.AppletResource;
import norvora.docmaker.util.AppletTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

//
// Implementation Notes
// --------------------
//
// The applet helpers: a task's two steps and their threads, and an icon
// read from the classpath.
//
public class AppletTestCase extends TestCase {

    /**
     * doTask runs off the event dispatch thread, then doEventDispatchTask
     * runs on it.
     *
     * @throws Exception If the test fails.
     */
    public void testTask() throws Exception {

        // StringBuffer is synchronized because two threads append to it.
        final StringBuffer steps = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(1);

        new AppletTask() {

            public void doTask() {
                steps.append("task:" + SwingUtilities.isEventDispatchThread());
            }

            public void doEventDispatchTask() {
                steps.append(" event:" + SwingUtilities.isEventDispatchThread());
                // The count goes down after the append, so once await returns, both steps are
                // visible here.
                done.countDown();
            }
        }.start();

        // The wait is bounded, so a step that never runs fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // This order shows doTask finishes before doEventDispatchTask starts.
        assertEquals("task:false event:true", steps.toString());
    }

    /**
     * An image on the classpath loads as an icon of its size.
     *
     * @throws Exception If the test fails.
     */
    public void testLoadIcon() throws Exception {

        // The leading slash makes the path absolute on the classpath. The test image must measure
        // 3 by 2 pixels.
        Icon icon = AppletResource.loadIcon("/norvora/docmaker/test/util/icon.png");

        assertEquals(3, icon.getIconWidth());
        assertEquals(2, icon.getIconHeight());
    }
}
