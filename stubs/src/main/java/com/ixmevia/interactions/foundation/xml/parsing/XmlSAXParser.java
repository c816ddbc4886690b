/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.parsing.XmlSAXParser: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.parsing;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Streams XML text to a content handler with the JDK's SAX parser (no external DTDs are fetched).
 */
public class XmlSAXParser {

	private ContentHandler contentHandler;

	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public void parse(String xml) throws SAXException {
		if (xml == null) {
			throw new SAXException("No XML to parse");
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			if (contentHandler != null) {
				reader.setContentHandler(contentHandler);
			}
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
