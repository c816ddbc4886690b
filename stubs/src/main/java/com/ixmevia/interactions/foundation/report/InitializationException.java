/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.InitializationException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Loading failed: carries the failure message and the report collected until then (may be null).
 */
public class InitializationException extends AppException {

	private static final long serialVersionUID = 1L;

	private final InitializationMessage errorMessage;
	private final IInitializationReport report;

	public InitializationException(InitializationMessage errorMessage, IInitializationReport report) {
		super(errorMessage.getEnglishMessage(), errorMessage.getCause());
		this.errorMessage = errorMessage;
		this.report = report;
	}

	public InitializationMessage getErrorMessage() {
		return errorMessage;
	}

	public IInitializationReport getReport() {
		return report;
	}

	public Severity getSeverity() {
		return errorMessage.getSeverity();
	}
}
