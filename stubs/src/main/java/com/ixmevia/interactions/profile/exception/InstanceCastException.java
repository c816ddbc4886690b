/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.exception.InstanceCastException: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.exception;

/** An instance is not of (a subtype of) the entity that was asked for. */
public class InstanceCastException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String instanceType;
	private final String requiredType;

	public InstanceCastException(String instanceType, String requiredType) {
		super("An instance of " + instanceType + " is not a " + requiredType);
		this.instanceType = instanceType;
		this.requiredType = requiredType;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public String getRequiredType() {
		return requiredType;
	}
}
