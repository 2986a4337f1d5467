package norvora.docmaker.tools.index;

import java.util.Stack;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles parsing DocBook documentation and indexing it.
 * <p>
 * NOTE: this class is stateful. It is intended to be used by a single thread in
 * a single context.
 * </p>
 */
public class DocBookHandler extends DefaultHandler {

  /**
   * DocBook element name.
   */
  private static final String BOOK = "book";

  /**
   * DocBook element name.
   */
  private static final String CHAPTER = "chapter";

  /**
   * DocBook element name.
   */
  private static final String APPENDIX = "appendix";

  /**
   * DocBook element name.
   */
  private static final String SECTION = "section";

  /**
   * DocBook attribute name.
   */
  private static final String TITLE = "dm-title";

  /**
   * DocBook attribute name.
   */
  private static final String ID = "id";

  /**
   * Docbook indexer.
   */
  private Indexer indexer;

  /**
   * Current document being added to the index.
   */
  private Document document;

  /**
   * Documents of the enclosing sections, innermost on top; null stands for
   * text outside any section.
   */
  private Stack outerDocuments = new Stack();

  /**
   * Path to the file being indexed. All linkable section IDs belong to this
   * file.
   * <p>
   * This path will have been normalized to use forward slashes as separators.
   * If it is not empty, it will end in a forward slash ("/").
   * </p>
   */
  private String path;

  /**
   * Current chapter ID.
   */
  private String currentChapterID;

  /**
   * Current chapter title.
   */
  private String currentChapterTitle;

  /**
   * The book title.
   */
  private String bookTitle;

  /**
   * True if this is the first section in the current chapter.
   */
  private boolean firstSection;

