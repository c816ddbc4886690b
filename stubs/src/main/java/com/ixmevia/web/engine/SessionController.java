/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.h2.util.Utils;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.portal.exception.ContentAuthorizationException;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.IProjectReference;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.shortcut.IShortcutManager;
import com.ixmevia.web.ui.PageWard;
import com.ixmevia.web.ui.RenderContext;

/**
 * The engine's pages below the servlet: "start/?project=..&amp;version=..&amp;flow=..&amp;language=..&amp;ui=..
 * &amp;theme=..&amp;channel=..&amp;private=..&amp;user=.." and "start/&lt;shortcut&gt;" start a session and redirect to its
 * page; "start/?logout=true" ends the HTTP session; "session/&lt;id&gt;/" shows the session's page (GET) and takes its
 * form (POST, also multipart with files, then redirects back to the page); "session/&lt;id&gt;/document?attribute=.."
 * downloads the document a document attribute holds; "current-web-resources/h2/.." are the H2 console's files and the
 * host's page for its Preferences link.
 */
@Controller
public class SessionController {

	private final IxmeviaEngine engine;
	private final IIxmeviaSessionsMap sessions;
	private final IShortcutManager shortcuts;

	public SessionController(IxmeviaEngine engine, IIxmeviaSessionsMap sessions, IShortcutManager shortcuts) {
		this.engine = engine;
		this.sessions = sessions;
		this.shortcuts = shortcuts;
	}

	@RequestMapping(value = { "/start", "/start/" }, method = RequestMethod.GET)
	public void start(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("true".equals(request.getParameter("logout"))) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			text(response, HttpServletResponse.SC_OK, "Logged out.");
			return;
		}
		if (request.getParameter("project") == null) {
			text(response, HttpServletResponse.SC_BAD_REQUEST, "The start URL needs the parameter project");
			return;
		}
		ProjectReference reference = new ProjectReference(request.getParameter("project"));
		reference.setVersion(request.getParameter("version"));
		reference.setFlow(request.getParameter("flow"));
		reference.setLanguageCode(request.getParameter("language"));
		reference.setIxmeviaUI(request.getParameter("ui"));
		reference.setTheme(request.getParameter("theme"));
		reference.setChannel(request.getParameter("channel"));
		reference.setPrivateAccess("true".equals(request.getParameter("private")));
		open(request, response, reference);
	}

	@RequestMapping(value = "/start/{shortcut}", method = RequestMethod.GET)
	public void startShortcut(@PathVariable("shortcut") String shortcut, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		open(request, response, shortcuts.getProjectRequest(shortcut));
	}

	private void open(HttpServletRequest request, HttpServletResponse response, IProjectReference reference) throws IOException {
		IIxmeviaSession session = engine.startSession(reference, request.getParameter("user"));
		response.sendRedirect(request.getContextPath() + request.getServletPath() + "/" + session.getIxmeviaUI().getUrl(session.getSessionId()));
	}

	@RequestMapping(value = "/session/{id}/", method = RequestMethod.GET)
	public void page(@PathVariable("id") String id, HttpServletRequest request, HttpServletResponse response) throws IOException {
		IIxmeviaSession session = sessions.getSession(id);
		if (session instanceof IxmeviaSession && ((IxmeviaSession) session).isClosed()) {
			text(response, HttpServletResponse.SC_GONE, "The session " + id + " has ended.");
			return;
		}
		RenderContext context = new RenderContext(session, null);
		context.setPageWard(PageWard.acquire(request.getSession(), session.getProjectDetails().getId(), id));
		response.setContentType(session.getIxmeviaUI().getSourceContentType());
		synchronized (session) {
			session.getIxmeviaUI().writeSource(session.getCurrentPage(), context, response.getWriter());
		}
	}

	@RequestMapping(value = "/session/{id}/", method = RequestMethod.POST)
	public void submit(@PathVariable("id") String id, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		request.setCharacterEncoding("UTF-8");
		IIxmeviaSession session = sessions.getSession(id);
		if (!(session instanceof IxmeviaSession)) {
			text(response, HttpServletResponse.SC_BAD_REQUEST, "The session " + id + " takes no form posts");
			return;
		}
		Map<String, Part> files = new HashMap<String, Part>();
		if (request.getContentType() != null && request.getContentType().startsWith("multipart/form-data")) {
			for (Part part : request.getParts()) {
				if (part.getSubmittedFileName() != null) {
					files.put(part.getName(), part);
				}
			}
		}
		((IxmeviaSession) session).submit(request.getParameterMap(), files);
		response.setStatus(HttpServletResponse.SC_SEE_OTHER);
		response.setHeader("Location", request.getRequestURI());
	}

	/** The document a document attribute of the session holds, read with the session's active user. */
	@RequestMapping(value = "/session/{id}/document", method = RequestMethod.GET)
	public void document(@PathVariable("id") String id, @RequestParam("attribute") String attribute, HttpServletResponse response)
			throws IOException {
		IIxmeviaSession session = sessions.getSession(id);
		if (!(session instanceof IxmeviaSession)) {
			text(response, HttpServletResponse.SC_BAD_REQUEST, "The session " + id + " has no documents");
			return;
		}
		((IxmeviaSession) session).download(attribute, response);
	}

	/**
	 * The web resources "h2/" of the H2 console (ConsoleProxy redirects its style sheet, scripts and images here):
	 * H2's own files from the H2 jar; "styles.css" is H2's stylesheet.css; "admin.html" (where the console's Preferences
	 * link lands) is the host's page from the classpath folder "web-resources/h2".
	 */
	@RequestMapping(value = "/current-web-resources/h2/{file:[\\w-]+\\.(?:css|js|gif|ico)|admin\\.html}", method = RequestMethod.GET)
	public void h2Resource(@PathVariable("file") String file, HttpServletRequest request, HttpServletResponse response) throws IOException {
		byte[] content = "admin.html".equals(file)
				? FileCopyUtils.copyToByteArray(SessionController.class.getResourceAsStream("/web-resources/h2/admin.html"))
				: Utils.getResource("/org/h2/server/web/res/" + ("styles.css".equals(file) ? "stylesheet.css" : file));
		if (content == null) {
			text(response, HttpServletResponse.SC_NOT_FOUND, "No H2 console file " + file);
			return;
		}
		response.setContentType(request.getServletContext().getMimeType(file));
		response.getOutputStream().write(content);
	}

	@ExceptionHandler(UnknownSessionException.class)
	public void unknownSession(UnknownSessionException e, HttpServletResponse response) throws IOException {
		text(response, HttpServletResponse.SC_NOT_FOUND, e.getMessage());
	}

	@ExceptionHandler(ContentAuthorizationException.class)
	public void forbidden(ContentAuthorizationException e, HttpServletResponse response) throws IOException {
		text(response, HttpServletResponse.SC_FORBIDDEN, e.getMessage());
	}

	@ExceptionHandler({ PortalException.class, InvalidArgumentException.class })
	public void refused(RuntimeException e, HttpServletResponse response) throws IOException {
		text(response, HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
	}

	private static void text(HttpServletResponse response, int status, String text) throws IOException {
		response.setStatus(status);
		response.setContentType("text/plain;charset=utf-8");
		response.getWriter().write(text);
	}
}
