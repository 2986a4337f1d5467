package norvora.docmaker.test.anttasks;

import norvora.docmaker.tools.anttasks.Properties2XML;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

//
// Implementation Notes
// --------------------
//
// The Properties2XML task runs through an Ant project over a nested
// fileset.
//
public class Properties2XMLTestCase extends TestCase {

    /**
     * Each key becomes an escaped entry; an extension with a leading dot
     * replaces the old one with its dot, one without keeps the dot.
     *
     * @throws Exception If the test fails.
     */
    public void testConvert() throws Exception {

        File dir = Files.createTempDirectory("properties").toFile();

        IndexTestCase.write(new File(dir, "a.properties"), "title=Help\nhint=Q & A <b>\n");

        String dotted = convert(dir, ".xml");

        assertTrue(dotted, dotted.contains("<properties version=\"1.0\">"));
        assertTrue(dotted, dotted.contains("<entry key=\"title\">Help</entry>"));
        assertTrue(dotted, dotted.contains("<entry key=\"hint\">Q &amp; A &lt;b&gt;</entry>"));

        assertEquals(dotted, convert(dir, "xml"));
    }

    /**
     * Converts the properties files of a folder with an extension, into a
     * new folder, and returns the text of a.xml there.
     */
    private static String convert(File dir, String extension) throws Exception {

        Project project = new Project();
        project.init();

        FileSet fileSet = new FileSet();
        fileSet.setProject(project);
        fileSet.setDir(dir);
        fileSet.setIncludes("*.properties");

        File out = new File(dir, "out" + extension);
        out.mkdirs();

        Properties2XML task = new Properties2XML();
        task.setProject(project);
        task.setDestdir(out.getPath());
        task.setExtension(extension);
        task.addConfiguredFileset(fileSet);
        task.execute();

        return new String(Files.readAllBytes(new File(out, "a.xml").toPath()), "ISO-8859-1");
    }
}
