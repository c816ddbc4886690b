/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.PortalEvent: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.composer.RuntimeKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user's submit: the pressed element (the action), the field values sent, and free parameters. */
public class PortalEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private RuntimeKey action;
	private final Map<RuntimeKey, List<String>> values = new LinkedHashMap<RuntimeKey, List<String>>();
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public PortalEvent() {
	}

	/** The pressed element, null when the event only sends values. */
	public RuntimeKey getAction() {
		return action;
	}

	public void setAction(RuntimeKey action) {
		this.action = action;
	}

	/** Replaces the values sent for a field. */
	public void setValues(RuntimeKey field, String... fieldValues) {
		values.put(field, new ArrayList<String>(Arrays.asList(fieldValues)));
	}

	/** Adds a value sent for a field. */
	public void addValue(RuntimeKey field, String value) {
		List<String> list = values.get(field);
		if (list == null) {
			list = new ArrayList<String>();
			values.put(field, list);
		}
		list.add(value);
	}

	/** The fields a value was sent for. */
	public RuntimeKey[] getUpdatedFields() {
		return values.keySet().toArray(new RuntimeKey[values.size()]);
	}

	/** The value sent for the field: the text when there is one, a String[] when there are several, null when none. */
	public Object getValue(RuntimeKey field) {
		List<String> list = values.get(field);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.size() == 1 ? list.get(0) : list.toArray(new String[list.size()]);
	}

	/** The event's parameters; the map may be changed. */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@Override
	public String toString() {
		return "PortalEvent[action=" + action + ", values=" + values.keySet() + ", parameters=" + parameters.keySet() + "]";
	}
}
