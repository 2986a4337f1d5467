package norvora.util.common.profile;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Records, per item, how many times it ran and the total time spent in it,
 * and writes them as CSV.
 */
public class DefaultProfileManager implements ProfileManager {

  /**
   * The count and total time in nanoseconds of each item, by name, in the
   * order the items first ended.
   */
  private Map entries = new LinkedHashMap();

  /**
   * The start times of the runs that have not ended, the latest first.
   */
  private LinkedList startTimes = new LinkedList();

  /*
   * (non-Javadoc)
   * 
   * @see norvora.util.common.profile.ProfileManager#start(java.lang.String)
   */
  public void start(String name) {

    // The name is not kept: end pairs with the latest start, so runs must nest like a stack.
    this.startTimes.addFirst(Long.valueOf(System.nanoTime()));

  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.util.common.profile.ProfileManager#end(java.lang.String)
   */
  public void end(String name) {

    // removeFirst throws NoSuchElementException when no run is open. A run's time includes the
    // runs nested inside it.
    long time = System.nanoTime()
        - ((Long) this.startTimes.removeFirst()).longValue();
    long[] entry = (long[]) this.entries.get(name);

    // An entry is made at a name's first end, so inner templates that end first come before outer
    // ones in the CSV.
    if (entry == null) {
      entry = new long[2];
      this.entries.put(name, entry);
    }

    // Slot 0 is the run count and slot 1 the total in nanoseconds.
    entry[0]++;
    entry[1] += time;

  }

  /**
   * Writes a header line and one line per item: its name, count and total
   * time in milliseconds.
   * 
   * @param out The output writer.
   */
  public void writeCSV(PrintWriter out) {

    out.println("\"Name\",\"Count\",\"Total time (ms)\"");

    Iterator i = this.entries.entrySet().iterator();

    while (i.hasNext()) {
      Map.Entry item = (Map.Entry) i.next();
      long[] entry = (long[]) item.getValue();

      // Quotes in names are doubled, as CSV requires. 2500000 ns prints as 2.5, and 500 ns as
      // 5.0E-4 in Double's scientific form.
      out.println("\"" + ((String) item.getKey()).replace("\"", "\"\"")
          + "\"," + entry[0] + "," + entry[1] / 1000000.0);
    }

  }

}
