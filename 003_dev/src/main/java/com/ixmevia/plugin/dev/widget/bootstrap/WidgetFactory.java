/*
 * Indexes every BootableWidget bean of the Spring context by its normalized id when the context is
 * set. Lookups normalize the requested name the same way, so they match regardless of how the id
 * was written. A lookup before setApplicationContext finds nothing and throws.
 */
package com.ixmevia.plugin.dev.widget.bootstrap;

import com.ixmevia.interactions.foundation.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Collects the BootableWidget beans of the application context and looks them up
 * by their normalized id.
 */
public class WidgetFactory implements ApplicationContextAware {

	/**
	 * Two beans whose ids normalize to the same key share one entry, and the one met last in the
	 * bean map wins.
	 */
	private final Map<String, BootableWidget> widgets = new HashMap<String, BootableWidget>();
	
	public BootableWidget getWidget(String name) {
		String normalizedId = StringUtil.normalize(name);
		if (!widgets.containsKey(normalizedId)) {
			throw new IllegalArgumentException("Unknown widget: " + name);
		}
		return widgets.get(normalizedId);
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		Map<String, BootableWidget> map = applicationContext.getBeansOfType(BootableWidget.class);

		for (BootableWidget widget : map.values()) {
			widgets.put(StringUtil.normalize(widget.getWidgetId()), widget);
		}					
	}
}
