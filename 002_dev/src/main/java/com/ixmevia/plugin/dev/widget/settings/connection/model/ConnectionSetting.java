/*
 * Holds one model's value for one named connection, backed by the shared Properties object under
 * the key from getPropertyName. The value is read when the setting is constructed, and every
 * setValue writes it back to the properties. createField turns the setting into a UI field, either
 * a choice of possible values or a text field.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.model;

import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.util.PropertiesEncryptor;

import java.util.Properties;

public class ConnectionSetting {

    private final ConnectionSettingModel model;

    private String value;

    private final Properties properties;

    private String name;

    public ConnectionSetting(String name, ConnectionSettingModel model, Properties properties) {
        this.name = name;
        this.model = model;
        this.properties = properties;
        this.value = determineValue(model, properties);
    }

    /**
     * Password models always start as "", so a stored password is never shown in a field; the
     * widget skips empty password updates, so the stored value stays. Otherwise the stored
     * property wins over the model default, and both pass through decryptValue.
     */
    private String determineValue(ConnectionSettingModel model, Properties properties) {
        if (model.isPasswordField()) {
            return "";
        }
        if (properties.containsKey(this.getPropertyName())) {
            return PropertiesEncryptor.decryptValue(properties.getProperty(this.getPropertyName()));
        }
        if (model.getDefaultValue() != null) {
            return PropertiesEncryptor.decryptValue(model.getDefaultValue());
        }
        return "";
    }

    /**
     * Changes the key used by later reads and writes; a value already stored under the old key is
     * not moved.
     */
    public void setName(String name) {
        this.name = name;
    }

    public ConnectionSettingModel getModel() {
        return this.model;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
        // Encryption is chosen by the property named "password", not by the isPasswordField flag.
        if ("password".equals(this.model.getProperty())) {
            this.properties.setProperty(this.getPropertyName(), PropertiesEncryptor.encryptValue(value));
        } else {
            // Backslashes become slashes only in the stored property, e.g. "C:\data" is stored as
            // "C:/data", while the field value keeps the original string.
            value = value.replace("\\", "/");
            this.properties.setProperty(this.getPropertyName(), value);
        }
    }

    public Field createField() {
        Field result;
        // A model with possible values becomes a domain field preselecting the current value;
        // otherwise it becomes a string field with the explain text.
        if (this.model.getValues() != null) {
            DomainField field = new DomainField(this.getModel().getProperty(), this.getModel().getDescription(), false);
            for (String value : this.model.getValues()) {
                field.addDomainValue(value);
            }
            field.setAndGetValue(getValue());
            result = (Field)field.asElement();
        } else {
            result = new Field(this.getModel().getProperty(), DataType.STRING, false,
                    new MultilingualText(this.getModel().getDescription()), new MultilingualText(this.getModel().getExplain()));
            result.setValue(StringValue.valueOf(getValue()));
            if ("password".equals(this.getModel().getProperty())) {
                result.addPresentationStyle(PresentationStyleEnum.FIELD_PASSWORD.value());
            }
        }
        if (this.model.isLongField()) {
            result.addPresentationStyle(PresentationStyleEnum.FIELD_LONGFIELD.value());
        }
        return result;
    }

    /**
     * E.g. name "main", type "db", property "url" gives "connection.main.db.url".
     */
    public String getPropertyName() {
        return this.model.getPropertyString(this.name);
    }

    public boolean isValidFor(String conditionValue) {
        return this.getModel().isValidFor(conditionValue);
    }
}
