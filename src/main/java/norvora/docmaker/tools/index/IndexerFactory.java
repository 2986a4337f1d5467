package norvora.docmaker.tools.index;

import java.io.File;

/**
 * Factory for creating indexers.
 */
public final class IndexerFactory {

  /**
   * Private constructor to prevent instantiation.
   */
  private IndexerFactory() {

    super();

  }

  /**
   * Returns an object for indexing DocBook.
   * 
   * @param indexDirectory The directory to store the index in.
   * @return An object that implements Indexer.
   * @throws IndexerException If there is an error creating the indexer.
   */
  public static Indexer getDocBookIndexer(File indexDirectory)
      throws IndexerException {

    // Each call creates a new index writer that overwrites any index already in the directory.
    return new DocBookIndexer(indexDirectory);

  }

  /**
   * Returns an object for merging DocBook indexes.
   * 
   * @param indexDirectory The directory to store the new, merged index in.
   * @return An object that implements Merger.
   * @throws IndexerException If there is an error creating the merger.
   */
  public static Merger getDocBookMerger(File indexDirectory)
      throws IndexerException {

    // The merged index replaces any index already in the directory.
    return new DocBookMerger(indexDirectory);

  }

}
