/*
 * Lets the user choose where saved sessions are stored and, for the file store, in which
 * directory. handleEvent copies changed field values into the state, and composeContainer rebuilds
 * the form from that state on every render. The directory field is shown only while the stored
 * type is "file". Both values live in the state's properties under the "development.sessionstore"
 * keys.
 */
package com.ixmevia.plugin.dev.widget.settings.dev.savesession;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

/**
 * Shows properties regarding the session storage used in this environment.
 */
public class SavedSessionManagerSettingsWidget extends AbstractSettingsWidget {

	public SavedSessionManagerSettingsWidget() {
		super("development.sessionstore");
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {

		SavedSessionManagerSettingsWidgetState state = (SavedSessionManagerSettingsWidgetState) s;
		for (IField field : event.getUpdatedFields()) {
			// Both handled fields are string fields, so the cast holds for them; updates to any
			// other field name are ignored.
			final String value = (String) event.getValue(field);
			if (field.getName().equals("sessionManagerTypeName")) {
				state.setSessionManagerTypeName(value);
			} else if (field.getName().equals("fileDirectory")) {
				state.setFileDirectory(value);
			}
		}
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState s) {

		SavedSessionManagerSettingsWidgetState state = (SavedSessionManagerSettingsWidgetState) s;
		Container result = new Container("savedSessions");

		result.addElement(new PlainText("Saved sessions").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());

		// This must run before the "file" check below, because building the type field writes the
		// type value back into the state.
		result.addElement(createTypeField(state));

		// handle directory field if the file store is choosen via field above
		if ("file".equals(state.getSessionManagerTypeName())) {
			result.addElement(createDirectoryField(state));
		}

		return result;
	}

	private Element createDirectoryField(SavedSessionManagerSettingsWidgetState state) {

		Field result = new Field("fileDirectory", DataType.STRING, false, new MultilingualText("Save in directory"),
				new MultilingualText("The directory where saved sessions will be stored. %temp% may be used to configure the systems temporary directory."));
		// With no stored directory, the field starts empty instead of showing a value.
		if (state.getFileDirectory() != null) {
			result.setValue(new StringValue(state.getFileDirectory()));
		}

		result.setRefresh(true);

		return result;
	}

	private Element createTypeField(SavedSessionManagerSettingsWidgetState state) {

		DomainField field = new DomainField("sessionManagerTypeName", "Where to store saved sessions?", true);
		field.addDomainValue("file", "In the file system");
		// The value the domain field settles on is stored back in the state, so the state and the
		// shown selection match. For example, after the user picks "In the file system", the state
		// holds "file", and composeContainer then adds the directory field.
		state.setSessionManagerTypeName(field.setAndGetValue(state.getSessionManagerTypeName()));
		return field.asElement();
	}

	@Override
	public IWidgetState initializeState(IWidgetContext context) {

		return new SavedSessionManagerSettingsWidgetState();
	}

	@Override
	public String getDisplayName() {

		return "Saved sessions";
	}

}
