/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.handler.profile.XmlResult: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.handler.profile;

import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.portal.IActionResult;

/**
 * The result of an action that produces XML (e.g. the profile export).
 */
public class XmlResult implements IActionResult {

	private final IXmlNode xml;

	public XmlResult(final IXmlNode xml) {
		this.xml = xml;
	}

	public IXmlNode getXml() {
		return xml;
	}
}
