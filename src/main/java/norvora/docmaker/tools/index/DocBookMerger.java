package norvora.docmaker.tools.index;

import norvora.docmaker.tools.analyze.DocBookAnalyzer;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;

/**
 * DocBook index merging implementation.
 */
class DocBookMerger extends IndexManager implements Merger {

  /**
   * Instantiates this class with the specified location for the new Lucene
   * index. If the location contains an existing index, it will be overwritten.
   * 
   * @param indexDirectory The location for the new index.
   * @throws IndexerException If there is an error initializing the index.
   */
  protected DocBookMerger(File indexDirectory) throws IndexerException {

    // The final argument true overwrites any existing index in the target directory.
    try {
      setIndexWriter(new IndexWriter(indexDirectory, new DocBookAnalyzer(),
          true));
    } catch (IOException e) {
      // NOTE: wrap the exception
      throw new IndexerException(e, "Error creating the index writer for "
          + indexDirectory);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.docmaker.tools.index.Merger#merge(org.apache.lucene.store.Directory[])
   */
  public void merge(Directory[] directories) throws IndexerException {

    try {
      // The writer is closed after the merge, so merge can be called only once per instance.
      getIndexWriter().addIndexes(directories);
      getIndexWriter().optimize();
      getIndexWriter().close();
    } catch (Exception e) {
      // The writer is closed on failure too, so that its files and write lock are released.
      try {
        getIndexWriter().close();
      } catch (Exception closeError) {
        // the merging error is the one reported
      }
      // NOTE: wrap any exception
      throw new IndexerException(e, "Index merging error: " + directories + ".");
    }

  }

}
