package norvora.docmaker.tools.anttasks;

import norvora.docmaker.tools.index.Indexer;
import norvora.docmaker.tools.index.IndexerException;
import norvora.docmaker.tools.index.IndexerFactory;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;

//
// Implementation Notes
// --------------------
// 
// Index is an Ant task that creates an index for each selected DocBook
// document. The indexing itself is carried out by a separate indexer
// module.
//
public class Index extends FileProcessingTask {

    private static final String INDEX_DIR_NAME = "dm-index";

    private String indexDirName;

    /**
     * The Execute method of this task will use the directory scanner to 
     * locate all of the source DocBook XML documents beneath the base 
     * directory, and then create an index for each of them. Indexing stops 
     * with a BuildException on the first source that cannot be processed.
     */
    public void execute() throws BuildException {

        super.execute();

        // The context loader is swapped before scanning and is always restored in the finally
        // block, even when indexing throws.
        setThreadContextLoader();

        try {

            DirectoryScanner ds = getDirectoryScanner(getBaseDir());

            if (getDestDir() != null) {
                log("Destination directory " + getDestDir(), Project.MSG_VERBOSE);
            } else {
                log("No destination directory.", Project.MSG_VERBOSE);
            }

            log("Base directory " + getBaseDir(), Project.MSG_VERBOSE);

            log("Index directory name " + getIndexDirName(), Project.MSG_VERBOSE);

            //
            // Process all files selected directly by the pattern
            // scanner.
            //
            String[] files = ds.getIncludedFiles();

            for (int i = 0; i < files.length; ++i) {

                index(files[i]);
            }

            //
            // Process all files in sub-directories, but only if
            // the sub directory itself was selected by the
            // directory scanner.
            //
            if (isScanIncludedDirectories()) {

                String[] directories = ds.getIncludedDirectories();

                for (int j = 0; j < directories.length; ++j) {

                    // Only the files directly in each selected directory are indexed; its
                    // sub-directories, such as an earlier index directory, are passed over.
                    files = new File(getBaseDir(), directories[j]).list();

                    log("Scanning directory " + directories[j], Project.MSG_VERBOSE);

                    for (int i = 0; i < files.length; ++i) {

                        // The name stays relative to the base directory so that getTargetDir can
                        // place the index in the matching spot under the destination directory.
                        String fileName = directories[j] + File.separator + files[i];

                        if (new File(getBaseDir(), fileName).isFile()) {

                            index(fileName);
                        }
                    }
                }
            }

        } finally {

            restoreThreadContextLoader();
        }
    }

    //
    // Do the actual indexing work for one document.
    //
    protected void index(String fileName) throws BuildException {

        File file = new File(getBaseDir(), fileName);

        File indexDir = getTargetDir(fileName);

        try {

            makeDestDirs(indexDir);

            log(file + " -> " + indexDir, Project.MSG_INFO);

            index(file, indexDir);

        } catch (Exception e) {

            // A partly written index directory is removed so that a failed run leaves no
            // half-built index behind.
            if ((indexDir != null) &&
                    indexDir.exists()) {

                deleteAll(indexDir);
            }

            throw new BuildException("Indexing failed for " + file, e);
        }
    }

    //
    // Create an indexer (always a DocBook indexer) and call the
    // indexer to create an index for the specified file in the
    // specified index directory.
    //
    protected void index(File file, File indexDir) throws BuildException {

        try {

            Indexer indexer = IndexerFactory.getDocBookIndexer(indexDir);

            indexer.index(file);

        } catch (IndexerException e) {

            throw new BuildException("Indexing failed.", e);
        }
    }

    //
    // Index name is relative to the source input file. If the source
    // file is in the current directory, then the index directory is
    // in the current directory, and so on...
    //
    protected File getTargetDir(String fileName) {

        if (getDestDir() != null) {

            // Example: file a/b.xml with destination directory out gives out/a/dm-index; with no
            // destination directory it gives base/a/dm-index.
            return new File((new File(getDestDir(), fileName))
                    .getParentFile(), getIndexDirName());
        }

        return new File((new File(getBaseDir(), fileName))
                .getParentFile(), getIndexDirName());
    }

    /**
     * The name of the directory to store index files into for a document. By
     * default, this is set to the value dm-index.
     * @return The name of the directory to store index files into for a document.
     */
    public String getIndexDirName() {

        if (indexDirName == null) {

            return Index.INDEX_DIR_NAME;
        }

        return indexDirName;
    }

    /**
     * Set the name of the directory to store index files into for a document.
     * @param indexDirName The name of the directory to store index files into for 
     * a document.
     */
    public void setIndexDirName(String indexDirName) {
        this.indexDirName = indexDirName;
    }

}
