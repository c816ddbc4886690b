package com.ixmevia.plugin.dev.widget.settings.connection;

import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaConnectionSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.type.EmailConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.type.HttpConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.type.ResourceConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.type.SoapConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.type.SqlConnectionSettingWidget;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.Order;

/**
 * This widget is annotated with {@link IxmeviaSettingsWidget}; further connection widgets are picked up from
 * beans annotated with {@link IxmeviaConnectionSettingsWidget}.
 */
@IxmeviaSettingsWidget
@Order(1)
public class ConnectionSettingsWidget extends AbstractSettingsContainerWidget implements
        ApplicationContextAware {

    /**
     * Constructor
     */
    public ConnectionSettingsWidget() {
        super("connections", "Connections", "ixmevia.properties", null);

        // The built-in connection types are added in this fixed order. Beans annotated with
        // IxmeviaConnectionSettingsWidget are appended after them once Spring calls
        // setApplicationContext.
        addWidget(new SqlConnectionSettingWidget());
        addWidget(new SoapConnectionSettingWidget());
        addWidget(new HttpConnectionSettingWidget());
        addWidget(new EmailConnectionSettingWidget());
        addWidget(new ResourceConnectionSettingWidget());
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Runs after the constructor, so extra widgets always follow the five built-in ones. Beans
        // that are not IIxmeviaWidget are skipped silently, unlike AnnotatedSettingsWidget, which
        // throws for unsuitable beans.
        Map<String, Object> beans = applicationContext
                .getBeansWithAnnotation(IxmeviaConnectionSettingsWidget.class);
        for (Object bean : beans.values()) {
            if (!(bean instanceof IIxmeviaWidget)) {
                continue;
            }
            addWidget((IIxmeviaWidget) bean);
        }
    }
}
