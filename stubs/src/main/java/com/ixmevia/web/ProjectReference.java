/*
 * Stand-in for the host platform's class com.ixmevia.web.ProjectReference: the host is not in this repository.
 */
package com.ixmevia.web;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A project to start, with the settings to start it with. {@link #toUrl(Map)} gives its start URL relative to the
 * servlet: "start/?project=..&amp;version=..&amp;flow=..&amp;language=..&amp;ui=..&amp;theme=..&amp;channel=..
 * [&amp;private=true]", leaving out the unset parts.
 */
public class ProjectReference implements IProjectReference, Serializable {

	private static final long serialVersionUID = 1L;

	private String projectName;
	private String version;
	private String flow;
	private String languageCode;
	private String ixmeviaUI;
	private String theme;
	private String channel;
	private boolean privateAccess;

	public ProjectReference(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	@Override
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	@Override
	public String getIxmeviaUI() {
		return ixmeviaUI;
	}

	public void setIxmeviaUI(String ixmeviaUI) {
		this.ixmeviaUI = ixmeviaUI;
	}

	@Override
	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public boolean hasPrivateAccess() {
		return privateAccess;
	}

	public void setPrivateAccess(boolean privateAccess) {
		this.privateAccess = privateAccess;
	}

	/** The start parameters of this reference, unset ones left out, in URL order. */
	public Map<String, String> toParameters() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		put(p, "project", projectName);
		put(p, "version", version);
		put(p, "flow", flow);
		put(p, "language", languageCode);
		put(p, "ui", ixmeviaUI);
		put(p, "theme", theme);
		put(p, "channel", channel);
		if (privateAccess) {
			p.put("private", "true");
		}
		return p;
	}

	private static void put(Map<String, String> p, String key, String value) {
		if (value != null && !value.isEmpty()) {
			p.put(key, value);
		}
	}

	/**
	 * The start URL, relative to the servlet.
	 *
	 * @param additionalParameters more query parameters to append; may be null
	 */
	public String toUrl(Map<String, String> additionalParameters) {
		Map<String, String> p = toParameters();
		if (additionalParameters != null) {
			p.putAll(additionalParameters);
		}
		StringBuilder url = new StringBuilder("start/");
		String separator = "?";
		try {
			for (Map.Entry<String, String> e : p.entrySet()) {
				url.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				separator = "&";
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	@Override
	public String toString() {
		return toParameters().toString();
	}
}
