package norvora.docmaker.util;

import javax.swing.SwingUtilities;

/**
 * A task that should spawn a thread that can access the Swing event queue.
 */
public abstract class AppletTask {

  /**
   * Thread that runs the task.
   */
  private Thread task;

  /**
   * Default constructor.
   */
  public AppletTask() {

    super();

    // The thread is created once per instance, so start may be called only once. A second call
    // throws IllegalThreadStateException.
    this.task = new Thread(new Runnable() {

      public void run() {

        // doTask runs on a background thread and must not touch Swing components.
        // doEventDispatchTask runs after it on the event dispatch thread. If doTask throws, the
        // follow-up is never queued.
        AppletTask.this.doTask();

        // run the follow-up task on the Swing event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {

            AppletTask.this.doEventDispatchTask();

          }

        });

      }

    });

  }

  /**
   * To be overridden by clients. Called to perform the custom task.
   */
  public void doTask() {

    // can be overridden if necessary

  }

  /**
   * To be overridden by clients. Allows the client to add tasks that access the
   * Swing event queue.
   */
  public void doEventDispatchTask() {

    // can be overridden if necessary

  }

  /**
   * Starts the task thread.
   */
  public void start() {

    if (this.task != null) {
      this.task.start();
    }

  }

}
