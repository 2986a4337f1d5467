package norvora.docmaker.test.anttasks;

import norvora.docmaker.tools.anttasks.Transform;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.XSLTProcess;

//
// Implementation Notes
// --------------------
//
// The Transform task runs through an Ant project with a stylesheet that
// writes its parameter and the text of the source document.
//
public class TransformTestCase extends TestCase {

    /**
     * The folder of the stylesheet, the sources and the output.
     */
    private File dir;

    /**
     * Writes the stylesheet and two source files, one of them in a
     * sub-folder.
     */
    protected void setUp() throws Exception {

        // setUp runs before each test, so every test starts in a new folder.
        dir = Files.createTempDirectory("transform").toFile();

        // The output reads "param:text" and the parameter defaults to 'none', so it shows whether
        // a parameter arrived.
        IndexTestCase.write(new File(dir, "style.xsl"),
                "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:param name=\"p\" select=\"'none'\"/>"
                + "<xsl:template match=\"/\"><xsl:value-of select=\"$p\"/>:<xsl:value-of select=\".\"/>"
                + "</xsl:template></xsl:stylesheet>");
        IndexTestCase.write(new File(dir, "docs/a.xml"), "<doc>A</doc>");
        // This book in a sub-folder serves the directory selection test.
        IndexTestCase.write(new File(dir, "docs/guide/book.xml"), "<doc>Book</doc>");
    }

    /**
     * Creates a transform task of a new project, with the stylesheet set.
     */
    private Transform transform() {

        Project project = new Project();
        project.init();

        Transform transform = new Transform();
        transform.setProject(project);
        transform.setStyle(new File(dir, "style.xsl"));

        return transform;
    }

    /**
     * Creates a transform task over the docs folder, writing to out.
     */
    private Transform fileSet(String includes) {

        Transform transform = transform();
        transform.setBaseDir(new File(dir, "docs"));
        transform.setDestDir(new File(dir, "out"));
        transform.setIncludes(includes);
        // The extension has no dot, and a.xml is expected to become a.html.
        transform.setExtension("html");

        return transform;
    }

    /**
     * Reads a file of the test folder.
     */
    private String read(String name) throws Exception {

        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    /**
     * Selected files are written under destdir with the new extension, and
     * a nested parameter reaches the stylesheet.
     *
     * @throws Exception If the test fails.
     */
    public void testFileSet() throws Exception {

        // "*.xml" matches only docs/a.xml, not guide/book.xml.
        Transform transform = fileSet("*.xml");
        XSLTProcess.Param param = transform.createParam();
        param.setName("p");
        param.setExpression("x");
        transform.execute();

        assertEquals("x:A", read("out/a.html"));
    }

    /**
     * The files of a selected directory are read from that directory, and
     * its sub-folders are passed over.
     *
     * @throws Exception If the test fails.
     */
    public void testSelectedDirectory() throws Exception {

        // This file in a sub-folder of the selected directory must be passed over. Only the book
        // output is checked.
        IndexTestCase.write(new File(dir, "docs/guide/images/logo.xml"), "<doc>Logo</doc>");

        fileSet("guide").execute();

        // The output keeps the source's relative path, guide/book.html.
        assertEquals("none:Book", read("out/guide/book.html"));
    }

    /**
     * One file is transformed with in and out; in needs out, and neither
     * goes with destdir.
     *
     * @throws Exception If the test fails.
     */
    public void testInOut() throws Exception {

        Transform transform = transform();
        transform.setIn(new File(dir, "docs/a.xml"));
        // The single folder does not exist yet, so the task has to create it.
        transform.setOut(new File(dir, "single/a.txt"));
        transform.execute();

        assertEquals("none:A", read("single/a.txt"));

        transform = transform();
        transform.setIn(new File(dir, "docs/a.xml"));
        try {
            transform.execute();
            fail("in without out");
        } catch (BuildException e) {
            // The messages are compared exactly, so rewording them in the task breaks this test.
            assertEquals("The 'in' and 'out' attributes must be used together.", e.getMessage());
        }

        // Adding out makes in valid, which leaves destdir as the only conflict.
        transform.setOut(new File(dir, "single/b.txt"));
        transform.setDestDir(new File(dir, "out"));
        try {
            transform.execute();
            fail("in and out with destdir");
        } catch (BuildException e) {
            assertEquals("Cannot use the 'in' and 'out' attributes with the 'destdir' attribute.",
                    e.getMessage());
        }
    }

    /**
     * An up-to-date target is skipped, until a file of its dependency list
     * is newer than it.
     *
     * @throws Exception If the test fails.
     */
    public void testDependencies() throws Exception {

        // Times are in milliseconds before now: the sources at -300 s and the target at -200 s, so
        // the target is newer than all of them.
        long now = System.currentTimeMillis();
        File target = new File(dir, "out/a.html");
        File part = new File(dir, "docs/part.txt");

        IndexTestCase.write(target, "old");
        IndexTestCase.write(part, "part");
        // The dependency file is named after the source with the dep extension. It lists part.txt,
        // which the test places in the docs folder.
        IndexTestCase.write(new File(dir, "deps/a.dep"), "part.txt\n");
        // The stylesheet was written in setUp, just now. Without backdating it, it would be newer
        // than the target and force a run.
        new File(dir, "style.xsl").setLastModified(now - 300000);
        new File(dir, "docs/a.xml").setLastModified(now - 300000);
        part.setLastModified(now - 300000);
        target.setLastModified(now - 200000);

        Transform transform = fileSet("a.xml");
        transform.setDependDir(new File(dir, "deps"));
        transform.setDependExtension("dep");
        transform.execute();

        // "old" remains, which proves the up-to-date target was skipped.
        assertEquals("old", read("out/a.html"));

        // At -100 s the part is newer than the target at -200 s, so the next run must transform.
        part.setLastModified(now - 100000);
        transform.execute();

        assertEquals("none:A", read("out/a.html"));
    }

    /**
     * The profile of a run over two files counts each template that ran
     * in both.
     *
     * @throws Exception If the test fails.
     */
    public void testProfile() throws Exception {

        IndexTestCase.write(new File(dir, "style.xsl"),
                "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"doc\"><xsl:apply-templates/></xsl:template>"
                + "<xsl:template match=\"item\">i</xsl:template></xsl:stylesheet>");
        IndexTestCase.write(new File(dir, "docs/a.xml"), "<doc><item/><item/></doc>");
        // Across both files, doc runs 2 times and item runs 2 + 1 = 3 times, so one profile must
        // span every file of the run.
        IndexTestCase.write(new File(dir, "docs/b.xml"), "<doc><item/></doc>");

        Transform transform = fileSet("*.xml");
        transform.setProfile(new File(dir, "profile.csv"));
        transform.execute();

        String profile = read("profile.csv");

        assertTrue(profile, profile.matches("(?s)\"Name\",\"Count\",\"Total time \\(ms\\)\"\n.*"));
        // The time may print in scientific form, hence E and - in the pattern.
        assertTrue(profile, profile.matches("(?s).*\n\"doc \\(file:[^\"]*style.xsl:1\\)\",2,[0-9.E-]+\n.*"));
        assertTrue(profile, profile.matches("(?s).*\n\"item \\(file:[^\"]*style.xsl:1\\)\",3,[0-9.E-]+\n.*"));
    }
}
