/*
 * Part of the stand-in for the host platform's XML parsing: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.parsing;

import com.ixmevia.interactions.foundation.xml.exception.XmlException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An IXmlNode over a DOM element; without an element it is an empty element of the given name.
 */
class DomXmlNode implements IXmlNode {

	private final Element element;
	private final String name;

	DomXmlNode(Element element) {
		this.element = element;
		this.name = element.getTagName();
	}

	private DomXmlNode(String name) {
		this.element = null;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return element == null ? "" : element.getTextContent();
	}

	public String getAttribute(String attributeName) {
		String value = getAttributeSafe(attributeName);
		if (value == null) {
			throw new XmlException("Element <" + name + "> has no attribute '" + attributeName + "'");
		}
		return value;
	}

	public String getAttributeSafe(String attributeName) {
		return element != null && element.hasAttribute(attributeName) ? element.getAttribute(attributeName) : null;
	}

	public IXmlNode[] getChildren() {
		return getChildren(null);
	}

	public IXmlNode[] getChildren(String childName) {
		List<IXmlNode> result = new ArrayList<IXmlNode>();
		if (childName != null && childName.contains("/")) {
			// a path "a/b": the b children of every a child
			for (IXmlNode child : getChildren(childName.substring(0, childName.indexOf('/')))) {
				result.addAll(java.util.Arrays.asList(child.getChildren(childName.substring(childName.indexOf('/') + 1))));
			}
		} else if (element != null) {
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && (childName == null || childName.equals(((Element) n).getTagName()))) {
					result.add(new DomXmlNode((Element) n));
				}
			}
		}
		return result.toArray(new IXmlNode[result.size()]);
	}

	public IXmlNode getChildSafe(String childName) {
		IXmlNode[] children = getChildren(childName);
		return children.length > 0 ? children[0] : new DomXmlNode(childName);
	}

	public String toXmlFragment(boolean indent) {
		if (element == null) {
			return "<" + name + "/>";
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			StringWriter result = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(result));
			return result.toString();
		} catch (TransformerException e) {
			throw new XmlException("Unable to write <" + name + "> as XML", e);
		}
	}

	@Override
	public String toString() {
		return "<" + name + ">";
	}
}
