/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.writer.XmlWriter: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.writer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes XML (no declaration) to a writer through the JDK's StAX writer, which does the escaping.
 * With indent set, child tags go on their own lines indented by tabs. Each tag end is flushed to
 * the writer.
 */
public class XmlWriter implements IXmlWriter {

	private final Writer out;
	private final XMLStreamWriter writer;
	private final boolean indent;
	/** Per open tag: whether it has child tags. */
	private final Deque<boolean[]> open = new ArrayDeque<boolean[]>();

	public XmlWriter(Writer out, boolean indent) throws IOException {
		this.out = out;
		this.indent = indent;
		try {
			this.writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeTagStart(String name) throws IOException {
		try {
			if (!open.isEmpty()) {
				open.peek()[0] = true;
				newLine(open.size());
			}
			writer.writeStartElement(name);
			open.push(new boolean[1]);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeAttribute(String name, String value) throws IOException {
		if (value == null) {
			return;
		}
		try {
			writer.writeAttribute(name, value);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeAttribute(String name, boolean value) throws IOException {
		writeAttribute(name, String.valueOf(value));
	}

	public void writeValue(String text) throws IOException {
		if (text == null) {
			return;
		}
		try {
			writer.writeCharacters(text);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeTagEnd() throws IOException {
		if (open.isEmpty()) {
			throw new IOException("No open tag to end");
		}
		try {
			if (open.pop()[0]) {
				newLine(open.size());
			}
			writer.writeEndElement();
			writer.flush();
			out.flush();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	private void newLine(int depth) throws XMLStreamException {
		if (indent) {
			StringBuilder s = new StringBuilder("\n");
			for (int i = 0; i < depth; i++) {
				s.append('\t');
			}
			writer.writeCharacters(s.toString());
		}
	}
}
