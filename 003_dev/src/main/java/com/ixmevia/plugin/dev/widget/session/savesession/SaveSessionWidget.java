/*
 * Renders a form that saves the main session through an ISavedSessionManager, with a read-only
 * page name, a memo description and a Save button. handleEvent first copies any updated
 * description into SaveSessionState and then, if the event carries an action, saves the session
 * and sets a confirmation message. composeContainer reads that state back, shows the message once
 * and rebuilds the fields with the stored description. A null manager makes composeContainer show
 * only a configuration hint, without fields or button.
 */
package com.ixmevia.plugin.dev.widget.session.savesession;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.io.IOException;

/**
 * Object representing the SaveSessionWidget.
 *
 */
public final class SaveSessionWidget extends AbstractIxmeviaWidget
{
    /**
     * May be null; composeContainer then renders only the explanatory text, so no Save button can
     * raise an action.
     */
    private final ISavedSessionManager sessionManager;

    public SaveSessionWidget(ISavedSessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    /**
     * {@inheritDoc}
     */
    public IWidgetState initializeState(IWidgetContext context) throws AppException
    {
        return new SaveSessionState();
    }

    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) throws AppException
    {
        // The cast relies on the state having been created by initializeState.
        SaveSessionState state = (SaveSessionState)widgetState;
        IField[] updatedFields = event.getUpdatedFields();

        for (IField key : updatedFields)
        {
            Object value = event.getValue(key);

            // Only the Description field is stored; the Name field is read-only and any other
            // updated field is ignored.
            if ("Description".equals(key.getName()))
            {
                state.setDescription((String)value);
            }
        }

        // This runs after the field loop, so a description typed in the same request as the button
        // press is the one saved. Any non-null action triggers a save, and Save is the only button
        // rendered.
        if (event.getAction() != null)
        {
            try
            {
                sessionManager.saveSession(state.getDescription(), context.getMainSession());
            }
            catch (IOException e)
            {
                // Only IOException is wrapped; an AppException from saveSession propagates as is,
                // and in both cases no confirmation message is set.
                throw new InvalidStateException("Unable to save the current session", e);
            }

            state.setMessage("Session state has been saved.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException
    {
        SaveSessionState state = (SaveSessionState)widgetState;

        Container result = new Container("saveSession");

        if (this.sessionManager == null)
        {
            result.addElement(new PlainText("Unable to save the session. No valid session directory configured.").asElement());
            result.addElement(new PlainText("(See development.properties file)").asElement());

            return result;
        }

        result.addElement(new PlainText("With this widget you can save the current session to an XML file on the server. Saved sessions on the server can be loaded with the restore session widget on the dashboard, which will restore the session to it's current state.").asElement());
        result.addElement(new PlainText("Please consider the following when saving a session:").asElement());
        result.addElement(new PlainText("- Sessions saved in a java environment are usually not compatible with a .NET environment (and the other way around).").asElement());
        result.addElement(new PlainText("- The current page transaction will be committed when saving the session. (Cancel buttons might not work correctly in a restored session)").asElement());
        // An empty text element used as a spacer between the notes and the form fields.
        result.addElement(new PlainText("").asElement());
        result.addElement(createNameField(context));
        result.addElement(createDescriptionField(state));

        if (state.getMessage() != null)
        {
            // Shown once: clearing the message right after rendering keeps it off the next
            // composed container.
            result.addElement(new NotificationText(this, state.getMessage()).asElement());
            state.setMessage(null);
        }

        result.addElement(createButton("Save"));

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName()
    {
        return "Save session";
    }

    private static Element createDescriptionField(SaveSessionState state)
    {
        // The stored description is put back on each compose, so the memo keeps its text after a
        // save or an unrelated refresh.
        Field result = createField("Description", DataType.STRING, PresentationStyleEnum.FIELD_MEMO.value(), null);
        String description = state.getDescription();
        if (description != null)
        {
            result.setValue(new StringValue(description));
        }
        return result;
    }

    private static Element createNameField(IWidgetContext context)
    {
        Field result = createField("Name", DataType.STRING, null, null);
        result.setReadonly(true);

        // Without a current page the Name field is left empty rather than failing.
        if (context.getMainSession().getCurrentPage() != null)
        {
            result.setValue(new StringValue(context.getMainSession().getCurrentPage().getName()));
        }

        return result;
    }

    private static Element createButton(String name)
    {
        // The same string serves as the button's identifier and as its visible label.
        return new Button(name, new MultilingualText(name));
    }

    private static Field createField(String name, DataType type, PresentationStyle presentationStyle, IValue value)
    {
        // The field name doubles as its label; callers pass a null value and set the real value
        // afterwards.
        Field result = new Field(name, type, false, new MultilingualText(name), null);
        result.setPresentationStyle(presentationStyle);
        result.setValue(value);
        return result;
    }
}
