/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.parsing;

import com.ixmevia.interactions.foundation.xml.exception.XmlParseException;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML text with the JDK's DOM parser (no external DTDs or schemas are fetched).
 */
public class XmlDOMParser {

	/** The root element of the document; XmlParseException when the text is not well-formed XML. */
	public IXmlNode parse(String xml) throws XmlParseException {
		if (xml == null) {
			throw new XmlParseException("No XML to parse");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			return new DomXmlNode(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement());
		} catch (Exception e) {
			throw new XmlParseException("Unable to parse XML: " + e.getMessage(), e);
		}
	}
}
