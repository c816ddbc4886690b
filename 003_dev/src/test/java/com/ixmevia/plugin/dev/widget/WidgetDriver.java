package com.ixmevia.plugin.dev.widget;

import javax.servlet.http.Cookie;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidget;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidgetSessionData;
import com.ixmevia.plugin.dev.widget.session.SessionToolsDriver;
import com.ixmevia.web.engine.IxmeviaEngine;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

/**
 * A BootableWidget of the launcher's context (SessionToolsDriver.context()) in one browser (HTTP session and
 * widget-settings cookie), driven as VaadinWidgetEngine drives it: an event, in a request bound as the
 * DispatcherServlet binds it, then compose; the composed page is what the next event names its elements in.
 */
public class WidgetDriver {

	public final IxmeviaEngine engine;
	public final IIxmeviaSessionsMap sessions;
	public final MockHttpServletRequest request;
	public final MockHttpServletResponse response = new MockHttpServletResponse();
	private final BootableWidget widget;
	private final BootableWidgetSessionData data;
	private final String sessionId;

	/** The widget bean's page; without an Ixmevia session when the id is null. */
	public WidgetDriver(String widgetBean, String sessionId) throws Exception {
		engine = SessionToolsDriver.context().getBean(IxmeviaEngine.class);
		sessions = SessionToolsDriver.context().getBean(IIxmeviaSessionsMap.class);
		widget = (BootableWidget) SessionToolsDriver.context().getBean(widgetBean);
		request = new MockHttpServletRequest("POST", "/server/dev/vaadin/" + widgetBean + "/UIDL");
		request.setServletPath("/server");
		request.setCookies(new Cookie("IxmeviaWidgetSettings", GUID.generate().getValue()));
		this.sessionId = sessionId;
		data = widget.acquireSessionData(engine, request, response, sessions, sessionId);
		compose();
	}

	public WidgetContext context() {
		return new WidgetContext(data, sessions, engine, sessionId != null && sessions.hasSession(sessionId) ? sessions.getSession(sessionId) : null, request,
				response);
	}

	private void compose() {
		data.setContent(widget.composeContainer(context(), data.getState()), widget.getDisplayName());
	}

	/**
	 * Presses the element the path names (each name a descendant of the one before; a button also by its caption)
	 * with the values of the fields named (name, value, name, value ...); then composes.
	 */
	public WidgetDriver press(String path, String... fieldValues) {
		PortalEvent event = new PortalEvent();
		event.setAction(find(path).getRuntimeKey());
		for (int i = 0; i < fieldValues.length; i += 2) {
			event.setValues(find(fieldValues[i]).getRuntimeKey(), fieldValues[i + 1]);
		}
		return fire(event);
	}

	/** Handles the event, then composes. */
	public WidgetDriver fire(PortalEvent event) {
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
		try {
			widget.handleEvent(context(), data.getState(), new WidgetEvent(event, data.getCurrentPage()));
			compose();
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
		return this;
	}

	/** The element the path names ("/"-separated names, or a button caption, each found below the one before). */
	public IElement find(String path) {
		IElement at = data.getCurrentPage();
		for (String name : path.split("/")) {
			at = find(at, name);
			if (at == null) {
				throw new AssertionError("No " + name + " (of " + path + ") in\n" + text());
			}
		}
		return at;
	}

	private static IElement find(IElement in, String name) {
		if (in instanceof Container) {
			for (IElement child : ((Container) in).getElements()) {
				if (name.equals(child.getName()) || child instanceof Button && name.equals(text((Button) child))) {
					return child;
				}
			}
			for (IElement child : ((Container) in).getElements()) {
				IElement found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first action of the button the path names: a link's URL. */
	public String action(String path) {
		return ((Button) find(path)).getActions()[0];
	}

	private static String text(Button button) {
		return button.getCaption() == null ? null : button.getCaption().getValue("en-GB");
	}

	/** The composed page as text: one line per element, with its texts, values, actions (link URLs) and failures. */
	public String text() {
		StringBuilder out = new StringBuilder();
		text(data.getCurrentPage(), "", out);
		return out.toString();
	}

	private static void text(IElement e, String indent, StringBuilder out) {
		out.append(indent).append(e.getName());
		if (e instanceof FailedElement) {
			out.append(" FAILED ").append(((FailedElement) e).getError());
		} else if (e instanceof Container && ((Container) e).getDisplayText() != null) {
			out.append(" [").append(((Container) e).getDisplayText().getValue("en-GB")).append(']');
		} else if (e instanceof Button) {
			out.append(" (").append(text((Button) e)).append(')').append(String.join(" ", ((Button) e).getActions()));
		} else if (e instanceof Field) {
			Field f = (Field) e;
			out.append(f.getQuestionText() == null ? "" : " " + f.getQuestionText().getValue("en-GB"));
			out.append(" = ").append(f.getValue() == null ? null : f.getValue().stringValue());
		} else if (e instanceof Asset && ((Asset) e).getText() != null) {
			out.append(": ").append(((Asset) e).getText().getValue("en-GB"));
		} else if (e instanceof TextItem) {
			out.append(':');
			for (Object node : ((TextItem) e).getNodes("en-GB")) {
				out.append(' ').append(node);
			}
		}
		out.append('\n');
		if (e instanceof Container) {
			for (IElement child : ((Container) e).getElements()) {
				text(child, indent + " ", out);
			}
		}
	}
}
