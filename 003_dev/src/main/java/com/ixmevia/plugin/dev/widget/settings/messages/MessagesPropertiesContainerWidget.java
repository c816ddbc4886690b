/*
 * A tab selector for editing message texts. It has one tab per language: the three built-in codes,
 * any further messages_<code>.properties file found in the home folder, and the default file. The
 * add/remove tab comes last. initializeState links the add/remove state to every language state,
 * so key changes apply to all languages. handleEvent lets the selector route events first, then on
 * "save" writes every language file and reports the paths in one message.
 */
package com.ixmevia.plugin.dev.widget.settings.messages;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelector;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelectorState;
import com.ixmevia.plugin.dev.widget.settings.IPropertiesWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsContainerWidgetState;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@IxmeviaSettingsWidget
public final class MessagesPropertiesContainerWidget extends WidgetSelector {

	private static final String[] BUILDIN_LANGUAGECODES = new String[] { "en-GB", "nl-NL", "es-ES" };

	public MessagesPropertiesContainerWidget() {
		super("global messages", "Global messages");

		for (String languageCode : BUILDIN_LANGUAGECODES) {
			addWidget(new MessagesPropertiesWidget(languageCode));
		}

		File homeFolder = SystemProperties.getIxmeviaHomeFolder();
		// Without a readable home directory File.listFiles returns null and no extra tabs are added.
		// Its order is unspecified, so extra language tabs have no fixed order.
		File[] homeFiles = homeFolder.listFiles();
		// A built-in code is skipped here so that it does not get a second tab.
		for (File file : homeFiles != null ? homeFiles : new File[0]) {
			if (!file.getName().startsWith("messages_") || !file.getName().endsWith(".properties")) {
				continue;
			}
			// Strips the prefix and suffix; for example, "messages_fr-FR.properties" yields
			// "fr-FR".
			String languageCode = file.getName().substring("messages_".length(), file.getName().length() - ".properties".length());
			if (Arrays.asList(BUILDIN_LANGUAGECODES).contains(languageCode)) {
				continue;
			}
			addWidget(new MessagesPropertiesWidget(languageCode));
		}

		// A null code stands for the default messages.properties file.
		addWidget(new MessagesPropertiesWidget(null));

		addWidget(new AddRemoveMessagesWidget());
	}

	@Override
	public IWidgetState initializeState(IWidgetContext context) throws AppException {

		WidgetSelectorState states = (WidgetSelectorState) super.initializeState(context);

		// set up links between the AddRemoveState and the SettingsContainerWidgetStates
		List<SettingsContainerWidgetState> propertiesStates = new ArrayList<SettingsContainerWidgetState>();
		for (String name : states.getWidgetNames()) {
			IWidgetState state = states.getState(name);
			// Only language states and the add/remove state are expected; any other state type
			// stops initialization.
			if (!(state instanceof SettingsContainerWidgetState) && !(state instanceof AddRemoveState)) {
				throw new InvalidStateException("Unexpected state object: " + state);
			}
			if (state instanceof SettingsContainerWidgetState) {
				propertiesStates.add((SettingsContainerWidgetState) state);
			}
		}

		// A second pass is used so that the list is complete before it is handed to the add/remove
		// state.
		for (String name : states.getWidgetNames()) {
			IWidgetState state = states.getState(name);
			if (state instanceof AddRemoveState) {
				((AddRemoveState) state).linkStates(propertiesStates);
			}
		}

		// The selector state is wrapped so the container can carry its own message for the save
		// result.
		return new SettingsContainerWidgetState(states);
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {

		SettingsContainerWidgetState configurationWidgetState = (SettingsContainerWidgetState) state;

		Container container = new Layout("messagesProperties").fullHeight().asElement();
		Container settings = super.composeContainer(context, state);
		// This relies on the layout built by the superclass: the second child of its second child
		// receives the file paths and the save button.
		Container content = (Container) ((Container) settings.getElement(1)).getElement(1);
		container.addElement(settings);

		// render the properties file locations info
		container.addElement(new PlainText("Configuration files: ").asElement());
		for (String name : super.getWidgetNames()) {
			IIxmeviaWidget widget = getWidget(name);
			if (!(widget instanceof IPropertiesWidget)) {
				continue;
			}
			content.addElement(new PlainText(((IPropertiesWidget) widget).getPropertiesFile().getAbsolutePath()).asElement());
		}

		// One save button serves all language tabs, since each language tab turns its own button
		// off.
		content.addElement(new Button("save", new MultilingualText("Save")));

		// show the widgets message
		if (configurationWidgetState.getMessage() != null) {
			container.addElement(new NotificationText(this, configurationWidgetState.getMessage()).asElement());
			configurationWidgetState.setMessage(null);
		}

		return container;
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException {

		SettingsContainerWidgetState state = (SettingsContainerWidgetState) s;
		// The superclass runs first, so edited values are already in the language states when
		// saving starts.
		super.handleEvent(context, state, event);
		// Without a home directory "save" does nothing and sets no message. The action is named "save", as on the
		// other tabs, so the dashboard reloads the configuration when the settings close.
		if (event.getAction() != null && event.getAction().getName().equals("save") && SystemProperties.hasHomeDirectory()) {
			StringBuilder message = new StringBuilder();
			message.append("Settings saved to: ");
			for (String name : state.getWidgetNames()) {
				IWidgetState st = state.getState(name);
				// The add/remove state has no file, so it is skipped.
				if (!(st instanceof SettingsContainerWidgetState)) {
					continue;
				}
				SettingsContainerWidgetState widgetState = (SettingsContainerWidgetState) state.getState(name);
				// This assumes every language state belongs to a MessagesPropertiesWidget tab.
				MessagesPropertiesWidget widget = (MessagesPropertiesWidget) getWidget(name);
				widget.savePropertiesFile(widgetState);
				// Each tab's own message is cleared, so only the combined list of saved paths is
				// shown.
				widgetState.setMessage(null);
				message.append("\n" + widget.getPropertiesFile().getAbsolutePath());
			}
			state.setMessage(message.toString());
		}

	}

}
