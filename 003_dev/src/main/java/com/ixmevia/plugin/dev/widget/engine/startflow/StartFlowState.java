package com.ixmevia.plugin.dev.widget.engine.startflow;

import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionState;

public class StartFlowState extends AbstractProjectVersionState implements IWidgetState{

  /**
   * Serial
   */
  private static final long serialVersionUID = 1L;

  /**
   * the message that is to be shown to the user
   */
  private String message;

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message the message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * 
   * @return true if the start flow button can be used, false if not
   */
  public boolean mayStart() {
    // Start is enabled only when project, version, flow, UI, language and theme are all set. Any
    // null disables it.
    return( getProject().getProjectName() != null && getProject().getVersion() != null &&
            getProject().getFlow() != null && getProject().getIxmeviaUI() != null && getProject().getLanguageCode() != null &&
            getProject().getTheme() != null);
  }
  
  /**
   * 
   * @return true if the reload button can be used, false if not
   */
  public boolean mayReload() {
    // Reload needs only a project name.
    return getProject().getProjectName() != null;
  }
  
}
