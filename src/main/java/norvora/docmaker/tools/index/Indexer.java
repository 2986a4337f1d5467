package norvora.docmaker.tools.index;

import java.io.File;

import org.apache.lucene.document.Document;

/**
 * Interface for indexing DocBook.
 */
public interface Indexer {

  /** Indexable URI field. */
  public static final String FIELD_URI = "uri";

  /** Indexable HTML contents field. */
  public static final String FIELD_CONTENTS = "contents";

  /** DocBook section title field. */
  public static final String FIELD_SECTION_TITLE = "section-title";

  /** DocBook chapter title field. */
  public static final String FIELD_CHAPTER_TITLE = "chapter-title";

  /** DocBook book title field. */
  public static final String FIELD_BOOK_TITLE = "book-title";

  /**
   * Adds a single document to the index.
   * 
   * @param document A Lucene document.
   * @throws IndexerException If the document cannot be added to the index.
   */
  public void addDocument(Document document) throws IndexerException;

  /**
   * Adds the specified file to the index for full-text searching.
   * 
   * @param file The DocBook file.
   * @throws IndexerException If the file cannot be indexed.
   */
  public void index(File file) throws IndexerException;

}
