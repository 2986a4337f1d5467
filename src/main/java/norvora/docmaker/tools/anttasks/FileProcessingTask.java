package norvora.docmaker.tools.anttasks;

import java.beans.Introspector;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.SubBuildListener;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

//
// Implementation Notes
// --------------------
//
// This class is the base for the Document Maker Tools Ant tasks. It
// implements common activities in one place: the base directory and
// destination directory attributes, directory scanning (inherited from
// MatchingTask), and class loader management.
//
// Class Loading
// -------------
//
// All task class loading goes through the methods loadClass and
// setTaskClassLoader. The task class loader is created only when it is
// first needed, from the named classpath supplied via the Ant task
// classpathref attribute and held in the variable classpathRef. It is
// used for loading classes by name, and it becomes the context class
// loader for the current thread while the task runs.
//
// Class loaders created through the Ant framework are cached and cleaned
// up in buildFinished, which acts as an Ant build listener. Registration
// of this listener is carried out in the execute method of this class.
// The remaining listener callbacks are do nothing implementations.
//
public abstract class FileProcessingTask extends MatchingTask
        implements SubBuildListener {

    //
    // Task class loaders shared by all tasks, keyed by the classpath
    // reference id. Each cached loader is cleaned up when the build
    // finishes.
    //
    private static Map taskClassLoaders;

    private File baseDir;

    private File destDir;

    private boolean force;

    private boolean scanIncludedDirectories = true;

    private Reference classpathRef;

    private ClassLoader taskClassLoader;

    private ClassLoader originalThreadContextClassLoader;

    public void execute() throws BuildException {
        // Registering as a build listener lets buildFinished release the shared class loader
        // cache; subclasses must call super.execute for that to happen.
        getProject().addBuildListener(this);
    }

    public void subBuildFinished(BuildEvent event) {
        // A sub-build finishing also clears the cache, so loaders are not kept across nested
        // builds.
        buildFinished(event);
    }

    public void subBuildStarted(BuildEvent event) {
    }

    public void buildFinished(BuildEvent event) {

        if (taskClassLoaders != null) {

            // The cache is static and shared by every task instance, so this clears loaders that
            // other tasks may have created.
            Iterator i = taskClassLoaders.keySet().iterator();

            log("Clearing cached class loaders....", Project.MSG_VERBOSE);

            while (i.hasNext()) {

                String key = (String) i.next();

                AntClassLoader cl = (AntClassLoader) taskClassLoaders.get(key);

                // Cleanup closes the resources each AntClassLoader holds; the cache is then
                // dropped so the next use builds fresh loaders.
                log("  Cached class loader: \"" + key + "\" -> " + cl, Project.MSG_DEBUG);

                cl.cleanup();
            }

            // Setting the map to null lets getTaskClassLoaders rebuild it lazily, and stops a
            // second finish event from cleaning the same loaders twice.
            taskClassLoaders = null;

            log("Cached class loaders cleared.", Project.MSG_VERBOSE);
        }
    }

    public void buildStarted(BuildEvent event) {
    }

    public void messageLogged(BuildEvent event) {
    }

    public void targetFinished(BuildEvent event) {
    }

    public void targetStarted(BuildEvent event) {
    }

    public void taskFinished(BuildEvent event) {
    }

    public void taskStarted(BuildEvent event) {
    }

    /**
     * Specify the dest directory that is the root of the target directory for a 
     * task operation.
     * @param destDir The dest directory that is the root of the target directory 
     * for a task operation.
     */
    public void setDestDir(File destDir) {

        this.destDir = destDir;
    }

    /**
     * Specify the base directory that is the root of the source directory for a 
     * task operation.
     * @param baseDir The base directory that is the root of the source directory 
     * for a task operation.
     */
    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * The base directory for this task is the value explicitly supplied for 
     * this task by the Ant Build file. If a base directory is not supplied, 
     * the current working directory is used; if the supplied base directory 
     * does not exist, a BuildException will be thrown.
     * @return The base directory for this task.
     */
    protected File getBaseDir() {

        // When no base directory is set, the resolved working directory is stored, so later calls
        // return the same File without resolving again.
        if (baseDir == null) {

            //
            // By default, the base directory is the current working directory,
            // which can be accessed via the project resolveFile method using
            // a relative file name of . (dot).
            //
            baseDir = getProject().resolveFile(".");

        } else if (!baseDir.exists()) {

            //
            // An explicit base directory name has been set, but no such
            // directory exists.
            //
            throw new BuildException("The document base directory does not exist.");
        }

        return baseDir;
    }

    /**
     * The destination directory for this task is the value explicitly supplied for this 
     * task by the Ant Build file, or null if none is supplied. No attempt is made to
     * create the destination directory at this point.
     * @return The destination directory for this task.
     */
    protected File getDestDir() {

        //
        // This method depends on the derived classes to make sure that the value
        // is not null before attempting to use it for destination file name
        // calculations. To this end, the null value, if it occurs, must not be
        // treated as an error state, since a task is perfectly valid without an 
        // explicit destination directory.
        //
        return destDir;
    }

    /**
     * The classpath to load classes from.
     * @param classpathRef The classpath to load classes from.
     */
    public void setClasspathRef(Reference classpathRef) {
        this.classpathRef = classpathRef;
    }

    /**
     * The named classpath to load classes from.
     * @return The named classpath to load classes from,
     * or null if none is supplied.
     */
    protected Reference getClasspathRef() {
        return classpathRef;
    }

    /**
     * The cache of task class loaders, keyed by classpath reference id. 
     * The cached loaders are cleaned up when the build finishes.
     * @return Map The collection of in-memory task class loaders. 
     */

    protected Map getTaskClassLoaders() {

        if (taskClassLoaders == null) {

            taskClassLoaders = new HashMap();
        }

        return taskClassLoaders;
    }

    protected ClassLoader getOriginalThreadContextClassLoader() {
        return originalThreadContextClassLoader;
    }

    protected void setOriginalThreadContextClassLoader(ClassLoader classLoader) {
        this.originalThreadContextClassLoader = classLoader;
    }

    protected ClassLoader getTaskClassLoader() {

        // The loader is chosen once per task instance; later calls reuse it even if the classpath
        // reference changes.
        if (taskClassLoader == null) {

            if (getClasspathRef() == null) {

                //
                // A classpath, supplied using classpathref, has not been
                // provided by the user, so the task class loader will
                // default to the parent classloader.
                //
                log("No local task class loader needed.", Project.MSG_VERBOSE);

                setTaskClassLoader(getParentClassLoader());

            } else {

                // Loaders are keyed only by the reference id, so two tasks naming the same
                // classpathref share one loader and its loaded classes.
                String key = getClasspathRef().getRefId();

                AntClassLoader cl = (AntClassLoader) getTaskClassLoaders().get(key);

                if (cl == null) {

                    //
                    // A classpath has been supplied using classpathref.
                    // Use it to create a class loader and make it a child
                    // first loader.
                    //
                    log("Creating new task class loader for " + getClasspathRef().getRefId(),
                            Project.MSG_VERBOSE);

                    Path p = new Path(getProject());

                    p.setRefid(getClasspathRef());

                    cl = getProject().createClassLoader(p);

                    // Child-first lookup lets classes on the supplied classpath take priority over
                    // copies seen through the parent.
                    cl.setParentFirst(false);

                    // The parent comes from getParentClassLoader, so a saved context loader is
                    // preferred over the current one.
                    cl.setParent(getParentClassLoader());

                    //
                    // Always load the JDK XML APIs from the parent, since using
                    // API class versions from the class loader classpath would
                    // cause cast exceptions and instanceof checks to fail.
                    //
                    cl.addSystemPackageRoot("javax.xml");
                    // These roots, like javax.xml, are always asked of the parent despite
                    // child-first lookup, which keeps DOM and SAX types identical to the ones the
                    // JDK uses.
                    cl.addSystemPackageRoot("org.xml.sax");
                    cl.addSystemPackageRoot("org.w3c.dom");

                    log("Task classpath: " + cl.getClasspath(), Project.MSG_VERBOSE);

                    log("Caching task class loader " + getClasspathRef().getRefId(),
                            Project.MSG_VERBOSE);

                    getTaskClassLoaders().put(key, cl);

                } else {

                    log("Using cached task class loader " + getClasspathRef().getRefId(),
                            Project.MSG_VERBOSE);
                }

                setTaskClassLoader(cl);
            }
        }

        return taskClassLoader;
    }

    protected void setTaskClassLoader(ClassLoader taskClassLoader) {

        //
        // The use of a plain ClassLoader means that a class loader other than
        // the AntClassLoader may be used by this task without running
        // the risk of a cast exception. However, this does mean that we do
        // not know if we are really dealing with an instance of AntClassLoader. 
        //

        log("Setting task classloader: " + taskClassLoader, Project.MSG_DEBUG);

        // Passing null resets the task loader so the next getTaskClassLoader call chooses it
        // again.
        this.taskClassLoader = taskClassLoader;

        //
        // Flush the introspector cache when the task class loader is cleared.
        //
        if (taskClassLoader == null) {

            log("Flushing introspector caches.", Project.MSG_DEBUG);

            // The introspector caches bean information per class, and flushing it here keeps it
            // from holding classes from a loader that is being released.
            Introspector.flushCaches();

            log("Introspector caches flushed.", Project.MSG_DEBUG);
        }
    }

    protected ClassLoader getParentClassLoader() {

        ClassLoader classLoader = null;

        // The order is saved context loader, then current context loader, then Ant core loader,
        // then system loader; the first non-null one wins.
        if (getOriginalThreadContextClassLoader() != null) {

            log("Using saved thread context class loader as parent.", Project.MSG_VERBOSE);

            classLoader = getOriginalThreadContextClassLoader();

        } else if (Thread.currentThread().getContextClassLoader() != null) {

            log("Using unsaved thread context class loader as parent.", Project.MSG_VERBOSE);

            classLoader = Thread.currentThread().getContextClassLoader();

        } else if (getProject().getCoreLoader() != null) {

            log("Using Ant core class loader as parent.", Project.MSG_VERBOSE);

            classLoader = getProject().getCoreLoader();

        } else {

            log("Using system class loader as parent.", Project.MSG_VERBOSE);

            classLoader = ClassLoader.getSystemClassLoader();
        }

        return classLoader;
    }

    protected void setThreadContextLoader() {

        // The original is saved only once, so nested calls do not overwrite it with the task
        // loader already installed.
        if (getOriginalThreadContextClassLoader() == null) {

            log("Saving original thread context class loader.", Project.MSG_VERBOSE);

            setOriginalThreadContextClassLoader(Thread.currentThread()
                    .getContextClassLoader());

            log("Thread context class loader saved: " +
                    getOriginalThreadContextClassLoader(), Project.MSG_DEBUG);
        }

        log("Setting new thread context class loader.", Project.MSG_VERBOSE);

        // This must follow the save above, because getTaskClassLoader may read the saved loader
        // when it picks a parent.
        Thread.currentThread().setContextClassLoader(getTaskClassLoader());

        log("Thread context class loader changed: " + getTaskClassLoader(), Project.MSG_DEBUG);
    }

    protected void restoreThreadContextLoader() {

        // Clearing the saved loader after restoring lets a later setThreadContextLoader save
        // again; without a prior save, restore does nothing.
        if (getOriginalThreadContextClassLoader() != null) {

            log("Restoring original thread context class loader.", Project.MSG_VERBOSE);

            Thread.currentThread().setContextClassLoader(getOriginalThreadContextClassLoader());

            log("Thread context class loader restored: " +
                    getOriginalThreadContextClassLoader(), Project.MSG_DEBUG);

            setOriginalThreadContextClassLoader(null);

        } else {

            log("No original saved thread context class loader to restore.", Project.MSG_VERBOSE);
        }
    }

    protected Class loadClass(String className) throws ClassNotFoundException {

        log("Loading class from task class loader: " + className, Project.MSG_DEBUG);

        // Classes are initialised when loaded, and are resolved through the task loader rather
        // than the loader of this class.
        return Class.forName(className, true, getTaskClassLoader());
    }

    /**
     * Check if the directories matched by the directory scanner are to be 
     * included when building the list of files for processing.
     * @return boolean whether directories are included when selecting files. 
     */
    protected boolean isScanIncludedDirectories() {
        return scanIncludedDirectories;
    }

    /**
     * Sets whether, when selecting files, directories matched by 
     * the directory scanner are to be included when building the list of files 
     * for processing.
     * @param scanIncludedDirectories True if the directories matched by the 
     * directory scanner are to be included when selecting files.
     */
    public void setScanIncludedDirectories(boolean scanIncludedDirectories) {
        this.scanIncludedDirectories = scanIncludedDirectories;
    }

    /**
     * Make all directories in a target file path. If a supplied target file path is
     * actually an existing directory, then the whole path represents a directory name.
     * Otherwise, all but the last part of a target file path represents the
     * directory name, where the last part of the path represents the actual file name
     * of the target file.
     * @param file A target file path to create directories for.
     * @throws org.apache.tools.ant.BuildException
     */
    protected void makeDestDirs(File file) throws BuildException {

        if (file != null) {

            File dir;

            // An existing directory is used as the directory itself; anything else, including a
            // directory path that does not exist yet, is treated as a file and its parent is
            // created.
            if (file.isDirectory()) {
                dir = file;
            } else {
                dir = file.getParentFile();
            }

            if (dir != null) {

                if (!dir.exists()) {

                    log("Making directories for " + dir, Project.MSG_VERBOSE);

                    // mkdirs returning false is an error only when the directory still does not
                    // exist at this point.
                    if (!dir.mkdirs()) {

                        throw new BuildException("Could not create directory " + dir);
                    }
                }
            }
        }
    }

    /**
     * Specify the force flag.
     * @param force True if the task is forced.
     */
    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * The force setting for this task.
     * @return The force setting for this task.
     */
    protected boolean isForce() {
        return force;
    }

    /**
     * Delete a file or directory and all its contents. The method is safe
     * for inexistent files, null File objects, and sub-directories.
     * @param target The file or directory to be deleted.
     * @return True if the target does not exist, or if the file or the
     * whole file tree rooted at the existing directory was deleted;
     * false for a null target or if any deletion failed.
     */
    protected boolean deleteAll( File target ) {

        boolean status = true;

        //
        // A null target file reference is reported as a failure.
        //
        if ( target != null ) {
            
            if ( target.exists() ) {

                if ( target.isFile() ) {

                    status = target.delete();

                } else if ( target.isDirectory() ) {

                    // listFiles returns null when the directory cannot be read; its contents
                    // are then left, and deleting the directory itself fails.
                    File[] files = target.listFiles();

                    for ( int i = 0; files != null && i < files.length; i++ ) {
                
                        // Deletion carries on after a failure, so as much of the tree as possible
                        // is removed; the result is the AND of every step.
                        status &= deleteAll( files[i] );
                    }

                    // The directory is deleted last, because it must be empty before delete can
                    // succeed.
                    status &= target.delete();

                } else {

                    //
                    // Other file types are not understood today.
                    //
                    status = false;
                }
            }

        } else {

            status = false;
        }

        return status;
    }
}
