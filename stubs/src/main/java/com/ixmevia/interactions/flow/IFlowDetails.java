/*
 * Stand-in for the host platform's class com.ixmevia.interactions.flow.IFlowDetails: the host is not in this repository.
 */
package com.ixmevia.interactions.flow;

/** A flow of a project, as the dashboard lists it. */
public interface IFlowDetails {

	String getName();

	/** True when users may start the flow. */
	boolean isExposed();
}
