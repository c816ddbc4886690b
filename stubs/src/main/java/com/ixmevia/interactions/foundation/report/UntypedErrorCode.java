/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.UntypedErrorCode: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

import java.io.Serializable;

/**
 * An error code given by its code, text and parameter names.
 */
public class UntypedErrorCode implements ErrorCode, Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String text;
	private final String[] parameterNames;

	public UntypedErrorCode(String code, String text, String[] parameterNames) {
		this.code = code;
		this.text = text;
		this.parameterNames = parameterNames == null ? new String[0] : parameterNames.clone();
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public String[] getParameterNames() {
		return parameterNames.clone();
	}

	@Override
	public String toString() {
		return code;
	}
}
