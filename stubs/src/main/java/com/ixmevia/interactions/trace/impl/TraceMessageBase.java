/*
 * Stand-in for the host platform's class com.ixmevia.interactions.trace.impl.TraceMessageBase: the host is not in this repository.
 */
package com.ixmevia.interactions.trace.impl;

import com.ixmevia.interactions.foundation.IValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An audit message: application, type and named typed properties. */
public class TraceMessageBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String applicationId;
	private final String messageType;
	private final Map<String, IValue> properties = new LinkedHashMap<String, IValue>();

	public TraceMessageBase(String applicationId, String messageType) {
		this.applicationId = applicationId;
		this.messageType = messageType;
	}

	public void addProperty(String name, IValue value) {
		properties.put(name, value);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getMessageType() {
		return messageType;
	}

	public Map<String, IValue> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(messageType).append(" [").append(applicationId).append("]");
		for (Map.Entry<String, IValue> p : properties.entrySet()) {
			IValue v = p.getValue();
			String text = v == null || v.isUnknown() ? "?" : String.valueOf(v.stringValue());
			b.append(' ').append(p.getKey()).append('=').append(text.length() > 80 ? text.substring(0, 80) + "..." : text);
		}
		return b.toString();
	}
}
