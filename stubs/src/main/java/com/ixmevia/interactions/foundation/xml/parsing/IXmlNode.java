/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.parsing.IXmlNode: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.parsing;

import com.ixmevia.interactions.foundation.xml.exception.XmlException;

/**
 * An element of a parsed XML document.
 */
public interface IXmlNode {

	/** The element's tag name. */
	String getName();

	/** The element's text content. */
	String getValue();

	/** The attribute's value; XmlException when the element has no such attribute. */
	String getAttribute(String name) throws XmlException;

	/** The attribute's value, null when the element has no such attribute. */
	String getAttributeSafe(String name);

	/** The child elements, in document order. */
	IXmlNode[] getChildren();

	/** The child elements with the given tag name (or path of tag names "a/b"), in document order. */
	IXmlNode[] getChildren(String name);

	/** The element as XML text (no declaration), indented when asked. */
	String toXmlFragment(boolean indent);

	/** The first child element with the given tag name; an empty element of that name when there is none. */
	IXmlNode getChildSafe(String name);
}
