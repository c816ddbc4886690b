/*
 * Stand-in for the host platform's class com.ixmevia.interactions.process.IProcessEngine: the host is not in this repository.
 */
package com.ixmevia.interactions.process;

/** Runs an application's case processes. */
public interface IProcessEngine {

	IProcessDefinition[] getCaseProcesses();

	/** Cancels the tasks started and not yet finished. */
	void cancelStartedTasks();
}
