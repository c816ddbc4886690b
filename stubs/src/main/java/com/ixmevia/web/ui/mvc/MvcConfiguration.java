/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.mvc.MvcConfiguration: the host is not in this repository.
 */
package com.ixmevia.web.ui.mvc;

/**
 * Bean telling which version of the MVC front end is in use (e.g. "v1"); null when MVC is not used.
 */
public class MvcConfiguration {

	private String versionUsed;

	public MvcConfiguration() {
	}

	public MvcConfiguration(String versionUsed) {
		this.versionUsed = versionUsed;
	}

	public String getVersionUsed() {
		return versionUsed;
	}

	public void setVersionUsed(String versionUsed) {
		this.versionUsed = versionUsed;
	}
}
