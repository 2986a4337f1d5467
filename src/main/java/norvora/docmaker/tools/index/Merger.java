package norvora.docmaker.tools.index;

import org.apache.lucene.store.Directory;

/**
 * Interface for merging index files.
 */
public interface Merger {

  /**
   * Merges the specified set of Lucene indexes.
   * 
   * @param indexes A set of Lucene directories, each containing a Lucene index.
   * @throws IndexerException If there is an error merging the indexes.
   */
  public void merge(Directory[] indexes) throws IndexerException;

}
