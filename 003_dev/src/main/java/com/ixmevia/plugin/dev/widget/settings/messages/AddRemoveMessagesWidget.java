/*
 * A tab for adding a message language, adding a message key and removing a message key.
 * handleEvent first copies the form's field values into AddRemoveState and then runs the pressed
 * action. Adding a language writes a new file straight away. Adding or removing a key changes only
 * the in-memory properties of every linked language state. composeContainer rebuilds the three
 * sections from the state and shows a pending notification once.
 */
package com.ixmevia.plugin.dev.widget.settings.messages;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.LocaleUtil;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.plugin.dev.util.PropertiesManager;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

import java.io.File;
import java.util.Properties;

/**
 * Provides buttons to add a language and to add and remove messages.
 */
public final class AddRemoveMessagesWidget extends AbstractIxmeviaWidget {

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {

		// Without an action nothing is stored, so typed values reach the state only together with
		// a button press.
		if (event.getAction() == null) {
			return;
		}

		AddRemoveState state = (AddRemoveState) s;
		for (IField field : event.getUpdatedFields()) {
			if (field.getName().equals("newLanguageCode")) {
				state.setLanguageCode((String) event.getValue(field));
			}
			if (field.getName().equals("selectedPropertyForRemoval")) {
				state.setPropertyNameForRemoval((String) event.getValue(field));
			}
			if (field.getName().equals("selectedPropertyForAdd")) {
				state.setPropertyNameToAdd((String) event.getValue(field));
			}
		}

		String actionName = event.getAction().getName();
		// An empty language code does nothing and sets no message.
		if (actionName.equals("addLanguageCode") && StringUtil.notEmpty(state.getLanguageCode())) {
			if (!LocaleUtil.isValidCode(state.getLanguageCode())) {
				state.setMessage("'" + state.getLanguageCode() + "' is no valid language code");
				return;
			}
			// For example, the code "nl-BE" gives the file name "messages_nl-BE.properties".
			final String fileName = String.format("messages_%s.properties", state.getLanguageCode());
			// Keys are filled in and a message is shown only when this reports the file as newly
			// created; otherwise the action ends without a message.
			final boolean created = AbstractSettingsContainerWidget.acquirePropertiesFileInIxmeviaHomeFolder(fileName, "messages.properties");
			if (created) {
				// add all known message keys to the created file, all values will be empty
				final PropertiesManager file = new PropertiesManager(new File(SystemProperties.getIxmeviaHomeFolder(), fileName));
				final Properties properties = file.loadProperties();
				// Keys come from every linked language state. Keys the file already has keep their
				// values, and each missing key is added with an empty value, so the new language
				// lists all known messages. The file is then saved once.
				for (String propKey : state.getSortedPropertyKeys()) {
					if (properties.containsKey(propKey)) {
						continue;
					}
					properties.setProperty(propKey, "");
				}
				file.save(properties);
				state.setMessage("Configuration file '" + file.getPropertiesFile().getAbsolutePath() + "' has been created");
			}

		} else if (actionName.equals("removeProperty") && StringUtil.notEmpty(state.getPropertyNameForRemoval())) {
			// This changes only the in-memory states of every language. Nothing is written until
			// the container's "save" action.
			state.removeProperty(state.getPropertyNameForRemoval());
			// The removal key stays in the state after removal, so the message can still name it.
			state.setMessage(String.format("Message '%s' has been removed", state.getPropertyNameForRemoval()));

		} else if (actionName.equals("addProperty") && StringUtil.notEmpty(state.getPropertyNameToAdd())) {
			// Languages that already have this key keep their existing text; only languages
			// without it get an empty value.
			state.addProperty(state.getPropertyNameToAdd(), "");
			state.setMessage(String.format("Message '%s' has been added", state.getPropertyNameToAdd()));
		}
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState s) {

		AddRemoveState state = (AddRemoveState) s;
		Container container = new Container("addremove");
		container.setContentStyle(ContentStyleEnum.PANEL.value());

		Container language = new Container("language");
		language.setDisplayText(new MultilingualText("Add messages for a new language"));
		language.addElement(new IconText("A reload configuration is needed after adding a new language code to edit its values", Icon.WARNING).asElement());
		language.addElement(createNewLanguageCodeField(state));
		language.addElement(new Button("addLanguageCode", new MultilingualText("Add")));
		container.addElement(language);

		Container addMessage = new Container("removeMessage");
		addMessage.setDisplayText(new MultilingualText("Add a message"));
		addMessage.addElement(createAddPropertyField(state));
		addMessage.addElement(new Button("addProperty", new MultilingualText("Add")));
		container.addElement(addMessage);

		Container removeMessage = new Container("removeMessage");
		removeMessage.setDisplayText(new MultilingualText("Remove a message"));
		removeMessage.addElement(createPropertySelector(state));
		removeMessage.addElement(new Button("removeProperty", new MultilingualText("Remove")));
		container.addElement(removeMessage);

		// The message is cleared right after it is added, so each notification appears on one
		// render only.
		if (state.getMessage() != null) {
			container.addElement(new NotificationText(this, state.getMessage()).asElement());
			state.setMessage(null);
		}

		return container;
	}

	@Override
	public IWidgetState initializeState(IWidgetContext context) {

		return new AddRemoveState();
	}

	@Override
	public String getDisplayName() {

		return "Add/remove";
	}

	private Element createAddPropertyField(AddRemoveState state) {

		Field result = new Field("selectedPropertyForAdd", DataType.STRING, false, new MultilingualText("Message key"), null);
		if (state.getPropertyNameToAdd() != null) {
			result.setValue(new StringValue(state.getPropertyNameToAdd()));
		}

		return result;
	}

	private Element createPropertySelector(AddRemoveState state) {

		DomainField field = new DomainField("selectedPropertyForRemoval", "Message key", false);
		for (String key : state.getSortedPropertyKeys()) {
			field.addDomainValue(key);
		}
		// An empty selection is allowed, so no key is preselected for removal.
		field.allowEmptyValue(true);
		// The selector's resulting value is written back, so a later "removeProperty" acts on the
		// key the user sees.
		state.setPropertyNameForRemoval(field.setAndGetValue(state.getPropertyNameForRemoval()));
		return field.asElement();
	}

	private Element createNewLanguageCodeField(AddRemoveState state) {

		Field result = new Field("newLanguageCode", DataType.STRING, false, new MultilingualText("Language code"),
				new MultilingualText("The language code, i.e. nl-NL"));
		if (state.getLanguageCode() != null) {
			result.setValue(new StringValue(state.getLanguageCode()));
		}

		return result;
	}

}
