package norvora.util.common.profile;

/**
 * Receives the start and end of each run of a profiled item, such as a
 * stylesheet template.
 */
public interface ProfileManager {

  /**
   * Marks the start of a run of the named item.
   * 
   * @param name The name of the item.
   */
  public void start(String name);

  /**
   * Marks the end of the latest run of the named item that has started.
   * 
   * @param name The name of the item.
   */
  public void end(String name);

}
