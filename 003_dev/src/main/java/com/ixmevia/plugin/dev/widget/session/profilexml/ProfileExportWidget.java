/*
 * Renders a checkbox and an export link for the active session's profile, keeping the checkbox
 * value in ProfileExportState between events. handleEvent copies a changed checkbox value into the
 * state. composeContainer reads the state back both to set the checkbox and to add the
 * includeSystemValues parameter to the link, so the link reflects the last handled change.
 */
package com.ixmevia.plugin.dev.widget.session.profilexml;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;

/**
 * Export widget for exporting session profile to xml.
 */
public class ProfileExportWidget extends AbstractIxmeviaWidget {

	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		return new ProfileExportState();
	}

	public void handleEvent(final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent event)
			throws AppException {
		ProfileExportState state = (ProfileExportState) widgetState;
		IField[] updatedFields = event.getUpdatedFields();
		for (IField field : updatedFields) {
			Object value = event.getValue(field);
			if ("includeSystemValues".equals(field.getName())) {
				// The value is read as a string: "true" in any case gives true, and any other text
				// or a null value gives false, because equalsIgnoreCase returns false for a null
				// argument.
				state.setIncludeSystemValues("true".equalsIgnoreCase((String) value));
			}
		}
	}

	public Container composeContainer(final IWidgetContext context, final IWidgetState widgetState)
			throws AppException {
		ProfileExportState state = (ProfileExportState) widgetState;

		Container result = new Container("export_profile");

		result.addElement(createIncludeSystemValuesField(state));

		String url = context.getUrlBuilder().createUrl("dev/profileExport.xml");
		ButtonLink button = new ButtonLink("Export profile", url);
		button.addParameter("sessionId", context.getActiveSession().getSessionId());
		// String.valueOf sends this as "true" or "false", alongside the session id, to the
		// dev/profileExport.xml address, which opens in the same window.
		button.addParameter("includeSystemValues", String.valueOf(state.getIncludeSystemValues()));
		button.setTarget(LinkTarget.SELF);
		result.addElement(button.asElement());

		return result;
	}

	private static Field createIncludeSystemValuesField(final ProfileExportState state) {
		Field includeSystemValues = new Field("includeSystemValues", DataType.BOOLEAN, false, new MultilingualText(
				"Include system derived values"), null);
		includeSystemValues.setValue(BooleanValue.valueOf(state.getIncludeSystemValues()));
		// The field is marked for refresh. Its name must stay equal to the one handleEvent
		// matches, or changes to it are ignored.
		includeSystemValues.setRefresh(true);
		return includeSystemValues;
	}

	public String getDisplayName() {
		return "Export profile";
	}

}
