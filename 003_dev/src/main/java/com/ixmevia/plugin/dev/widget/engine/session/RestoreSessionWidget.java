/*
 * Shows the saved sessions of the project selected in the widget state and lets the user restore
 * or delete them. composeContainer reads the project name from the state, fetches that project's
 * sessions from the session manager and builds one table row per session: a restore link, the
 * timestamp, the description and a delete button. handleEvent passes each event with an action to
 * the superclass first. For the "delete" action it then reads the session ID stored in the clicked
 * button and removes that session. createDeleteButton and handleEvent share one convention: the
 * session ID sits at action index 0.
 */
package com.ixmevia.plugin.dev.widget.engine.session;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectWidget;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.plugin.dev.widget.session.savesession.SavedSession;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.PlainText;

/**
 * This widget displays all previously saved sessions and offers the option to restore a session
 * or delete a session. See {@link SavedSession}.
 */
public final class RestoreSessionWidget extends AbstractProjectWidget {
   
  /**
   * to access sessions. 
   */
  private final ISavedSessionManager sessionManager;
  
  /**
   * 
   * @param sessionManager to access sessions
   */
  public RestoreSessionWidget(ISavedSessionManager sessionManager) {
    super(true);
    this.sessionManager = sessionManager;
    super.getSettings().setWidth(4);
    super.getSettings().setHeight(2);
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) throws AppException {
    return new RestoreSessionState();
  }
  
  @Override
  public void handleEvent(IWidgetContext context,
                          IWidgetState widgetState,
                          IWidgetEvent event) throws AppException {
    // Events without an action stop here, before the state cast and before the superclass sees
    // them.
    if (event.getAction() == null) {
      return;
    }
    
    RestoreSessionState state = (RestoreSessionState)widgetState;
    super.handleEvent(context, state, event);
    
    if (event.getAction().getName().equals("delete")) {
      // The ID comes from action index 0 because createDeleteButton adds the session ID as the
      // button's only action.
      String id = ((IButton)event.getAction()).getActions()[0];
      // The session is deleted under the project name currently held in the state.
      sessionManager.deleteSession(state.getProject().getProjectName(), id);
    }
  }
 
  @Override
  public Container composeContainer(IWidgetContext context,
                                    IWidgetState widgetState) throws AppException {
    Container result = new Container("restoreSession");
    
    // This check runs before the state cast and the project field, so without a manager the
    // container holds only these two hint lines.
    if (sessionManager == null) {
      result.addElement(new PlainText("Unable to restore sessions. No valid session directory configured.").asElement());
      result.addElement(new PlainText("(See development.properties file)").asElement());
      return result; 
    }
    
    RestoreSessionState state = (RestoreSessionState)widgetState;
    super.addProjectNameField(result, context, state, null);
    
    // getSessions returns an empty array instead of null, so an unselected project or a null
    // manager result ends in the "No saved sessions" message.
    SavedSession[] sessions = getSessions(state);
    if (sessions.length > 0) {
      // The four columns match the four header labels; the empty last label heads the
      // delete-button column.
      Table table = new Table(4);
      table.setHeader(new TableHeader(new String[]{"Name", "Time", "Description", ""}));
      for (SavedSession savedSession : sessions) {
        // Each row is keyed by the session ID.
        table.addRow(savedSession.getId(), new Object[]{
                       createRestoreButton(savedSession, state, context),  
                       savedSession.getTimestamp(),
                       savedSession.getDescription(),
                       createDeleteButton(savedSession)});
      }
      result.addElement(table);
    }
    else {
      result.addElement(new PlainText("No saved sessions for the selected project.").asElement());
    }
    return result;
  }
  
  private SavedSession[] getSessions(RestoreSessionState state) {
    // With no project selected, the manager is not queried at all.
    if (state.getProject().getProjectName() == null) {
      return new SavedSession[0];
    }

    SavedSession[] sessions = sessionManager.getSavedSessionsForApplication(state.getProject().getProjectName());
    return sessions == null ? new SavedSession[0] : sessions;
  }

  private Button createDeleteButton(SavedSession savedSession) {
    Button result = new Button("delete", new MultilingualText("Delete"));
    result.addAction(savedSession.getId());
    return result;
  }

  /**
   * The link is labelled with the session's page name and sends the session ID, project, version,
   * UI and theme to the dev/restoreSession URL.
   */
  private Element createRestoreButton(SavedSession savedSession, RestoreSessionState state, IWidgetContext context) {
    String url = context.getUrlBuilder().createUrl("dev/restoreSession");
    ButtonLink link = new ButtonLink(savedSession.getPageName(), url);
    link.addParameter("id", savedSession.getId());
    link.addParameter("project", state.getProject().getProjectName());
    link.addParameter("version", savedSession.getApplicationVersion().getString());
    link.addParameter("ui", savedSession.getIxmeviaUI());
    link.addParameter("theme", savedSession.getTheme());
    return link.asElement();
  }
  @Override
  public String getDisplayName() {
    return "Restore session";
  }
  
}
