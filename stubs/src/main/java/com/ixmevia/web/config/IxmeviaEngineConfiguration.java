/*
 * Stand-in for the host platform's class com.ixmevia.web.config.IxmeviaEngineConfiguration: the host is not in this repository.
 */
package com.ixmevia.web.config;

/** Holds the engine's mode; it starts in production mode. */
public class IxmeviaEngineConfiguration implements IIxmeviaEngineConfiguration {

	private volatile IxmeviaMode mode = IxmeviaMode.PRODUCTION;

	@Override
	public IxmeviaMode getIxmeviaMode() {
		return mode;
	}

	@Override
	public void setIxmeviaMode(IxmeviaMode mode) {
		this.mode = mode;
	}
}
