/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ServiceException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.text.MultilingualText;

/** A service call failed. */
public class ServiceException extends PortalException {

	private static final long serialVersionUID = 1L;

	private final String serviceCallName;
	private final MultilingualText text;

	public ServiceException(String serviceCallName, MultilingualText text) {
		this(serviceCallName, text, null);
	}

	public ServiceException(String serviceCallName, MultilingualText text, Throwable cause) {
		super(serviceCallName + ": " + text, cause);
		this.serviceCallName = serviceCallName;
		this.text = text;
	}

	public String getServiceCallName() {
		return serviceCallName;
	}

	public MultilingualText getText() {
		return text;
	}
}
