package norvora.docmaker.test.anttasks;

import norvora.docmaker.tools.anttasks.Index;
import norvora.docmaker.tools.anttasks.MergeIndex;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.tools.ant.Project;

//
// Implementation Notes
// --------------------
//
// The Index and MergeIndex tasks run through an Ant project, and the
// merged index is read back with Lucene.
//
public class IndexTestCase extends TestCase {

    /**
     * Indexes two DocBook files, merges their indexes, and searches the
     * merged index: each section's hit carries its link and titles.
     *
     * @throws Exception If the test fails.
     */
    public void testIndexAndMerge() throws Exception {

        // Each test gets a new temporary folder, so indexes of other tests never mix in.
        File dir = Files.createTempDirectory("index").toFile();

        // Two sections of one chapter. The first is expected to link to the chapter page and the
        // second to its own id.
        write(new File(dir, "docs/guide/book.xml"), "<book dm-title=\"Guide\">"
                + "<chapter id=\"ch1\" dm-title=\"Start\">"
                + "<section id=\"s1\" dm-title=\"Install\"><para>Unpack the Archive.</para></section>"
                + "<section id=\"s2\" dm-title=\"Configure\"><para>Edit settings.</para></section>"
                + "</chapter></book>");
        // The first section of an appendix links to the appendix page, as faq/ap.html below shows.
        write(new File(dir, "docs/faq/book.xml"), "<book dm-title=\"FAQ\">"
                + "<appendix id=\"ap\" dm-title=\"Terms\">"
                + "<section id=\"t1\" dm-title=\"Words\"><para>A workspace.</para></section>"
                + "</appendix></book>");

        Project project = new Project();
        project.init();

        // Each book's index goes to a folder named after the book under index, such as
        // index/guide/dm-index.
        index(new File(dir, "docs"), new File(dir, "index"), "*/book.xml");

        MergeIndex merge = new MergeIndex();
        merge.setProject(project);
        merge.setBaseDir(new File(dir, "index"));
        merge.setDestDir(new File(dir, "merged"));
        // This picks up the per-book index folders that the Index run made.
        merge.setIncludes("*/dm-index");
        merge.execute();

        // The search runs over the merged index only, so all three hits show the merge kept both
        // books.
        IndexSearcher searcher = new IndexSearcher(new File(dir, "merged").getPath());

        // The first section of a chapter links to the chapter's page.
        Document first = find(searcher, "archive");
        // The link is the book folder plus the chapter id and ".html", not the section id.
        assertEquals("guide/ch1.html", first.get("uri"));
        assertEquals("Guide", first.get("book-title"));
        assertEquals("Start", first.get("chapter-title"));
        assertEquals("Install", first.get("section-title"));

        assertEquals("guide/s2.html", find(searcher, "settings").get("uri"));
        assertEquals("faq/ap.html", find(searcher, "workspace").get("uri"));

        // Stop words are not indexed.
        assertEquals(0, searcher.search(new TermQuery(new Term("contents", "the"))).length());

        searcher.close();
    }

    /**
     * A nested section is indexed on its own and the outer one keeps the
     * text around it; a section outside any chapter, in a book with no
     * titles, is stored with empty titles.
     *
     * @throws Exception If the test fails.
     */
    public void testNestedUntitledSections() throws Exception {

        File dir = Files.createTempDirectory("index").toFile();

        // Outer text sits on both sides of the nested section. The book has no titles, so stored
        // titles must be empty strings, not null.
        write(new File(dir, "docs/notes/book.xml"), "<book><section id=\"o\">Outer"
                + "<section id=\"i\" dm-title=\"Inner\">Nested</section> after</section></book>");

        index(new File(dir, "docs"), new File(dir, "index"), "*/book.xml");

        IndexSearcher searcher = new IndexSearcher(new File(dir, "index/notes/dm-index").getPath());

        Document outer = find(searcher, "after");
        assertEquals("notes/o.html", outer.get("uri"));
        assertEquals("", outer.get("book-title"));
        assertEquals("", outer.get("chapter-title"));
        assertEquals("", outer.get("section-title"));
        // "Outer" is looked up as "outer" because the analyzer lower-cases words.
        assertEquals("notes/o.html", find(searcher, "outer").get("uri"));
        assertEquals("Inner", find(searcher, "nested").get("section-title"));

        searcher.close();
    }

    /**
     * The files of a selected directory are indexed; its sub-folders, such
     * as the index an earlier run left beside the file, are passed over.
     *
     * @throws Exception If the test fails.
     */
    public void testSelectedDirectory() throws Exception {

        File dir = Files.createTempDirectory("index").toFile();

        write(new File(dir, "guide/book.xml"), "<book dm-title=\"Guide\">"
                + "<chapter id=\"ch1\" dm-title=\"Start\">"
                + "<section id=\"s1\" dm-title=\"Install\">Unpack.</section></chapter></book>");

        // The second run finds the dm-index folder left by the first one beside book.xml. find
        // demands exactly one hit, so reading that folder as input would fail.
        for (int run = 0; run < 2; run++) {

            // A null destination writes the index beside each file, and "guide" selects a
            // directory rather than files.
            index(dir, null, "guide");
        }

        IndexSearcher searcher = new IndexSearcher(new File(dir, "guide/dm-index").getPath());

        assertEquals("guide/ch1.html", find(searcher, "unpack").get("uri"));

        searcher.close();
    }

    /**
     * Runs the Index task of a new project over a base directory, into a
     * destination directory or, for null, beside each file.
     */
    private static void index(File baseDir, File destDir, String includes) {

        Index index = new Index();
        index.setProject(new Project());
        index.setBaseDir(baseDir);
        index.setDestDir(destDir);
        index.setIncludes(includes);
        index.execute();
    }

    /**
     * Searches the contents field for one word that a single section holds.
     */
    private static Document find(IndexSearcher searcher, String word) throws Exception {

        Hits hits = searcher.search(new TermQuery(new Term("contents", word)));

        // The word is the failure message, and exactly one hit is required, so a section indexed
        // twice also fails.
        assertEquals(word, 1, hits.length());

        return hits.doc(0);
    }

    /**
     * Writes a file, making its folders.
     */
    static void write(File file, String text) throws Exception {

        // Files.write does not create missing folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
