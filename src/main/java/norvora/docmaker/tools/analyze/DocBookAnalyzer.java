package norvora.docmaker.tools.analyze;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Analyzer for the text of DocBook sections: words are tokenized,
 * lower-cased, and English stop words are dropped.
 */
public class DocBookAnalyzer extends Analyzer {

  /**
   * Returns the token stream for the text of a field.
   * 
   * @param fieldName The name of the field.
   * @param reader The text of the field.
   * @return A TokenStream.
   */
  public TokenStream tokenStream(String fieldName, Reader reader) {

    // Lower-casing runs before the stop filter, so "The" is matched against the lower-case stop
    // list and dropped; searches must use lower-case terms, such as "archive" for "Archive".
    return new StopFilter(new LowerCaseFilter(new StandardFilter(
        new StandardTokenizer(reader))), StopAnalyzer.ENGLISH_STOP_WORDS);

  }

}
