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

        // The value holds &, < and >, which must come out as entities.
        IndexTestCase.write(new File(dir, "a.properties"), "title=Help\nhint=Q & A <b>\n");

        // Output goes to the out.xml folder, with a.properties renamed to a.xml.
        String dotted = convert(dir, ".xml", "a.xml");

        assertTrue(dotted, dotted.contains("<properties version=\"1.0\">"));
        assertTrue(dotted, dotted.contains("<entry key=\"title\">Help</entry>"));
        assertTrue(dotted, dotted.contains("<entry key=\"hint\">Q &amp; A &lt;b&gt;</entry>"));

        // Without a dot the output lands in the outxml folder, and it must match the dotted run
        // byte for byte, a.xml included.
        assertEquals(dotted, convert(dir, "xml", "a.xml"));
    }

    /**
     * A file of a sub-folder goes to the same sub-folder of destdir, and
     * accented text is written in the encoding that the XML declares.
     *
     * @throws Exception If the test fails.
     */
    public void testSubFolderAccents() throws Exception {

        File dir = Files.createTempDirectory("properties").toFile();

        IndexTestCase.write(new File(dir, "help/b.properties"), "name=caf\\u00e9\n");

        String xml = convert(dir, ".xml", "help/b.xml");

        assertTrue(xml, xml.contains("<entry key=\"name\">caf\u00e9</entry>"));
    }

    /**
     * Converts the properties files of a folder and its sub-folders with an
     * extension, into a new folder named relative to the project's base
     * directory, and returns the text of one output file.
     */
    private static String convert(File dir, String extension, String name) throws Exception {

        Project project = new Project();
        project.init();
        // The destdir is relative, so it resolves inside the temporary folder.
        project.setBaseDir(dir);

        FileSet fileSet = new FileSet();
        fileSet.setProject(project);
        fileSet.setDir(dir);
        fileSet.setIncludes("**/*.properties");

        Properties2XML task = new Properties2XML();
        task.setProject(project);
        task.setDestdir("out" + extension);
        task.setExtension(extension);
        task.addConfiguredFileset(fileSet);
        task.execute();

        // It is read as ISO-8859-1, so the accented check passes only if the task writes that
        // letter as one byte in that encoding.
        return new String(Files.readAllBytes(new File(dir, "out" + extension + "/" + name).toPath()),
                "ISO-8859-1");
    }
}
