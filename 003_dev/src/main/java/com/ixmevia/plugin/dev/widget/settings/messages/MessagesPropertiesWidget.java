package com.ixmevia.plugin.dev.widget.settings.messages;

import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;

/**
 * Shows the message properties of one language.
 */
public final class MessagesPropertiesWidget extends AbstractSettingsContainerWidget {

	// all message prefixes which are handled by individual containers in MessagesPropertiesWidget
	private static final String[] PREFIXES = new String[] { "converter", "container", "service", "mask" };

	protected MessagesPropertiesWidget(String languageCode) {

		// For example, "nl-NL" gives "messages_nl-NL.properties" and "nl-NL messages". A null code
		// gives "messages.properties" and "Default".
		super(	getPropertiesFileName(languageCode),
				languageCode == null ? "Default" : String.format("%s messages", languageCode),
				getPropertiesFileName(languageCode),
				"messages.properties");

		addWidget(new MessagesPropertiesValuesWidget("Validations", PREFIXES[0]));
		addWidget(new MessagesPropertiesValuesWidget("Containers", PREFIXES[1]));
		addWidget(new MessagesPropertiesValuesWidget("Services", PREFIXES[2]));
		addWidget(new MessagesPropertiesValuesWidget("Masks", PREFIXES[3]));
		// Excluding every prefix means each dotted key with a known prefix appears in exactly one
		// tab.
		addWidget(new MessagesPropertiesValuesWidget("Other", PREFIXES));

		// Saving is done by the container's "save" button for all languages at once.
		super.setIncludeSaveButton(false);
	}

	private static String getPropertiesFileName(String languageCode) {

		if (languageCode == null) {
			return "messages.properties";
		}
		return String.format("messages_%s.properties", languageCode);
	}

}
