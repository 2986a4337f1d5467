package norvora.docmaker.tools.profile;

import norvora.util.common.profile.ProfileManager;

import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.trace.EndSelectionEvent;
import org.apache.xalan.trace.GenerateEvent;
import org.apache.xalan.trace.SelectionEvent;
import org.apache.xalan.trace.TraceListenerEx2;
import org.apache.xalan.trace.TracerEvent;

/**
 * Xalan trace listener that tells a profile manager when each stylesheet
 * template starts and ends.
 */
public class ProfilingTraceListener implements TraceListenerEx2 {

  /**
   * The profile manager that records the templates.
   */
  private ProfileManager profileManager;

  /**
   * Constructs an instance of this class.
   * 
   * @param profileManager The profile manager that records the templates.
   */
  public ProfilingTraceListener(ProfileManager profileManager) {

    super();
    this.profileManager = profileManager;

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xalan.trace.TraceListener#trace(org.apache.xalan.trace.TracerEvent)
   */
  public void trace(TracerEvent ev) {

    // Only template events reach the profile manager. trace and traceEnd test the same condition
    // so that every start has a matching end.
    if (ev.m_styleNode instanceof ElemTemplate) {
      this.profileManager.start(getName((ElemTemplate) ev.m_styleNode));
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xalan.trace.TraceListenerEx2#traceEnd(org.apache.xalan.trace.TracerEvent)
   */
  public void traceEnd(TracerEvent ev) {

    if (ev.m_styleNode instanceof ElemTemplate) {
      // DefaultProfileManager pairs this end with the latest start whatever the name, so ends must
      // come in reverse order of starts.
      this.profileManager.end(getName((ElemTemplate) ev.m_styleNode));
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xalan.trace.TraceListener#selected(org.apache.xalan.trace.SelectionEvent)
   */
  public void selected(SelectionEvent ev) {

    // selections are not profiled

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xalan.trace.TraceListenerEx#selectEnd(org.apache.xalan.trace.EndSelectionEvent)
   */
  public void selectEnd(EndSelectionEvent ev) {

    // selections are not profiled

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xalan.trace.TraceListener#generated(org.apache.xalan.trace.GenerateEvent)
   */
  public void generated(GenerateEvent ev) {

    // output events are not profiled

  }

  /**
   * Returns the name of a template for the profile: its match pattern or
   * name, with the stylesheet and line it stands on.
   * 
   * @param template A stylesheet template.
   * @return A name.
   */
  private String getName(ElemTemplate template) {

    // The match pattern wins over the name, so a template with both is listed by its pattern. Runs
    // of the same template share one key and are added up.
    String name = template.getMatch() != null ? template.getMatch()
        .getPatternString() : template.getName().toString();

    // Adding the stylesheet and line keeps two templates with equal patterns apart, for example
    // "doc (file:/x/style.xsl:1)".
    return name + " (" + template.getSystemId() + ":"
        + template.getLineNumber() + ")";

  }

}
