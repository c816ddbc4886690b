/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.content.CustomContentProperties: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.content;

import com.ixmevia.interactions.foundation.IValue;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named typed values stored with a document. */
public class CustomContentProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, IValue> properties = new LinkedHashMap<String, IValue>();

	public void setProperty(String name, IValue value) {
		properties.put(name, value);
	}

	/** The property, or null. */
	public IValue getProperty(String name) {
		return properties.get(name);
	}

	/** The property names, in the order they were set. */
	public String[] getProperties() {
		return properties.keySet().toArray(new String[properties.size()]);
	}

	@Override
	public String toString() {
		return properties.toString();
	}
}
