/*
 * Uploads a profile XML file into the active session by passing its text to the
 * ProfileEditorActionHandler action. handleEvent checks the upload, records the delete choice in
 * ProfileImportState, runs the action and leaves a message. composeContainer builds the checkbox,
 * upload field and button, then shows any pending message once before clearing it.
 */
package com.ixmevia.plugin.dev.widget.session.profilexml;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Import widget for importing session profile xml through profile editor action handler.
 */
public class ProfileImportWidget extends AbstractIxmeviaWidget {

	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		return new ProfileImportState();
	}

	public void handleEvent(final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent widgetEvent)
			throws AppException {
		SessionToolsEvent event = new SessionToolsEvent(widgetEvent);
		ProfileImportState state = (ProfileImportState) widgetState;

		// Only the import action does any work; other events, including a checkbox change on its
		// own, leave the state unchanged.
		if (event.getAction() != null && event.getAction().getName().equals("import")) {
			byte[] fileData = (byte[]) event.getParameter("uploadFieldData");
			if (fileData == null) {
				// File data not yet uploaded
				return;
			}

			String mimeType = (String) event.getParameter("uploadFieldMimeType");
			// The check ignores case, so "TEXT/XML" passes, while other types such as
			// "application/xml", or a null type, are refused. On refusal, the delete choice in
			// this event is not stored.
			if (!"text/xml".equalsIgnoreCase(mimeType)) {
				state.setMessage("Unable to import profile, please upload a profile xml file.");
				return;
			}

			IField[] updatedFields = event.getUpdatedFields();
			for (IField field : updatedFields) {
				Object value = event.getValue(field);
				if ("deleteAllInstances".equals(field.getName())) {
					// "true" in any case sets the choice, and other text or null clears it. A
					// value kept from an earlier import stays if the field is not part of this
					// event.
					state.setDeleteAllInstances("true".equalsIgnoreCase((String) value));
				}
			}

			Map<String, String> parameters = new HashMap<String, String>(1);
			parameters.put("action", "uploadprofile");
			// The delete-all-instances key is added only when the choice is true; otherwise it is
			// left out rather than sent as false.
			if (state.getDeleteAllInstances()) {
				parameters.put("delete-all-instances", "true");
			}
			// The uploaded bytes are decoded as UTF-8 text before being handed to the handler.
			parameters.put("profile-xml", EncodingUtil.decodeUTF8String(fileData));
			context.getActiveSession().executeAction("ProfileEditorActionHandler", parameters);

			// This message is set only after executeAction returns; an exception thrown from that
			// call propagates and leaves no message.
			state.setMessage("Profile has been imported.");
			// Asks for the current page to be recomposed, which is where composeContainer shows
			// the message.
			event.setTriggerCurrentPageRecompose();
		}
	}

	public Container composeContainer(final IWidgetContext context, final IWidgetState widgetState)
			throws AppException {
		ProfileImportState state = (ProfileImportState) widgetState;

		Container result = new Container("export_profile");

		result.addElement(createDeleteAllInstancesField(state));
		result.addElement(createFileUploadField());

		result.addElement(createImportButton());

		if (state.getMessage() != null) {
			result.addElement(new NotificationText(this, state.getMessage()).asElement());
			// The message is cleared right after use, so it appears in only one rendering.
			state.setMessage(null);
		}

		return result;
	}

	private static Element createImportButton() {
		return new Button("import", new MultilingualText("Import profile"));
	}

	private static Field createFileUploadField() {
		Field uploadField = new Field("uploadField", DataType.STRING, false, new MultilingualText("Profile file"),
				null);
		uploadField.setPresentationStyle(PresentationStyleEnum.FIELD_FILEUPLOAD.value());
		return uploadField;
	}

	private static Field createDeleteAllInstancesField(final ProfileImportState state) {
		Field deleteAllInstances = new Field("deleteAllInstances", DataType.BOOLEAN, false,
				new MultilingualText("Remove all instances before import"), null);
		deleteAllInstances.setValue(BooleanValue.valueOf(state.getDeleteAllInstances()));
		return deleteAllInstances;
	}

	public String getDisplayName() {
		return "Import profile";
	}

}
