/*
 * Builds a widget-level view of a portal event by resolving its runtime keys against a dialog
 * state snapshot through ElementFinder. It keeps the updated fields found in the snapshot and
 * their values, keyed by key string, and resolves the action element the same way. Parameters are
 * read from and written to the event's own parameter map.
 */
package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.portal.PortalEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a portal event and allows storing additional parameters.
 */
public class WidgetEvent implements IWidgetEvent {
	
	private final ArrayList<IField> updatedFields = new ArrayList<IField>(16);
	private final HashMap<String, Object> values = new HashMap<String, Object>(16);

	private final IElement action;
	private Map<String, Object> parameters = new HashMap<String, Object>(16);
	
	public WidgetEvent(final PortalEvent event, final IContainer dialogStateSnapshot) throws AppException {
		IElement field;
		// Keys not found in the snapshot are dropped: for keys A and B where only A resolves,
		// updatedFields holds A's field and values holds one entry.
		RuntimeKey[] keys = event.getUpdatedFields();
		// Retrieve those elements which are the sources of the event. Put all source elements in a list:
		for (RuntimeKey key : keys) {
			// Search for source element:
			field = ElementFinder.findElement(dialogStateSnapshot, key);
			if (field != null) {
				// Assumes each resolved element is a field, so any other element type raises
				// ClassCastException.
				updatedFields.add((IField)field);
				values.put(key.getKeyString(), event.getValue(key));
			}
		}
		if (event.getAction() != null) {
			action = ElementFinder.findElement(dialogStateSnapshot, event.getAction());
		} else {
			action = null;
		}
		parameters = event.getParameters();
	}
	
	public IField[] getUpdatedFields() {
		return updatedFields.toArray(new IField[updatedFields.size()]);
	}

	public Object getValue(IField field) {
		// The lookup uses the key string, so a field that is not among the updated ones yields
		// null.
		return values.get(field.getRuntimeKey().getKeyString());
	}

	public IElement getAction() {
		return action;
	}

	public Object getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, Object value) {
		parameters.put(key, value);
	}

}
