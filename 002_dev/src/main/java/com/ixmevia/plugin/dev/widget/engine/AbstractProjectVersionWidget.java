/*
 * Adds branch (version) selection to the project widgets. handleEvent runs the project handling of
 * AbstractProjectWidget first and then applies any changed "projectVersion" field.
 * addProjectVersionField builds that field from the engine's versions of the current project and
 * writes the chosen value back into the state.
 */
package com.ixmevia.plugin.dev.widget.engine;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.util.DomainField;

import java.util.Collections;
import java.util.List;

public abstract class AbstractProjectVersionWidget extends AbstractProjectWidget {
    private final boolean displayField;

    protected AbstractProjectVersionWidget(final boolean displayField) {
        super(displayField);
        this.displayField = displayField;
    }

    public void handleEvent(IWidgetContext context, AbstractProjectVersionState state, IWidgetEvent event)
            throws AppException {

        // Runs first because the parent may replace the project reference when "projectName"
        // changes in the same event; the version is then set on the new reference.
        super.handleEvent(context, state, event);

        IField[] updatedFields = event.getUpdatedFields();

        for (IField key : updatedFields) {
            Object value = event.getValue(key);

            if ("projectVersion".equals(key.getName())) {
                state.getProject().setVersion((String) value);
            }
        }
    }

    protected Element addProjectVersionField(Container container, IWidgetContext context,
            AbstractProjectVersionState state, PresentationStyle presentationStyle) throws PortalException {
        // When the field is disabled, nothing is added and callers get null.
        if (!displayField) {
            return null;
        }

        DomainField field = new DomainField("projectVersion", "Branch", true);

        // Versions are listed only once a project name is known; without one, the field has no
        // choices.
        if (state.getProject().getProjectName() != null) {
            List<Version> versions = context.getEngine().getVersions(state.getProject().getProjectName());
            Collections.sort(versions);
            for (Version version : versions) {
                if (version.getLabel() != null) {
                    field.addDomainValue(version.getString(), version.getLabel());
                } else {
                    field.addDomainValue(version.getString());
                }
            }
            // After sorting, the default is the last version in Version's own ordering; an empty
            // list leaves no default. Versions with a label show it as their caption.
            if (!versions.isEmpty()) {
                field.setDefaultValue(versions.get(versions.size() - 1).getString());
            }
        }

        field.setPresentationStyle(presentationStyle);
        // The value the field resolves from the stored version is written back, so the state
        // matches what the field shows.
        state.getProject().setVersion(field.setAndGetValue(state.getProject().getVersion()));

        Element fieldElement = field.asElement();
        container.addElement(fieldElement);

        return fieldElement;
    }
}
