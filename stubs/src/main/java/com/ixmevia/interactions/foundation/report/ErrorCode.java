/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.ErrorCode: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

/**
 * The code of a report message with its English text; {i} in the text stands for parameter i.
 */
public interface ErrorCode {

	String getCode();

	String getText();

	/** The names of the parameters (may be empty). */
	String[] getParameterNames();
}
