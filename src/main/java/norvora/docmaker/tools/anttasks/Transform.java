package norvora.docmaker.tools.anttasks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.XSLTProcess;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.XMLCatalog;
import org.apache.tools.ant.util.JAXPUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A custom <code>transform</code> task.
 * <p>
 * Though Ant could already perform transformations, this task provides facilities
 * for manipulating the XML parser and stylesheet transformer. In particular, there
 * is support for:
 * <ul>
 *   <li>Setting XInclude on the parser.</li>
 *   <li>Turning on source location information for error messages in both the 
 *       stylesheet and source.</li>
 * </ul>
 */
public class Transform extends FileProcessingTask
  implements ErrorListener {

  /**
   * The name of the Xalan transformer factory class.
   */
  private static final String XALAN_FACTORY_CLASS = "org.apache.xalan.processor.TransformerFactoryImpl";

  /**
   * The name of the Xalan XSLTC transformer factory class.
   */
  private static final String XSLTC_FACTORY_CLASS = "org.apache.xalan.xsltc.trax.TransformerFactoryImpl";

  /**
   * The name of the Xerces parser class.
   */
  private static final String PARSER_CLASS = "org.apache.xerces.parsers.SAXParser";

  /**
   * The name of the Xerces parser configuration class.
   */
  private static final String PARSER_CONFIG_CLASS = "org.apache.xerces.xni.parser.XMLParserConfiguration";

  /**
   * The name of the Xerces parser configuration class, with XInclude support.
   */
  private static final String XINCLUDE_PARSER_CONFIG_CLASS = "org.apache.xerces.parsers.XIncludeParserConfiguration";

  /**
   * The name of the Xerces parser configuration class.
   */
  private static final String STANDARD_PARSER_CONFIG_CLASS = "org.apache.xerces.parsers.DTDConfiguration";

  /**
   * The name of the Xerces parser configuration class used for stylesheets.
   */
  private static final String STYLESHEET_PARSER_CONFIG_CLASS = "org.apache.xerces.parsers.NonValidatingConfiguration";

  /**
   * The name of the profiling trace listener class.
   */
  private static final String PROFILING_TRACE_LISTENER_CLASS = "norvora.docmaker.tools.profile.ProfilingTraceListener";

  /**
   * The name of the Xalan trace listener interface.
   */
  private static final String TRACE_LISTENER_INTF = "org.apache.xalan.trace.TraceListener";

  /**
   * The name of the profile manager interface.
   */
  private static final String PROFILE_MANAGER_INTF = "norvora.util.common.profile.ProfileManager";

  /**
   * The name of the default profile manager implementation.
   */
  private static final String PROFILE_MANAGER_CLASS = "norvora.util.common.profile.DefaultProfileManager";

  /**
   * Holds the stylesheet file.
   */
  private File stylesheet;

  /**
   * Holds the transformer profile file.
   */
  private File profile;

  /**
   * Holds the profile manager instance when the transformer profile option is
   * selected.
   */
  private Object profileManager;

  /**
   * Holds the output extension for generated files.
   */
  private String extension;

  /**
   * Holds the name of single input file for processing
   */
  private File inFile;

  /**
   * Holds the name of single output file for processing
   */
  private File outFile;

  /**
   * Holds the name of dependency directory.
   */
  private File dependDir;

  /**
   * Holds the extension for the dependency list files.
   */
  private String dependExtension;

  /**
   * Does the task use XInclude?
   */
  private boolean xInclude;

  /**
   * Does the task use XSLTC?
   */
  private boolean compile;

  /**
   * Does the task rely on location information in error messages?
   */
  private boolean locationInfo;

  /**
   * Holds a reference to the Ant catalog object.
   */
  private Reference xmlCatalogRef;

  /**
   * Holds the Ant catalog object.
   */
  private XMLCatalog xmlCatalog;

  /**
   * Holds additional parameters for use in the stylesheet.
   */
  private List parameters;

  /**
   * Holds additional properties to set in the output.
   */
  private List outputProperties;

  /**
   * Holds the stylesheet document.
   */
  private Templates templates;

  /**
   * Executes the task.
   * 
   * @throws BuildException If an error occurs.
   */
  public void execute() throws BuildException {
    super.execute();

    // Set the thread context loader so it doesn't cause problems
    // with optional task laoders.
    setThreadContextLoader();

    try {
      log("Applying stylesheet " + getStyle().getName(), Project.MSG_INFO);
      log("Stylesheet location " + getStyle(), Project.MSG_VERBOSE);
      log("XInclude " + this.isXInclude(), Project.MSG_VERBOSE);

      // Fileset mode runs only when neither in nor out is set; setting just one of them goes to
      // transformOne, which rejects it.
      if (this.getIn() == null && this.getOut() == null) {
        // No explicit source and destination files.
        DirectoryScanner scanner = this.getDirectoryScanner(this.
            getBaseDir());

        log("Destination directory " + this.getDestDir(), Project.MSG_VERBOSE);
        log("Base directory " + this.getBaseDir(), Project.MSG_VERBOSE);

        String[] files = scanner.getIncludedFiles();

        for (int i = 0; i < files.length; i++) {
          this.transform(files[i]);
        }

        // The files of an included directory are joined to the directory's name, so transform
        // resolves them against the base directory; its sub-directories are passed over. list()
        // returns null for a path that is not a directory, which would throw here.
        if (this.isScanIncludedDirectories()) {
          String dirs[] = scanner.getIncludedDirectories();

          for (int j = 0; j < dirs.length; j++) {
            File baseDir = new File(this.getBaseDir(), dirs[j]);

            files = baseDir.list();

            log("Scanning directory " + dirs[j], Project.MSG_VERBOSE);

            for (int i = 0; i < files.length; i++) {
              if (new File(baseDir, files[i]).isFile()) {
                this.transform(dirs[j] + File.separator + files[i]);
              }
            }
          }
        }
      } else {
        this.transformOne();
      }
    } finally {
      // The cached templates and class loader are released so the next execution reloads the
      // stylesheet, which may have changed. Profile data is written after cleanup and may replace
      // a build failure with a profile failure.
      this.restoreThreadContextLoader();
      this.setTaskClassLoader( null );
      this.setTemplates(null);

      // Save profile data if required.
      try {
        if (this.getProfile() != null) {
          this.writeProfile();
        }
      } catch (Exception e) {
        throw new BuildException("Failed to save profile data.", e);
      }
    }
  }
  
  /**
   * Performs a transformation.
   * 
   * @throws BuildException If an error occurs.
   */
  protected void transformOne() throws BuildException {
    if (this.getDestDir() != null) {
      throw new BuildException(
          "Cannot use the 'in' and 'out' attributes with the 'destdir' attribute.");
    }

    if (this.getIn() == null || this.getOut() == null) {
      throw new BuildException(
          "The 'in' and 'out' attributes must be used together.");
    }

    try {
      // Rebuilt when forced, or when the stylesheet or input is newer than the output. A missing
      // output has lastModified 0, so it is always rebuilt. Dependency lists are not consulted in
      // this mode.
      if (this.isForce()
          || this.getStyle().lastModified() > this.getOut().lastModified()
          || this.getIn().lastModified() > this.getOut().lastModified()) {
        this.makeDestDirs(this.getOut());
        this.log(this.getIn() + " -> " + this.getOut(), Project.MSG_INFO);
        this.transform(this.getIn(), this.getOut());
      } else {
        this.log("Skipping up-to-date file " + this.getIn(),
            Project.MSG_VERBOSE);
      }
    } catch (Exception e) {
      // If anything went wrong makes sure we don't leave a bogus output
      // file.
      if (this.getOut() != null && this.getOut().exists()) {
        this.getOut().delete();
      }

      throw new BuildException(
          "Transformation failed for " + this.getIn(), e);
    }
  }

  /**
   * Transform the specified file if it or any of its dependencies is newer
   * than the target file.
   * 
   * @param sourceFileName The name of the source document.
   * @throws BuildException If an error occurs.
   */
  protected void transform(String sourceFileName) throws BuildException {
    File sourceFile = new File(this.getBaseDir(), sourceFileName);
    File targetFile = this.getTargetFile(sourceFileName);

    try {
      // Checked from cheapest to dearest. The dependency list is read only when the force flag and
      // the stylesheet timestamp do not already decide it.
      if (this.isForce()
          || this.getStyle().lastModified() > targetFile.lastModified()
          || this.isOutOfDate(sourceFileName, targetFile.lastModified())) {
        this.makeDestDirs(targetFile);
        this.log(sourceFile + " -> " + targetFile,
            Project.MSG_INFO);

        this.transform(sourceFile, targetFile);
      } else {
        this.log("Skipping up-to-date file " + sourceFile,
            Project.MSG_VERBOSE);
      }
    } catch (Exception e) {
      // If anything went wrong makes sure we don't leave a bogus output
      // file.
      if (targetFile != null && targetFile.exists()) {
        targetFile.delete();
      }

      throw new BuildException("Transformation failed for " + sourceFile,
          e);
    }
  }

  /**
   * Checks if a target file's dependencies require a transformation.
   * 
   * @param sourceFileName The name of the source file to check.
   * @param targetLastModified The last modified date of the target file.
   * @return <code>true</code> if the target file is out of date.
   */
  protected boolean isOutOfDate(String sourceFileName,
      long targetLastModified) {
    File sourceFile = new File(this.getBaseDir(), sourceFileName);
    boolean outOfDate = false;
    long lastModified;
    BufferedReader depReader = null;

    // A missing source gives 0, so it never counts as newer than the target by itself.
    lastModified = sourceFile.lastModified();

    try {
      this.log("Source modified on " + new Date(lastModified),
          Project.MSG_VERBOSE);
      this.log("Target modified on " + new Date(targetLastModified),
          Project.MSG_VERBOSE);

      if (lastModified > targetLastModified) {
        outOfDate = true;
      } else if (this.getDependDir() != null) {
        String depFileName;
        File depListFile = this.getDependFile(sourceFileName);

        // A missing list file lands in the FileNotFoundException handler and leaves outOfDate
        // false, so only the source timestamp counts for that file.
        depReader = new BufferedReader(new FileReader(depListFile));

        // Stop checking when a dependency refers to a newer file.
        while (true) {
          depFileName = depReader.readLine();

          if (depFileName == null) {
            break;
          }

          // Each line of the list is a path relative to the source file's directory, not to the
          // base directory.
          File depFile = new File(sourceFile.getParentFile(), depFileName);

          if (depFile.lastModified() > targetLastModified) {
            this.log("Dependency " + depFile + " modified on "
                + new Date(depFile.lastModified()), Project.MSG_VERBOSE);
            outOfDate = true;
            break;
          }
        }
      }
    } catch (FileNotFoundException e) {
      this.log("No dependencies to check for " + sourceFile,
          Project.MSG_INFO);
    } catch (IOException e) {
      throw new BuildException(
          "Dependency check failed for " + sourceFile, e);
    } finally {
      // Make sure we close the dependency file list.
      if (depReader != null) {
        try {
          depReader.close();
        } catch (IOException e) {
          this.log("Could not close dependency file.", Project.MSG_WARN);
        }
      }
    }

    return outOfDate;
  }

  /**
   * Transform the specified file.
   * 
   * @param sourceFile The source file to use for the transformation.
   * @param targetFile The destination file for the transformation.
   * @throws BuildException If an error occurs.
   */
  protected void transform(File sourceFile, File targetFile)
      throws BuildException {
    try {
      Transformer transformer = this.getTransformer();
      // A new source parser is made for each file, while the compiled templates are shared.
      SAXSource source = this.getSAXSource(sourceFile, false);

      transformer.transform(source, new StreamResult(targetFile
          .getAbsolutePath()));
    } catch (TransformerException e) {
      throw new BuildException("Transformation failed.", e);
    }
  }

  /**
   * Creates the SAX source to use with the transformer.
   * 
   * @param inputFile The file to transform.
   * @param isStylesheet Whether the input file represents a stylesheet.
   * @return A new SAX source for the specified file.
   * @throws BuildException If an error occurs.
   */
  protected SAXSource getSAXSource(File inputFile, boolean isStylesheet)
      throws BuildException {
    try {
      InputSource source;

      // The stream opened here is not closed in this class, so closing it is left to the parser or
      // transformer.
      source = new InputSource(new BufferedInputStream(new FileInputStream(
          inputFile)));

      source.setSystemId(JAXPUtils.getSystemId(inputFile));

      if (isStylesheet) {
        return new SAXSource(this.getStylesheetParser(), source);
      } else {
        return new SAXSource(this.getSourceParser(), source);
      }
    } catch (Exception e) {
      // This message names the stylesheet even when a source document failed to load.
      throw new BuildException("Could not load the stylesheet.", e);
    }
  }

  /**
   * Get an XML reader for source document processing.
   * 
   * @return A reader for preparing the source document.
   * @throws BuildException If an error occurs.
   */
  protected XMLReader getSourceParser() throws BuildException {
    XMLReader sourceParser = null;
    
    try {
      this.log("Creating parser.", Project.MSG_VERBOSE);

      // The parser is loaded and built reflectively through loadClass, so its Xerces classes come
      // from the task's class loader rather than those Ant was started with.
      Constructor parserConstructor = this.loadClass(
          Transform.PARSER_CLASS).getConstructor(
          new Class[] { this.loadClass(Transform.PARSER_CONFIG_CLASS) });
      Class configClass;

      // XInclude is applied to source documents only. Stylesheets always use the non-validating
      // configuration.
      if (this.isXInclude()) {
        configClass = this.loadClass(Transform.XINCLUDE_PARSER_CONFIG_CLASS);
      } else {
        configClass = this.loadClass(Transform.STANDARD_PARSER_CONFIG_CLASS);
      }

      sourceParser = (XMLReader)parserConstructor.newInstance(
          new Object[] { configClass.newInstance() });

      if (this.getXMLCatalog() != null) {
        this.log("Setting entity resolver for parser.", Project.MSG_VERBOSE);

        sourceParser.setEntityResolver(this.getXMLCatalog());
      } else {
       this.log("No entity resolver set for parser.", Project.MSG_VERBOSE);
      }

      // Use a larger input buffer.
      sourceParser.setProperty("http://apache.org/xml/properties/input-buffer-size",
          new Integer(8 * 1024));
    } catch (Exception e) {
      throw new BuildException("Could not create the parser.", e );
    }
    
    return sourceParser;
  }

  /**
   * Get an XML reader for stylesheet processing.
   * 
   * @return A reader for preparing the stylesheet.
   * @throws BuildException If an error occurs.
   */
  protected XMLReader getStylesheetParser() throws BuildException {
    XMLReader stylesheetParser = null;
    
    try {
      this.log("Creating stylesheet parser.", Project.MSG_VERBOSE);

      Constructor parserConstructor = this.loadClass(
          Transform.PARSER_CLASS).getConstructor(
          new Class[] { this.loadClass(Transform.PARSER_CONFIG_CLASS) });

      stylesheetParser = (XMLReader)parserConstructor.newInstance(new Object[] {
          this.loadClass(Transform.STYLESHEET_PARSER_CONFIG_CLASS).newInstance() });

      // Use a larger input buffer.
      stylesheetParser.setProperty("http://apache.org/xml/properties/input-buffer-size",
          new Integer(8 * 1024));
    } catch (Exception e) {
      throw new BuildException("Could not create the stylesheet parser.", e );
    }
    
    return stylesheetParser;
  }

  /**
   * Get a new transformer instance.
   * 
   * @return A new transformer instance.
   * @throws BuildException If an error occurs.
   */
  protected Transformer getTransformer() throws BuildException {
    // Creates a transformer from the stylesheet templates and applies the
    // output properties and parameters from the build file.
    try {
      Transformer transformer = this.getTemplates().newTransformer();

      // Registering this task as the listener makes recoverable errors fatal, because error()
      // rethrows.
      transformer.setErrorListener(this);

      // Set the output properties specified in the build file.
      if (this.getOutputProperties() != null) {
        Iterator i = this.getOutputProperties().iterator();

        while (i.hasNext()) {
          XSLTProcess.OutputProperty prop = (XSLTProcess.OutputProperty) i
              .next();

          this.log("Setting output property: " + prop.getName() + "=\""
              + prop.getValue() + "\"", Project.MSG_VERBOSE);

          transformer.setOutputProperty(prop.getName(), prop.getValue());
        }
      }

      // Set the transformation parameters specified in the build file.
      if (this.getParameters() != null) {
        Iterator i = this.getParameters().iterator();

        while (i.hasNext()) {
          XSLTProcess.Param param = (XSLTProcess.Param) i.next();

          this.log("Setting stylesheet parameter: " + param.getName()
              + "=\"" + param.getExpression() + "\"", Project.MSG_VERBOSE);

          // Parameters that shouldUse() rejects are still logged above but not passed to the
          // transformer.
          if (param.shouldUse()) {
            transformer.setParameter(param.getName(), param.getExpression());
          }
        }
      }

      // If configured to profile the transformation, create a profiling trace
      // listener and configure the transformer to use it.
      if (!this.isCompile() && this.getProfile() != null) {
        this.configureForProfiling(transformer);
      }

      return transformer;
    } catch (TransformerConfigurationException e) {
      throw new BuildException("Could not create transformer: "
          + e.getMessageAndLocation(), e);
    }
  }

  /**
   * Configure a transformer for profiling.
   * 
   * @param transformer The transformer instance to configure.
   */
  protected void configureForProfiling(Transformer transformer) {
    try {
      // Create the trace listener instance.
      Object listener = this.loadClass(Transform.PROFILING_TRACE_LISTENER_CLASS)
          .getConstructor(
              new Class[] { this.loadClass(Transform.PROFILE_MANAGER_INTF) })
          .newInstance(new Object[] { this.getProfileManager() });

      // Calls the method TransformerImpl.getTraceManager() reflectively.
      Object traceManager = transformer.getClass().getMethod(
          "getTraceManager", null).invoke(transformer, null);

      // Add a TraceListener to the transformer.
      traceManager.getClass().getMethod(
          "addTraceListener",
          new Class[] { this.loadClass(Transform.TRACE_LISTENER_INTF) }).invoke(
          traceManager, new Object[] { listener });
    } catch (Exception e) {
      throw new BuildException("ERROR: Unable to configure transformer for profiling.", e);
    }
  }

  /**
   * Get the profile manager instance.
   * 
   * @return The profile manager instance.
   */
  protected Object getProfileManager() throws Exception {
    // Created lazily and kept across calls, so every transformation in the run records into the
    // same manager that writeProfile saves.
    if ( this.profileManager == null ) {
      this.profileManager = this.loadClass(Transform.PROFILE_MANAGER_CLASS).newInstance();
    } 
    
    return this.profileManager;
  }
  

  /**
   * Writes the profile data for this execution to a file.
   * 
   * @throws Exception If an error occurs.
   */
  protected void writeProfile() throws Exception {
    PrintWriter profileOutput = null;

    try {
      this.log("Saving execution profile to "
          + this.getProfile().getAbsolutePath(), Project.MSG_INFO);

      profileOutput = new PrintWriter(new BufferedWriter(new FileWriter(
          this.getProfile())));

      // The profile manager is reached by reflection, so writeCSV must take exactly a PrintWriter.
      this.getProfileManager().getClass().getMethod("writeCSV",
          new Class[] { PrintWriter.class }).invoke(this.getProfileManager(),
          new Object[] { profileOutput });
    } finally {
      if (profileOutput != null) {
        profileOutput.close();
      }
    }
  }

  /**
   * Retrieves a stylesheet template.
   * 
   * @return A stylesheet template.
   * @throws BuildException If an error occurs.
   */
  protected Templates getTemplates() throws BuildException {
    // The stylesheet is parsed and compiled once per execution and then reused for every file,
    // until execute clears it.
    if (this.templates == null) {
      try {
        SAXSource source = this
            .getSAXSource(this.getStyle(), true);

        this.setTemplates(this.getTransformerFactory().newTemplates(source));
      } catch (TransformerConfigurationException e) {
        throw new BuildException("Could not load the stylesheet: "
            + e.getMessageAndLocation(), e);
      }
    }

    return this.templates;
  }

  /**
   * Sets the stylesheet object model.
   * 
   * @param templates
   *          The new stylesheet object model.
   */
  protected void setTemplates(Templates templates) {
    this.templates = templates;
  }

  /**
   * Retrieves an instance of the transformer factory.
   * 
   * @return A new stylesheet transformer factory.
   * @throws BuildException If an error occurs.
   */
  protected TransformerFactory getTransformerFactory() throws BuildException {
    try {
      Class factoryClass;

      // The factory class is chosen by name rather than through the JAXP lookup, so the compile
      // flag alone picks XSLTC or interpretive Xalan.
      if (this.isCompile()) {
        factoryClass = this.loadClass(Transform.XSLTC_FACTORY_CLASS);
      } else {
        factoryClass = this.loadClass(Transform.XALAN_FACTORY_CLASS);
      }

      TransformerFactory factory = (TransformerFactory) factoryClass.newInstance();

      factory.setErrorListener(this);

      // Set the catalog as a URI resolver.
      if (this.getXMLCatalog() != null) {
        this.log("Setting URI resolver for transformer factory.", Project.MSG_VERBOSE);

        factory.setURIResolver(this.getXMLCatalog());
      } else {
        this.log("No URI resolver set for transformer factory.", Project.MSG_VERBOSE);
      }

      if (this.isLocationInfo()) {
        // Factories that do not know the attribute throw IllegalArgumentException, so the option
        // is dropped with a warning instead of failing the build.
        try {
          factory.setAttribute("http://xml.apache.org/xalan/properties/source-location",
              Boolean.TRUE);

          this.log("Enabled source location information for transformer factory.",
            Project.MSG_VERBOSE );
        } catch ( IllegalArgumentException e ) {
          this.log( "Source location information not supported. Option not enabled.",
              Project.MSG_WARN );
        }
      }

      return factory;
    } catch (Exception e) {
      throw new BuildException("Could not create the transformer factory.", e);
    }
  }

  /**
   * Return the destination file for the specified source file.
   * 
   * @param sourceFileName
   *          The name of the source file.
   * @return The destination file object.
   */
  protected File getTargetFile(String sourceFileName) {
    return new File(this.getDestDir(), this.changeExtension(sourceFileName,
        this.getExtension()));
  }

  /**
   * Return the dependency list file for the specified source file.
   * 
   * @param sourceFileName
   *          The name of the source file.
   * @return The dependency list file object.
   */
  protected File getDependFile(String sourceFileName) {
    return new File(this.getDependDir(), this.changeExtension(sourceFileName,
        this.getDependExtension()));
  }

  /**
   * Sets the extension for a file.
   * 
   * @param fileName
   *          The name of the file to modify.
   * @param extension
   *          The extension to use for the file.
   * @return A string containing the modified file name.
   */
  protected String changeExtension(String fileName, String extension) {
    // A null extension keeps the name as it is. Otherwise everything from the last '.' of the
    // file's own name is replaced; "" strips it; "html" and ".html" both turn "d/x.xml" into
    // "d/x.html". A name with no '.' keeps all of it, so "d/x" becomes "d/x.html".
    StringBuffer newFileName = new StringBuffer(fileName);

    if (extension != null) {
      if (fileName.lastIndexOf('.') > fileName.lastIndexOf(File.separatorChar)) {
        newFileName.delete(fileName.lastIndexOf('.'), fileName.length());
      }

      if (!"".equals(extension) && !extension.startsWith(".")) {
        newFileName.append('.');
      }

      newFileName.append(extension);
    }

    return newFileName.toString();
  }

  /**
   * Set the reference to an Apache Ant <code>XMLCatalog</code> object. This
   * value is normally set by Apache Ant.
   * 
   * @param xmlCatalogRef
   *          The reference to the <code>XMLCatalog</code> object.
   */
  public void setXMLCatalogRef(Reference xmlCatalogRef) {
    this.xmlCatalogRef = xmlCatalogRef;
  }

  /**
   * Create a stylesheet parameter.
   * 
   * @return The parameter object.
   */
  public XSLTProcess.Param createParam() {
    XSLTProcess.Param param = new XSLTProcess.Param();

    this.getParameters().add(param);

    return param;
  }

  /**
   * Create an output property.
   * 
   * @return The output property object.
   */
  public XSLTProcess.OutputProperty createOutputProperty() {
    XSLTProcess.OutputProperty property = new XSLTProcess.OutputProperty();

    this.getOutputProperties().add(property);

    return property;
  }

  public void setDependDir(File dependDir) {
    this.dependDir = dependDir;
  }

  /**
   * Sets the target file extension.
   * 
   * @param extension The new target file extension.
   */
  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setDependExtension(String dependExtension) {
    this.dependExtension = dependExtension;
  }

  /**
   * Sets whether XInclude is used.
   * 
   * @param xInclude Whether the transformer and parser should support
   *          XInclude.
   */
  public void setXInclude(boolean xInclude) {
    this.xInclude = xInclude;
  }

  /**
   * Sets whether XSLTC is used.
   * 
   * @param compile Whether the transformer should compile the stylesheet.
   */
  public void setCompile(boolean compile) {
    this.compile = compile;
  }

  public void setLocationInfo(boolean locationInfo) {
    this.locationInfo = locationInfo;
  }

  /**
   * Sets the name of the stylesheet file.
   * 
   * @param stylesheet The name of the stylesheet file.
   */
  public void setStyle(File stylesheet) {
    this.stylesheet = stylesheet;
  }

  /**
   * Sets the name of the single input file.
   * 
   * @param inFile The name of the single input file.
   */
  public void setIn(File inFile) {
    this.inFile = inFile;
  }

  /**
   * Sets the name of the single output file.
   * 
   * @param outFile The name of the single output file.
   */
  public void setOut(File outFile) {
    this.outFile = outFile;
  }

  /**
   * Sets the name of the profile output file.
   * 
   * @param profile The name of the profile output file.
   */
  public void setProfile(File profile) {
    this.profile = profile;
  }

  protected File getDependDir() {
    return this.dependDir;
  }

  /**
   * Returns the output file extension.
   * 
   * @return The output file extension.
   */
  protected String getExtension() {
    return this.extension;
  }

  protected String getDependExtension() {
    return this.dependExtension;
  }

  /**
   * Returns whether XInclude is used.
   * 
   * @return Whether XInclude is used.
   */
  protected boolean isXInclude() {
    return this.xInclude;
  }

  /**
   * Returns whether XSLTC is used.
   * 
   * @return Whether XSLTC is used.
   */
  protected boolean isCompile() {
    return this.compile;
  }

  protected boolean isLocationInfo() {
    return this.locationInfo;
  }

  /**
   * Returns the stylesheet file.
   * 
   * @return The stylesheet file.
   */
  protected File getStyle() {
    return this.stylesheet;
  }

  /**
   * Returns the single input file.
   * 
   * @return The single input file.
   */
  protected File getIn() {
    return this.inFile;
  }

  /**
   * Returns the single output file.
   * 
   * @return The single output file.
   */
  protected File getOut() {
    return this.outFile;
  }
  
  /**
   * Returns the profile output file.
   * 
   * @return The profile output file.
   */
  protected File getProfile() {
    return this.profile;
  }
  
  /**
   * Get the XML catalog containing all remote entity resolution.
   * 
   * @return The XML catalog.
   */
  protected XMLCatalog getXMLCatalog() {
    // The reference is resolved on first use, because the project must be set before it can be
    // looked up.
    if (this.xmlCatalog == null && this.getXMLCatalogRef() != null) {
      this.xmlCatalog = (XMLCatalog) this.getXMLCatalogRef()
          .getReferencedObject(this.getProject());
    }

    return this.xmlCatalog;
  }

  /**
   * Gets the reference to an Ant catalog object.
   * 
   * @return The reference to the catalog object.
   */
  protected Reference getXMLCatalogRef() {
    return this.xmlCatalogRef;
  }

  /**
   * Get the list of stylesheet parameters for the transformation.
   * 
   * @return The list of stylesheet parameters.
   */
  protected List getParameters() {
    if (parameters == null) {
      parameters = new ArrayList();
    }
    return parameters;
  }

  /**
   * Get the list of output properties for the transformation.
   * 
   * @return The list of output properties.
   */
  protected List getOutputProperties() {
    if (this.outputProperties == null) {
      this.outputProperties = new ArrayList();
    }
    return this.outputProperties;
  }

  /**
   * Writes a warning message to the log
   * 
   * @param e
   *          The warning exception.
   */
  public void warning(TransformerException e) {
    // Warnings never stop the transformation. The full location shows only in verbose output.
    this.log(e.getMessage(), Project.MSG_INFO);
    this.log(e.getMessageAndLocation(), Project.MSG_VERBOSE);
  }
  

  /**
   * Writes an error message to the log
   * 
   * @param e
   *          The error exception.
   * @throws TransformerException Will throw the exception received as
   *         a parameter.
   */
  public void error(TransformerException e) throws TransformerException {
    this.log(e.getMessageAndLocation(), Project.MSG_ERR);
    // Rethrowing aborts the transformation on the first error rather than letting the processor
    // continue.
    throw e;
  }

  /**
   * Writes a fatal error message to the log
   * 
   * @param e
   *          The fatal error exception.
   * @throws TransformerException Will throw the exception received as
   *         a parameter.
   */
  public void fatalError(TransformerException e) throws TransformerException {
    this.log(e.getMessageAndLocation(), Project.MSG_ERR);
    throw e;
  }
}
