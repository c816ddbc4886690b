/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.InitializationReport: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

import java.io.Serializable;

/**
 * An initialization report: a root message (severity INFO) that the added messages and reports go
 * under.
 */
public class InitializationReport implements IInitializationReport, Serializable {

	private static final long serialVersionUID = 1L;

	private final InitializationMessage root;

	public InitializationReport(ErrorCode code, String[] parameters) {
		this.root = new InitializationMessage(null, code, parameters, Severity.INFO, null);
	}

	public InitializationMessage getRootMessage() {
		return root;
	}

	public int getMessageCount(Severity severity) {
		return root.countMessages(severity);
	}

	/** Adds another report's root message (with its messages) under this root. */
	public void addReport(IInitializationReport report) {
		root.addChildMessage(report.getRootMessage());
	}

	public void addMessage(Category category, ErrorCode code, String[] parameters, Severity severity) {
		addMessage(category, code, parameters, severity, null);
	}

	public void addMessage(Category category, ErrorCode code, String[] parameters, Severity severity, Throwable cause) {
		root.addChildMessage(new InitializationMessage(category, code, parameters, severity, cause));
	}
}
