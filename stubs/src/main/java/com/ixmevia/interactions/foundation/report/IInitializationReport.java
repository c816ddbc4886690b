/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.IInitializationReport: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

/**
 * The messages collected while a project was loaded, as a tree under a root message.
 */
public interface IInitializationReport {

	InitializationMessage getRootMessage();

	/** The number of messages of the severity below the root. */
	int getMessageCount(Severity severity);
}
