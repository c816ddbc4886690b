/*
 * Shows one long text field per message key, sorted by key. The keys are filtered in one of two
 * ways: to those under a single prefix, or to those under none of a set of prefixes. handleEvent
 * passes each changed field to the inherited saveProperty, which writes the value into the state's
 * properties.
 */
package com.ixmevia.plugin.dev.widget.settings.messages;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to set values for all message properties of the specified ixmevia prefix.
 */
public final class MessagesPropertiesValuesWidget extends AbstractSettingsWidget {

	private final String displayName;
	/**
	 * Null in single-prefix mode; set only by the exclusion constructor.
	 */
	private String[] excludePrefixes;

	protected MessagesPropertiesValuesWidget(String displayName, String includePrefix) {

		super(includePrefix);
		this.displayName = displayName;
	}

	protected MessagesPropertiesValuesWidget(String displayName, String[] excludePrefixes) {

		// With a null prefix, the inclusion filter below lets every key through, and only the
		// exclusions apply.
		super(null);
		this.excludePrefixes = excludePrefixes;
		this.displayName = displayName;
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {

		SettingsWidgetState state = (SettingsWidgetState) s;
		for (IField field : event.getUpdatedFields()) {
			super.saveProperty(field, state, event);
		}
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState s) {

		SettingsWidgetState state = (SettingsWidgetState) s;
		Container result = new Container("messages");
		result.addElement(new PlainText(displayName).presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
		// Keys are copied and sorted so that fields appear in a stable, alphabetical order.
		List keys = new ArrayList(state.getProperties().getProperties().keySet());
		Collections.sort(keys);
		for (Object key : keys) {
			final String name = (String) key;
			// The dot is part of the match: prefix "service" matches "service.timeout" but not
			// "services.x" or a bare "service".
			if (getPrefix() != null && !name.startsWith(getPrefix() + ".")) {
				continue;
			}
			if (excludePrefixes != null && isExcluded(name)) {
				continue;
			}

			Field field = createField(null, state.getProperties(), name, DataType.STRING, name, null);
			field.setPresentationStyle(PresentationStyleEnum.FIELD_LONGFIELD.value());
			final String value = state.getProperties().getProperty(name);
			if (value != null) {
				field.setValue(new StringValue(value));
			}
			result.addElement(field);
		}

		return result;
	}

	private boolean isExcluded(String property) {

		for (String excluded : excludePrefixes) {
			// Uses the same dot rule as the prefix filter, so "mask.date" is excluded by "mask"
			// while "masking.x" is not.
			if (property.startsWith(excluded + ".")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IWidgetState initializeState(IWidgetContext context) {

		return new SettingsWidgetState();
	}

	@Override
	public String getDisplayName() {

		return displayName;
	}

}
