package norvora.docmaker.tools.index;

import org.apache.lucene.index.IndexWriter;

/**
 * Common functionality for a manager of a Lucene index.
 */
public abstract class IndexManager {

  /**
   * The Lucene index writer.
   */
  private IndexWriter indexWriter;

  /**
   * Returns the index writer managed by this class.
   * 
   * @return The Lucene index writer.
   */
  protected IndexWriter getIndexWriter() {

    // This is null until a subclass constructor sets it.
    return indexWriter;

  }

  /**
   * Sets the index writer managed by this class.
   * 
   * @param indexWriter The Lucene index writer.
   */
  protected void setIndexWriter(IndexWriter indexWriter) {

    this.indexWriter = indexWriter;

  }

}
