/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.InitializationMessage: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

import com.ixmevia.interactions.foundation.text.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One message of an initialization report, with the messages below it.
 */
public class InitializationMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Category category;
	private final ErrorCode code;
	private final String[] parameters;
	private final Severity severity;
	private final Throwable cause;
	private final List<InitializationMessage> children = new ArrayList<InitializationMessage>();

	public InitializationMessage(Category category, ErrorCode code, String[] parameters, Severity severity, Throwable cause) {
		this.category = category;
		this.code = code;
		this.parameters = parameters == null ? new String[0] : parameters.clone();
		this.severity = severity;
		this.cause = cause;
	}

	public Category getCategory() {
		return category;
	}

	public ErrorCode getCode() {
		return code;
	}

	public String[] getParameters() {
		return parameters.clone();
	}

	public Severity getSeverity() {
		return severity;
	}

	public Throwable getCause() {
		return cause;
	}

	/** The code's text with the parameters filled in. */
	public String getEnglishMessage() {
		return StringUtil.insertParameters(code.getText(), parameters);
	}

	public InitializationMessage[] getChildMessages() {
		return children.toArray(new InitializationMessage[children.size()]);
	}

	public void addChildMessage(InitializationMessage child) {
		children.add(child);
	}

	/** The number of messages of the severity below this one (at any depth). */
	public int countMessages(Severity wanted) {
		int count = 0;
		for (InitializationMessage child : children) {
			count += (child.severity == wanted ? 1 : 0) + child.countMessages(wanted);
		}
		return count;
	}

	@Override
	public String toString() {
		return severity + ": " + getEnglishMessage();
	}
}
