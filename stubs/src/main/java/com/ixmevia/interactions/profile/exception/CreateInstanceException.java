/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.exception.CreateInstanceException: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.exception;

public class CreateInstanceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CreateInstanceException(String message) {
		super(message);
	}
}
