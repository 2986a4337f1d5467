package norvora.docmaker.tools.anttasks;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ant task that turns each properties file in the nested filesets into an XML document with one
 * entry element per key, written under the destination directory with the same relative name.
 */
public class Properties2XML extends Task {
  /**
   * Holds the list of <code>FileSet</code>s to process.
   */
  private List fileSets = new ArrayList();

  /**
   * The name of the destination directory.
   */
  private String destDir;

  /**
   * The optional replacement extension for converted files.
   */
  private String extension;

  /**
   * Executes the task.
   * 
   * @throws BuildException If an error occurs.
   */
  public void execute() throws BuildException {
    Iterator i = this.fileSets.iterator();

    while (i.hasNext()) {
      FileSet fileSet = (FileSet) i.next();
      String[] files = fileSet.getDirectoryScanner(getProject())
          .getIncludedFiles();

      for (int j = 0; j < files.length; j++) {
        this.convertFile(fileSet.getDir(getProject()), files[j]);
      }
    }
  }

  /**
   * Converts the specified properties file.
   * 
   * @param baseDir The base directory of the source file.
   * @param fileName The name of the file to convert.
   * @throws BuildException If an error occurs.
   */
  private void convertFile(File baseDir, String fileName)
      throws BuildException {
    try {
      String outFileName;

      // A name with no '.' keeps all of it, and the extension follows it after a '.'. Example:
      // "a/b.properties" with ".xml" gives "a/b.xml"; with "xml" it also gives "a/b.xml".
      if (this.extension != null
          && fileName.lastIndexOf('.') <= fileName.lastIndexOf(File.separatorChar)) {
        outFileName = fileName + (this.extension.startsWith(".") ? "" : ".")
            + this.extension;
      } else if (this.extension != null) {
        if (this.extension.startsWith(".")) {
          outFileName = fileName.substring(0, fileName.lastIndexOf('.'))
              + this.extension;
        } else {
          outFileName = fileName.substring(0, fileName.lastIndexOf('.') + 1)
              + this.extension;
        }
      } else {
        // Without an extension the output keeps the source name, so it lands beside the source
        // only if destDir is the fileset's directory.
        outFileName = fileName;
      }

      // Load the properties file.
      Properties props = new Properties();

      InputStream in = new BufferedInputStream(new FileInputStream(new File(
          baseDir, fileName)));

      try {
        props.load(in);
      } finally {
        in.close();
      }

      // Build the output DOM.
      Document document = new DocumentImpl();
      Element root = document.createElement("properties");
 
      root.setAttribute("version", "1.0");

      // Keys come out in hash table order, not file order, so the entry order can differ from run
      // to run and from the source.
      Enumeration enumeration = props.keys();

      while (enumeration.hasMoreElements()) {
        String key = (String) enumeration.nextElement();
        Element entry = document.createElement("entry");

        entry.setAttribute("key", key);
        entry.appendChild(document.createTextNode(props.getProperty(key)));
        root.appendChild(entry);
      }

      // Output the resulting DOM to an XML file, in the encoding that it declares, making the
      // folders of a file from a sub-folder. A relative destDir is resolved against the project's
      // base directory.
      File outFile = new File(getProject().resolveFile(this.destDir), outFileName);

      outFile.getParentFile().mkdirs();

      Writer out = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(outFile), "ISO-8859-1"));
 
      XMLSerializer serializer = new XMLSerializer(new OutputFormat(
          "xml", "ISO-8859-1", true));

      serializer.setOutputCharStream(out);
      // The writer is closed on failure too.
      try {
        serializer.serialize(root);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      // Only IOExceptions are wrapped; a runtime failure while building or serializing the DOM
      // passes through unchanged.
      throw new BuildException("ERROR: Failed to convert: " + fileName, e);
    }
  }

  /**
   * Sets the extension that will be used for output files. This value replaces
   * the current extension.
   * 
   * @param extension The extension to use. If the extension specified starts
   *          with a "." then it replaces the current extension together with
   *          its "."; otherwise the current "." is kept and the new extension
   *          follows it.
   */
  public void setExtension(String extension) {
    this.extension = extension;
  }

  /**
   * Sets the name of the destination directory for the converted files.
   * 
   * @param destDir The name of the destination directory.
   */
  public void setDestdir(String destDir) {
    this.destDir = destDir;
  }

  /**
   * Adds a nested <code>FileSet</code>.
   * 
   * @param fileSet A fileset of files to convert.
   */
  public void addConfiguredFileset(FileSet fileSet) {
    this.fileSets.add(fileSet);
  }
}
