package com.ixmevia.plugin.dev.widget.engine.session;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.DateFormat;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.WidgetSettings;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.security.IAuthorisationManager;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import java.util.List;

/**
 * Lists all open sessions and allows to manage (close, continue) them.
 */
public class SessionsWidget extends AbstractIxmeviaWidget {
  
  /**
   * authorisationManager to access the user data
   */
  private final IAuthorisationManager authorisationManager;
  
  /**
   * @param authorisationManager to access the user data
   */
  public SessionsWidget(IAuthorisationManager authorisationManager) {
    // A fresh settings object replaces the defaults, and only the width (2) is set.
    WidgetSettings settings = new WidgetSettings();
	settings.setWidth(2);
	super.setSettings(settings);
    this.authorisationManager = authorisationManager;
  }

  
  @Override
  public IWidgetState initializeState(IWidgetContext context) {
    return new SessionsState();
  }
  
  @Override
  public void handleEvent(IWidgetContext context,
                          IWidgetState widgetState,
                          IWidgetEvent event) throws AppException {
    if (event.getAction() == null) {
      return;
    }
    SessionsState state = (SessionsState)widgetState;
    
    // If the selected session no longer exists, the whole event is dropped. This includes closeAll
    // and a new selection, not only close.
    if (state.getSessionId() != null) {
      try {
        context.getSessionManager().getSession(state.getSessionId());
      }
      catch (Exception e) {
        return;
      }
    }
 
    String actionName = event.getAction().getName();
    if (actionName.equals("close")) {
      try {
        // The session may vanish between the check above and this call, so an unknown session is
        // ignored. Other exceptions propagate.
        closeSession(context.getSessionManager(), state.getSessionId());
      }
      catch (UnknownSessionException e) {}
    }
    else if (actionName.equals("closeAll")) {
      // Each main session is closed with its children. An unknown id does not stop the remaining
      // sessions from being closed.
      List<String> availableSessionIds = context.getSessionManager().getMainSessionIds();
      for (String sessionId : availableSessionIds) {
        try {
          closeSession(context.getSessionManager(), sessionId);
        }
        catch (UnknownSessionException e) {}
      }
    }
    else if (actionName.equals("sessionIds")) {
      // The value of the first updated field becomes the selected session id. An event with no
      // updated fields keeps the old selection.
      if (event.getUpdatedFields().length > 0) {
        state.setSessionId((String)event.getValue(event.getUpdatedFields()[0]));
      }
    }
  }
  
  @Override
  public Container composeContainer(IWidgetContext context,
                                    IWidgetState widgetState) throws AppException {
    SessionsState state = (SessionsState)widgetState;
    Container result = new Container("sessions");
    
    // With no sessions, only the message, the refresh button and possibly logout are shown.
    if (context.getSessionManager().getMainSessionIds().size() == 0) {
      result.addElement(new PlainText("There are no sessions available.").asElement());
    }
    else {
      result.addElement(createSessionField(context.getSessionManager(), state));
      // Continue and Close stay read-only while no session is selected.
      result.addElement(createContinueButton(state.getSessionId(), context, state.getSessionId() == null));
      result.addElement(createCloseButton(state.getSessionId() == null));
      result.addElement(createCloseAllButton());
    }
    result.addElement(createRefreshButton());

    IUserData userData = authorisationManager.getUserData();
    // Logout is offered only for a known user whose name is not "anonymousUser", compared ignoring
    // case.
    if (userData != null && !"anonymousUser".equalsIgnoreCase(userData.getUserName())) {
      result.addElement(createLogoutButton(userData));
    }
    
    return result;
  }
  
  private Element createLogoutButton(IUserData userData) {
    // The URL is relative to the current page, and logout=true is passed as a query parameter.
    ButtonLink logoutLink = new ButtonLink("Logout: " + userData.getUserName(), "../../../start/?logout=true");
    logoutLink.setTarget(LinkTarget.SELF);
    return logoutLink.asElement();
  }
  
  private Element createRefreshButton() {
    Button button = new Button("refresh", new MultilingualText("Refresh"));
    return button;
  }
  
  /**
   * Creates a button linking to the sessiontools.html page. 
   * 
   * @param sessionId the ID of the session
   * @param context the current widget context
   * @param readonly indicates whether the button should be disabled or not
   * @return the composed button
   */
  private static Element createContinueButton(String sessionId, IWidgetContext context, boolean readonly) {
    String url = context.getUrlBuilder().createUrl("/dev/sessiontools.html");
    ButtonLink button = new ButtonLink("Continue", url);
    button.addParameter("sessionId", sessionId);
    button.setReadOnly(readonly);
    return button.asElement();
  }
  
  /**
   * @return a button for closing all sessions
   */
  private static Element createCloseAllButton() {
    return new Button("closeAll", new MultilingualText("Close all sessions"));
  }
  
  /**
   * 
   * @param readonly indicates whether the button should be disabled or not
   * @return a button for closing the selected session
   */
  private static Element createCloseButton(boolean readonly) {
    Button button = new Button("close", new MultilingualText("Close"));
    button.setReadonly(readonly);
    return button;
  }
  
  /**
   * Creates a strings field containing all open sessions
   * 
   * @param manager the session store to retrieve session information from
   * @param state the current state information
   *
   * @return a strings field containing all open sessions
   */
  private static Element createSessionField(IIxmeviaSessionsMap manager, SessionsState state) {
    DomainField field = new DomainField("sessionIds", "Available sessions", true);
    for (String sessionId : manager.getMainSessionIds() ) {
      IIxmeviaSession session = manager.getSession(sessionId);
      // The label is the start time in ISO time format, then the project name, then its version,
      // separated by single spaces.
      String sessionInfo = DateFormat.ISO_TIME.format(session.getStartTime())
                           + " " + session.getProjectDetails().getId().getName()
                           + " " + session.getProjectDetails().getId().getVersion();
      field.addDomainValue(sessionId, sessionInfo);
    }
    // The state takes the value the field returns. The stored selection therefore follows the
    // field, not the id passed in.
    state.setSessionId(field.setAndGetValue(state.getSessionId()));
    return field.asElement();
  }
  
  
  /**
   * Closes the session with the given ID and all its child-sessions, and removes it from the session store.
   * 
   * @param sessionManager the session store to retrieve session information from
   * @param sessionId the ID of the session to close
   */
  private void closeSession(IIxmeviaSessionsMap sessionManager,
                            String sessionId) {
    // Children are closed depth first, so grandchildren go too. The parent is closed and removed
    // from the store only after all its children.
    IIxmeviaSession parentSession = sessionManager.getSession(sessionId);
    for (IIxmeviaSession childSession : sessionManager.getChildSessions(sessionId)) {
      closeSession(sessionManager, childSession.getSessionId());
    }
    parentSession.close();
    sessionManager.removeSession(sessionId);
  }
  

  @Override
  public String getDisplayName() {
    return "Sessions";
  }
  
}
