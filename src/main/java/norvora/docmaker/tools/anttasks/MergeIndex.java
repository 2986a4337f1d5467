package norvora.docmaker.tools.anttasks;

import norvora.docmaker.tools.index.IndexerException;
import norvora.docmaker.tools.index.IndexerFactory;
import norvora.docmaker.tools.index.Merger;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;

public class MergeIndex extends FileProcessingTask {

    /**
     * The Execute method of this task will merge all index directories
     * selected by the directory scanner beneath the current base directory
     * into an index stored in the dest directory.
     */
    public void execute() throws BuildException {

        super.execute();

        setThreadContextLoader();

        try {

            DirectoryScanner ds = getDirectoryScanner(getBaseDir());

            if (getDestDir() != null) {
                log("Destination directory " + getDestDir(), Project.MSG_VERBOSE);
            }

            log("Base directory " + getBaseDir(), Project.MSG_VERBOSE);

            // Only the directories selected by the scanner are merged; included files are ignored.
            merge(ds.getIncludedDirectories());

        } finally {

            restoreThreadContextLoader();
        }
    }

    //
    // Do the actual merging work for the selected index directories.
    // 
    protected void merge(String[] dirs) throws BuildException {

        // The array keeps the scanner's order, so sources are handed to the merger in that order.
        Directory[] indexDirs = new Directory[dirs.length];

        File indexDir = getDestDir();

        try {

            for (int i = 0; i < dirs.length; i++) {

                File sourceDir = new File(getBaseDir(), dirs[i]);

                // The false argument opens each existing index without creating or clearing it.
                indexDirs[i] = FSDirectory.getDirectory(sourceDir, false);

                log(sourceDir.toString(), Project.MSG_INFO);
            }

            log(" -> " + indexDir, Project.MSG_INFO);

            merge(indexDir, indexDirs);

        } catch (Exception e) {

            // On failure the whole destination directory is deleted, not only what the merge
            // wrote.
            if ((indexDir != null) &&
                    indexDir.exists()) {

                deleteAll(indexDir);
            }

            throw new BuildException("Index merging failed for " + indexDir, e);
        }
    }

    //
    // Create a merger (always for a DocBook merging) and call the
    // merger to create a merged index of the specified files in the
    // specified index directory.
    //
    protected void merge(File destDir, Directory[] indexDirs)
            throws BuildException {

        try {

            Merger merger = IndexerFactory.getDocBookMerger(destDir);

            merger.merge(indexDirs);

        } catch (IndexerException e) {

            throw new BuildException("Index merging failed.", e);
        }
    }
}
