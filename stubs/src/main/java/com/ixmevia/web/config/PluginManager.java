/*
 * Stand-in for the host platform's class com.ixmevia.web.config.PluginManager: the host is not in this repository.
 */
package com.ixmevia.web.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.ixmevia.web.plugin.IPluginMetadata;

/** Knows the installed plug-ins: the IPluginMetadata beans of the application context. */
public class PluginManager implements ApplicationContextAware {

	private final String webResourcesCacheKey = Long.toString(System.currentTimeMillis(), 36);
	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	/** The plug-ins, in bean order. */
	public List<IPluginMetadata> getPlugins() {
		List<IPluginMetadata> result = new ArrayList<IPluginMetadata>();
		if (context != null) {
			for (IPluginMetadata plugin : context.getBeansOfType(IPluginMetadata.class).values()) {
				if (plugin != null) {
					result.add(plugin);
				}
			}
		}
		return result;
	}

	/** A key that changes on each start, so browsers fetch the web resources of a new start afresh. */
	public String getWebResourcesCacheKey() {
		return webResourcesCacheKey;
	}
}
