package norvora.docmaker.tools.index;

import norvora.docmaker.tools.analyze.DocBookAnalyzer;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.xml.sax.SAXException;

/**
 * DocBook indexing implementation.
 */
class DocBookIndexer extends IndexManager implements Indexer {

  /**
   * Instantiate this class with the specified location for the Lucene index. If
   * the location contains an existing index, it will be overwritten.
   * 
   * @param indexDirectory The location for the index.
   * @throws IndexerException If there is an error initializing the index.
   */
  protected DocBookIndexer(File indexDirectory) throws IndexerException {

    // The final argument true creates a new index and overwrites any existing one at this
    // location.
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
   * @see norvora.docmaker.tools.index.Indexer#addDocument(org.apache.lucene.document.Document)
   */
  public void addDocument(Document document) throws IndexerException {

    try {
      getIndexWriter().addDocument(document);
    } catch (IOException e) {
      // This message reads the section title field. A Document with no such field would throw
      // NullPointerException here instead of an IndexerException.
      throw new IndexerException(e, "Failed to index section \""
          + document.getField(Indexer.FIELD_SECTION_TITLE).stringValue() + "\".");
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.docmaker.tools.index.Indexer#index(java.io.File)
   */
  public void index(File file) throws IndexerException {

    try {
      SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
      // Only the name of the file's parent directory is used as the URI path. For example,
      // "/out/guide/book.xml" gives "guide/".
      parser.parse(file, new DocBookHandler(this, file.getParentFile()
          .getName()));

      // The writer is optimized and closed after the first file, so each DocBookIndexer can index
      // only one file.
      getIndexWriter().optimize();
      getIndexWriter().close();
    } catch (SAXException e) {
      // unwrap the IndexerException if needed
      if (e.getException() instanceof IndexerException) {
        // This rethrows the original IndexerException raised from addDocument, so its section
        // message is kept.
        throw (IndexerException) e.getException();
      } else {
        throw new IndexerException(e, "Index parsing error: " + file + ".");
      }
    } catch (Exception e) {
      // NOTE: wrap any exception
      throw new IndexerException(e, "Indexing error: " + file + ".");
    }

  }

}
