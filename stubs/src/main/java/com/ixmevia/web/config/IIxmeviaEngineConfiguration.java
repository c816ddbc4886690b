/*
 * Stand-in for the host platform's class com.ixmevia.web.config.IIxmeviaEngineConfiguration: the host is not in this repository.
 */
package com.ixmevia.web.config;

/** The engine's configuration. */
public interface IIxmeviaEngineConfiguration {

	IxmeviaMode getIxmeviaMode();

	void setIxmeviaMode(IxmeviaMode mode);
}
