/*
 * Reloads the project of the current session and replaces that session with a restored one under
 * the same id, when the "Reload" button drawn here is pressed. handleEvent saves the page-scope
 * transient objects and the monitor state, closes the session, reloads the project and restores a
 * new session. It then copies the UI, theme and language across, puts the transients back,
 * recomposes, and registers the new session with the session manager. The result message is kept
 * in a DefaultWidgetState, and composeContainer shows it once before clearing it.
 */
package com.ixmevia.plugin.dev.widget.session.app;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IActionContext;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.IPortalSession;
import com.ixmevia.interactions.portal.ITransientScopedObject;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.portal.model.session.PortalMessageBus;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.web.IIxmeviaSession;

import java.util.HashMap;
import java.util.Map;

public class ReloadSessionApplicationWidget extends AbstractIxmeviaWidget {
		
	@Override
	public IWidgetState initializeState(IWidgetContext context) throws AppException {
		return new DefaultWidgetState();
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent e) throws AppException {
		// Events without an action, such as plain field updates, do nothing. The action name is
		// not checked, so any action triggers a reload.
		if (e.getAction() == null) {
			return;			
		}

		DefaultWidgetState state = (DefaultWidgetState)s;
		SessionToolsEvent event = new SessionToolsEvent(e);
		IIxmeviaSession session = context.getMainSession();
		String sessionId = session.getSessionId();
		ApplicationID applicationId = session.getProjectDetails().getId();
		// Taken before session.close so the transient objects can be handed to the restored
		// session; they are removed from the old page scope as they are collected.
		Map<String, Object> transients = unbindPageScopeTransients(session.getPortalSession());
		// The monitor state, read before the session is closed, and its original id are passed to
		// restoreSession, so the new session keeps the same id.
		String sessionState = session.getMonitor().getCurrentState();
		session.close();
		
		// The project is reloaded by name before restoreSession, so the restored session is built
		// on the reloaded project definition.
		context.getEngine().reloadProject(applicationId.getName());
		IIxmeviaSession newSession = context.getEngine().restoreSession(context.getSessionManager(), applicationId, sessionState, sessionId, new PortalMessageBus());
		
		// UI name, theme and language are read from the old session object after it was closed, so
		// these getters must still answer on a closed session.
		newSession.setIxmeviaUI(session.getIxmeviaUI().getName());
		newSession.setTheme(session.getTheme());
		newSession.setLanguage(session.getCurrentLanguage().getCode());
		
		// Transients are put back before recompose, so composition sees them in the page scope.
		rebindPageScopeTransients(newSession.getPortalSession(), transients);
		newSession.recompose();
		
		// Registers the new session with the session manager, then asks for a page refresh so the
		// page shows the restored session.
		context.getSessionManager().updateSession(newSession);
		event.setTriggerCurrentPageRefresh();
		
		// Stored in state rather than rendered here; the next composeContainer call displays it.
		state.setMessage(String.format("Project '%s' has been reloaded and the current session has been restored.", applicationId.getName()));
	}
	
	@Override
	public String getDisplayName() {
		return "Reload current project";
	}
	
	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState s) throws AppException {
		DefaultWidgetState state = (DefaultWidgetState)s;
		Container result = new Container("reloadApp");
		result.addElement(new Button("reloadApp", new MultilingualText("Reload")));
		
		if (state.getMessage() != null) {
			result.addElement(new NotificationText(this, state.getMessage()).asElement());
			// Cleared right after it is added, so the notification appears on one compose only.
			state.setMessage(null);
		}
		
		return result;
	}
	
	/**
	 * The page scope is reached through an inline action's context, so a non-read-only action does
	 * the work. Each attribute that is an ITransientScopedObject is copied into the map and
	 * cleared from the scope; other attributes stay. The map is filled inside the handler, which
	 * is why it is a final local.
	 */
	private static Map<String, Object> unbindPageScopeTransients(IPortalSession session) {
		final Map<String, Object> result = new HashMap<String, Object>();
		session.executeInlineAction(new IActionHandler() {
			@Override
			public boolean isReadOnly() {
				return false;
			}
			
			@Override
			public IActionResult handle(IActionContext context) throws PortalException, Exception {
				// The names are taken as an array first, so clearing attributes inside the loop
				// does not disturb the iteration.
				String[] attributes = context.getPageScope().getAttributeNames();
				for (String attribute : attributes) {
					Object obj = context.getPageScope().getAttribute(attribute);
					if (obj instanceof ITransientScopedObject) {
						result.put(attribute, obj);
						context.getPageScope().clearAttribute(attribute);
					}
				}
				return null;
			}
		}, null);
		return result;
	}
	
	/**
	 * Writes every saved entry back under its original key in the new session's page scope; an
	 * empty map leaves the scope unchanged.
	 */
	private static void rebindPageScopeTransients(IPortalSession session, final Map<String, Object> transients) {
		session.executeInlineAction(new IActionHandler() {
			@Override
			public boolean isReadOnly() {
				return false;
			}
			
			@Override
			public IActionResult handle(IActionContext context) throws PortalException, Exception {
				for (String key : transients.keySet()) {
					context.getPageScope().setAttribute(key, transients.get(key));
				}
				return null;
			}
		}, null);
	}
}
