/*
 * Builds a widget selector from every Spring bean marked with the settings-widget annotation. Each
 * such bean must be either a properties widget or a widget container. The beans are sorted by
 * Spring ordering and added in that order. When the state is initialized, the widget tree is
 * walked recursively and each properties widget's state receives the Properties loaded from that
 * widget's file. Each file is loaded at most once per initializeState call, so widgets that name
 * the same file share one Properties object.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.plugin.dev.util.PropertiesManager;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidgetContainer;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetStateContainer;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelector;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * Composes a widget layout from the beans annotated with {@link IxmeviaSettingsWidget}.
 */
public class AnnotatedSettingsWidget extends WidgetSelector {

    /**
     * Constructor
     * 
     * @param applicationContext context used to look up the annotated settings widgets
     */
    public AnnotatedSettingsWidget(ApplicationContext applicationContext) {
        super("settingsSelector", null);

        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(IxmeviaSettingsWidget.class);
        List<IIxmeviaWidget> settingsWidgets = new ArrayList<IIxmeviaWidget>();

        for (Object bean : beans.values()) {
            // Any other annotated bean makes construction fail with InvalidStateException.
            if (bean instanceof IPropertiesWidget || bean instanceof IIxmeviaWidgetContainer) {
                settingsWidgets.add((IIxmeviaWidget) bean);
            } else {
                throw new InvalidStateException("Widget '" + bean.getClass() + "' " + "that is annotated"
                        + " with @IxmeviaSettingsWidget should implement " + IPropertiesWidget.class);
            }
        }

        // AnnotationAwareOrderComparator sorts by Ordered, @Order or @Priority, lowest value
        // first, with unordered beans last. For example, an @Order(1) bean precedes an @Order(2)
        // bean.
        Collections.sort(settingsWidgets, new AnnotationAwareOrderComparator());

        for (IIxmeviaWidget widget : settingsWidgets) {
            addWidget(widget);
        }
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        // The cast relies on the selector's own initializeState building a state container that
        // holds one state per child widget.
        IWidgetStateContainer result = (IWidgetStateContainer) super.initializeState(context);

        // A new cache is created on every call, so properties files are reread each time the state
        // is initialized.
        Map<File, Properties> properties = new HashMap<File, Properties>();
        setProperties(this, result, properties);

        return result;
    }

    /**
     * Recursively sets the {@link Properties} of all {@link IPropertiesWidgetState} instances.
     * 
     * @param container the widget container to walk through
     * @param state the state belonging to the container
     * @param properties the properties loaded so far, per file
     */
    private void setProperties(
        IIxmeviaWidgetContainer container, IWidgetStateContainer state, Map<File, Properties> properties) {
        for (String name : container.getWidgetNames()) {
            IIxmeviaWidget widget = container.getWidget(name);

            // The properties check comes first, so a widget that is also a container is treated
            // only as a properties widget and its children are not walked.
            if (widget instanceof IPropertiesWidget) {
                File propertiesFile = ((IPropertiesWidget) widget).getPropertiesFile();

                IWidgetState widgetState = state.getState(name);

                if (widgetState instanceof IPropertiesWidgetState) {
                    // File equality compares path names, so two File objects with the same path
                    // share one loaded Properties instance.
                    if (properties.get(propertiesFile) == null) {
                        properties
                                .put(propertiesFile, new PropertiesManager(propertiesFile).loadProperties());
                    }
                    ((IPropertiesWidgetState) widgetState).setProperties(properties.get(propertiesFile));
                } else {
                    // A properties widget whose state cannot accept Properties is a configuration
                    // error and aborts initialization.
                    throw new InvalidStateException(widgetState.getClass() + " should implement "
                            + IPropertiesWidgetState.class);
                }
            } else if (widget instanceof IIxmeviaWidgetContainer) {
                // Recurses with the child's own state container; widgets that are neither kind are
                // skipped.
                setProperties((IIxmeviaWidgetContainer) widget,
                    (IWidgetStateContainer) state.getState(name), properties);
            }
        }
    }
}
