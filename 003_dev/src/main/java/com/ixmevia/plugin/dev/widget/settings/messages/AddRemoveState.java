/*
 * Holds the add/remove form's inputs together with the per-language settings states that the
 * container links in. Listing, removing and adding keys all work on the in-memory properties of
 * every linked state. Using any of them before linkStates throws.
 */
package com.ixmevia.plugin.dev.widget.settings.messages;

import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.settings.SettingsContainerWidgetState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State object for {@link AddRemoveMessagesWidget}.
 */
public final class AddRemoveState extends DefaultWidgetState {

	private String languageCode;
	private String removePropertyName;
	private String addPropertyName;
	/**
	 * Set once by the container; it is shared with that container, not copied.
	 */
	private List<SettingsContainerWidgetState> states;

	protected void linkStates(List<SettingsContainerWidgetState> states) {

		this.states = states;
	}

	protected void setLanguageCode(String value) {

		// Surrounding blanks are dropped, so " fr-FR " is checked and used as "fr-FR".
		languageCode = value.trim();
	}

	protected String getLanguageCode() {

		return languageCode;
	}

	protected void setPropertyNameForRemoval(String value) {

		this.removePropertyName = value;
	}

	protected String getPropertyNameForRemoval() {

		return removePropertyName;
	}

	protected void setPropertyNameToAdd(String value) {

		this.addPropertyName = value;
	}

	protected String getPropertyNameToAdd() {

		return addPropertyName;
	}

	protected List<String> getSortedPropertyKeys() {

		// Builds the union of keys across all languages without duplicates and sorts it. For
		// example, keys {a, b} and {b, c} give [a, b, c].
		List<String> result = new ArrayList<String>();
		for (SettingsContainerWidgetState state : getStates()) {
			for (Object key : state.getProperties().keySet()) {
				if (result.contains(key)) {
					continue;
				}
				result.add((String) key);
			}
		}
		Collections.sort(result);
		return result;
	}

	protected void removeProperty(String key) {

		// remove the property from all linked states
		for (SettingsContainerWidgetState state : getStates()) {
			state.getProperties().remove(key);
		}
	}

	protected void addProperty(String key, String value) {

		// add the property to all linked states where the key does not exist yet
		for (SettingsContainerWidgetState state : getStates()) {
			if (state.getProperties().containsKey(key)) {
				continue;
			}
			state.getProperties().setProperty(key, value);
		}
	}

	private List<SettingsContainerWidgetState> getStates() {

		if (states == null) {
			throw new InvalidStateException("No message properties states have been set in this state object");
		}
		return states;
	}

}