  /**
   * Constructs an instance of this class.
   * 
   * @param indexer The target index.
   * @param path The path for the current DocBook file being parsed.
   */
  public DocBookHandler(Indexer indexer, String path) {
    super();
    setIndexer(indexer);
    setPath(path);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  public void characters(char[] chars, int offset, int length)
      throws SAXException {

    // Text inside a section is stored only while a section Document is open; characters outside
    // any section, such as chapter or book titles in the body, are dropped. The SAX parser may
    // split one run of text into several calls, so a section can hold many contents fields.
    if (getDocument() != null) {
      getDocument().add(
          new Field(Indexer.FIELD_CONTENTS, new String(chars, offset, length),
              false, true, true));
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String namespaceURI, String localName,
      String qualifiedName, Attributes attributes) throws SAXException {

    // Matching uses the qualified name, so a prefixed element such as "db:section" is not treated
    // as a section.
    if (SECTION.equals(qualifiedName)) {
      // A nested section sets the open Document aside until its own end tag, so the outer
      // section's remaining text goes back into the outer one.
      this.outerDocuments.push(getDocument());
      setDocument(new Document());
      // HTML fragment
      getDocument().add(
          new Field(Indexer.FIELD_URI, getURI(attributes.getValue("", ID)),
              true, false, false));
      // DocBook book; a missing title is stored as "", since a Field takes no null value
      getDocument().add(
          new Field(Indexer.FIELD_BOOK_TITLE, getBookTitle() == null ? ""
              : getBookTitle(), true, false, false));
      // DocBook chapter
      getDocument().add(
          new Field(Indexer.FIELD_CHAPTER_TITLE,
              getCurrentChapterTitle() == null ? "" : getCurrentChapterTitle(),
              true, false, false));
      // DocBook section
      getDocument().add(
          new Field(Indexer.FIELD_SECTION_TITLE, attributes.getValue("",
              TITLE) == null ? "" : attributes.getValue("", TITLE), true,
              false, false));
      // section is not the first one in the current chapter
      setFirstSection(false);
    } else if (CHAPTER.equals(qualifiedName)
        || APPENDIX.equals(qualifiedName)) {
      // save the chapter ID and title
      setCurrentChapterID(attributes.getValue("", ID));
      // Chapter and appendix state is only overwritten, never cleared, so sections appearing after
      // an appendix keep its ID and title.
      setCurrentChapterTitle(attributes.getValue("", TITLE));
      // mark the first section in the chapter
      setFirstSection(true);
    } else if (BOOK.equals(qualifiedName)) {
      // Book title, chapter title and section title come from the "dm-title" attribute. If it is
      // absent they are null, and are indexed as "".
      setBookTitle(attributes.getValue("", TITLE));
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName,
      String qualifiedName) throws SAXException {

    // Each section end tag submits the Document built since the matching start tag. An
    // IndexerException is wrapped in SAXException so it can leave the handler, and
    // DocBookIndexer.index unwraps it again.
    if (SECTION.equals(qualifiedName)) {
      // add finished section to the index
      try {
        getIndexer().addDocument(getDocument());
      } catch (IndexerException e) {
        // NOTE: wrap the exception
        throw new SAXException(e);
      }
      // Restoring the enclosing section's Document, or null outside any section, stops text that
      // follows the section from being added to it.
      setDocument((Document) this.outerDocuments.pop());
    }

  }

  /**
   * Returns a fully-qualified URI for the specified section ID. Handles first
   * section in each chapter.
   * 
   * @param sectionID The section ID.
   * @return A URI.
   */
  private String getURI(String sectionID) {

    // The first section of a chapter links to the chapter's page rather than its own ID. For
    // example, with path "guide/" and chapter "ch1", the URI is "guide/ch1.html". The flag is read
    // here, before startElement clears it.
    return getPath() + (isFirstSection() ? getCurrentChapterID() : sectionID)
        + ".html";

  }

  /**
   * Returns the current document being added to the index.
   * 
   * @return A Document.
   */
  private Document getDocument() {

    return document;

  }

  /**
   * Sets the current document being added to the index.
   * 
   * @param document A Document.
   */
  private void setDocument(Document document) {

    this.document = document;

  }

  /**
   * Returns the indexer being used.
   * 
   * @return An Indexer.
   */
  private Indexer getIndexer() {

    return indexer;

  }

  /**
   * Sets the indexer to use.
   * 
   * @param indexer An Indexer.
   */
  private void setIndexer(Indexer indexer) {

    this.indexer = indexer;

  }

  /**
   * Returns the current path.
   * 
   * @return A path.
   */
  private String getPath() {

    return path;

  }

  /**
   * Sets the current path, normalizing it to a URI-style (using forward
   * slashes).
   * 
   * @param path A filesystem path to the DocBook file being indexed.
   */
  private void setPath(String path) {

    // Both null and empty paths become "" so that URIs stay relative with no leading slash. For
    // example, "docs\\guide" becomes "docs/guide/".
    if (path == null || "".equals(path)) {
      this.path = "";
    } else {
      String newPath = path.replace('\\', '/');
      if (!newPath.endsWith("/")) {
        this.path = newPath + "/";
      } else {
        this.path = newPath;
      }
    }

  }

  /**
   * Returns the current chapter ID.
   * 
   * @return An ID.
   */
  private String getCurrentChapterID() {

    return currentChapterID;

  }

  /**
   * Sets the current chapter ID.
   * 
   * @param chapterID An ID.
   */
  private void setCurrentChapterID(String chapterID) {

    this.currentChapterID = chapterID;

  }

  /**
   * Returns true if the current section is the first in this chapter.
   * 
   * @return True or false.
   */
  private boolean isFirstSection() {

    return firstSection;

  }

  /**
   * Sets the flag that indicates whether the current section is the first in
   * this chapter.
   * 
   * @param firstSection True if the current section is the first in the
   *          chapter.
   */
  private void setFirstSection(boolean firstSection) {

    this.firstSection = firstSection;

  }

  /**
   * Returns the book title.
   * 
   * @return A title.
   */
  private String getBookTitle() {

    return bookTitle;

  }

  /**
   * Sets the book title.
   * 
   * @param title A title.
   */
  private void setBookTitle(String title) {

    this.bookTitle = title;

  }

  /**
   * Returns the current chapter title.
   * 
   * @return A title.
   */
  private String getCurrentChapterTitle() {

    return currentChapterTitle;

  }

  /**
   * Sets the current chapter title.
   * 
   * @param title A title.
   */
  private void setCurrentChapterTitle(String title) {

    this.currentChapterTitle = title;

  }

}
