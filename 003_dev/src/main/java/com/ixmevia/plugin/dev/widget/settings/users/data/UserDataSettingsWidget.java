/*
 * Edits the user entries of users.properties as a form with one container per user.
 * composeContainer builds each container with Username, Password and Roles fields plus a Delete
 * button, and stamps the user's id on it as the "userid" property. handleEvent reads that property
 * back to send edited values and button presses to the matching UserModel in the shared
 * UserDataSettingsWidgetState. Field changes are applied before the pressed button's action, and a
 * one-shot message in the state reports a refused rename on the next render.
 */
package com.ixmevia.plugin.dev.widget.settings.users.data;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

/**
 * Settings for the users.properties and the user management.
 */
public class UserDataSettingsWidget extends AbstractSettingsWidget {

  /**
   * The constructor for this widget.
   */
  public UserDataSettingsWidget() {
    super(null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) {

    UserDataSettingsWidgetState state = (UserDataSettingsWidgetState) widgetState;

    // Updated values are applied first, so an Add or Delete click sees the edits sent along with
    // it.
    for (IField field : event.getUpdatedFields()) {
      String value = (String) event.getValue(field);
      setFieldValue(field, state, value);
    }

    if (event.getAction() != null && event.getAction() instanceof Button) {
      if ("Delete".equals(event.getAction().getName())) { //$NON-NLS-1$
        // The button sits directly in the user's container, whose "userid" property, set in
        // createUserContainer, names the user to remove.
        Integer id = (Integer) event.getAction().getParent().getProperty("userid"); //$NON-NLS-1$
        state.removeUser(id);
      }
      else if ("Add".equals(event.getAction().getName())) { //$NON-NLS-1$
        state.createUser();
      }
    }
  }

  /**
   * Finds the user through the "userid" property of the field's parent container and routes the
   * value by field name; any other field name is ignored.
   */
  private void setFieldValue(IField field, UserDataSettingsWidgetState state, String value) {

    // the id stored as property in the container
    Integer id = (Integer) field.getParent().getProperty("userid"); //$NON-NLS-1$

    if (field.getName().equals("Username")) { //$NON-NLS-1$
      Integer existingId = state.getIdByName(value);
      // A match on the same id means the name did not change; a match on another id would
      // duplicate a properties key, so the change is refused and the message is kept for the next
      // render.
      if (existingId == null || existingId.equals(id)) {
        state.getUserModel(id).setUsername(value);
      }
      else {
        state.setMessage("Unable to change the username to '" + value + "', user already exists.");
      }
    }
    else if (field.getName().equals("Password")) { //$NON-NLS-1$
      // The Password field is always rendered empty, so an empty value here means keep the stored
      // password.
      setPasswordValue(state.getUserModel(id), value);
    }
    else if (field.getName().equals("Roles")) { //$NON-NLS-1$
      state.getUserModel(id).setRoles(value);
    }
  }

  private void setPasswordValue(UserModel model, String value) {
    // Null or empty text is skipped; any other text replaces the stored password.
    if (!StringUtil.isEmpty(value)) {
      model.setPassword(value);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Container composeContainer(IWidgetContext context, IWidgetState widgetState) {
    UserDataSettingsWidgetState state = (UserDataSettingsWidgetState) widgetState;
    Container result = new Container("users_settings"); //$NON-NLS-1$
    result.addElement(new PlainText("Users").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement()); //$NON-NLS-1$

    // The message is read and then cleared, so it appears on one render only.
    if (state.getMessage() != null) {
      result.addElement(new NotificationText(this, state.getMessage()).asElement());
      state.setMessage(null);
    }
    result.addElement(new IconText("Here your standard users can be configured, when using a custom authorization mechanism these settings will be ignored.", Icon.WARNING).asElement()); //$NON-NLS-1$
    result.addElement(new IconText("Restart the server to apply changes.", Icon.WARNING).asElement()); //$NON-NLS-1$

    // Ids ascend in the order they were handed out, so sorting keeps users in load and creation
    // order across renders.
    for (Integer id : state.getSortedUserIds()) {
      result.addElement(createUserContainer(id, state.getUserModel(id)));
    }

    Element addButton = createButton("Add"); //$NON-NLS-1$
    // getIdByName("") finds an added user that has no name yet; while one exists, Add is
    // read-only, so a second unnamed user cannot be added from this form.
    addButton.setReadonly(state.getIdByName("") != null); // disable the "add" button if there is a user with empty username //$NON-NLS-1$
    result.addElement(addButton);
    return result;
  }

  private Element createUserContainer(int id, UserModel user) {

    // The container is named after the username, so an unnamed user gets an empty container name
    // and the display text "new".
    Container container = new Container(user.getUsername());

    if (StringUtil.notEmpty(user.getUsername())) {
      container.setDisplayText(new MultilingualText(user.getUsername()));
    }
    else {
      container.setDisplayText(new MultilingualText("new")); //$NON-NLS-1$
    }

    // This id ties every field and the Delete button in the container back to the user in the
    // state.
    container.setProperty("userid", id); //$NON-NLS-1$
    container.addElement(createField("Username", user.getUsername(), null, null)); //$NON-NLS-1$
    container.addElement(createField("Password", "", PresentationStyleEnum.FIELD_PASSWORD, "Password not shown for security reasons. Leaving this field empty will not change the already saved password.")); //$NON-NLS-1$ //$NON-NLS-2$
    container.addElement(createField("Roles", user.getRoles(), PresentationStyleEnum.FIELD_MEMO, "Comma seperated roles")); //$NON-NLS-1$ //$NON-NLS-2$
    container.addElement(createButton("Delete")); //$NON-NLS-1$
    return container;
  }

  private Element createField(String name, String value, PresentationStyleEnum style, String explainText) {
    Field result = new Field(name, DataType.STRING, false, new MultilingualText(name), explainText != null ? new MultilingualText(explainText) : null);
    // A null value, such as roles missing from a properties line, leaves the field without a
    // value.
    if (value != null) {
      result.setValue(new StringValue(value));
    }
    if (style != null) {
      result.addPresentationStyle(style.value());
    }
    result.setRefresh(true);
    return result;
  }

  private Element createButton(String name) {
    return new Button(name, new MultilingualText(name));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IWidgetState initializeState(IWidgetContext context) {
    // Each new state starts empty; users appear once setProperties loads them.
    return new UserDataSettingsWidgetState();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return "Users"; //$NON-NLS-1$
  }
}
