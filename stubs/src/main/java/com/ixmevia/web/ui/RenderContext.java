/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.RenderContext: the host is not in this repository.
 */
package com.ixmevia.web.ui;

import com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter;
import com.ixmevia.web.IIxmeviaSession;

/**
 * What a user interface needs while it renders one page: the session, the runtime key printer (may be null:
 * keys are then written as they are) and the page ward of the HTTP session (may be null).
 */
public class RenderContext {

	private final IIxmeviaSession session;
	private final IRuntimeKeyPrinter runtimeKeyPrinter;
	private PageWard pageWard;

	public RenderContext(IIxmeviaSession session, IRuntimeKeyPrinter runtimeKeyPrinter) {
		this.session = session;
		this.runtimeKeyPrinter = runtimeKeyPrinter;
	}

	public IIxmeviaSession getSession() {
		return session;
	}

	public IRuntimeKeyPrinter getRuntimeKeyPrinter() {
		return runtimeKeyPrinter;
	}

	public PageWard getPageWard() {
		return pageWard;
	}

	public void setPageWard(PageWard pageWard) {
		this.pageWard = pageWard;
	}
}
