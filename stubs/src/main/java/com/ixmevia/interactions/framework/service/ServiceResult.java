/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.service.ServiceResult: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.service;

import com.ixmevia.interactions.portal.IServiceResult;

/**
 * The result of a service call: plain success, or the name of the event the service raises.
 */
public class ServiceResult implements IServiceResult {

	private final String event;

	/** Plain success, no event. */
	public ServiceResult() {
		this(null);
	}

	public ServiceResult(final String event) {
		this.event = event;
	}

	/** The event raised, or null for plain success. */
	@Override
	public String getEvent() {
		return event;
	}

	@Override
	public String toString() {
		return event == null ? "ServiceResult[success]" : "ServiceResult[" + event + "]";
	}
}
