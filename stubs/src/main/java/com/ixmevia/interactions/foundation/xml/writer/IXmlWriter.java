/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.writer.IXmlWriter: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.writer;

import java.io.IOException;

/**
 * Writes XML as a stream of calls: a tag start, its attributes, then its text or child tags, then
 * its end. A null attribute value or text writes nothing.
 */
public interface IXmlWriter {

	void writeTagStart(String name) throws IOException;

	void writeAttribute(String name, String value) throws IOException;

	void writeAttribute(String name, boolean value) throws IOException;

	void writeValue(String text) throws IOException;

	void writeTagEnd() throws IOException;
}
