/*
 * Stand-in for the host platform's class com.ixmevia.web.config.ApplicationContextCompositeDS: the host is not in this repository.
 */
package com.ixmevia.web.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.ixmevia.interactions.portal.ds.IPortalEngineDS;

/**
 * The project source made of every IxmeviaDataSource bean of the application context. Each bean's source is
 * made on first use and kept until reload(); a source that cannot be made is logged and left out.
 */
public class ApplicationContextCompositeDS implements IPortalEngineDS, ApplicationContextAware {

	private static final Logger LOG = LoggerFactory.getLogger(ApplicationContextCompositeDS.class);

	private ApplicationContext context;
	private Map<String, IPortalEngineDS> sources;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	/** The project sources by data source prefix, in bean order. */
	public synchronized Map<String, IPortalEngineDS> getDataSources() {
		if (sources == null) {
			Map<String, IPortalEngineDS> made = new LinkedHashMap<String, IPortalEngineDS>();
			for (IxmeviaDataSource ds : getIxmeviaDataSources()) {
				try {
					made.put(ds.getPrefix(), ds.createDataSource());
				} catch (RuntimeException e) {
					LOG.error("Cannot create the project source of " + ds, e);
				}
			}
			sources = Collections.unmodifiableMap(made);
		}
		return sources;
	}

	/** The IxmeviaDataSource beans; null beans are skipped. */
	public List<IxmeviaDataSource> getIxmeviaDataSources() {
		List<IxmeviaDataSource> result = new ArrayList<IxmeviaDataSource>();
		if (context != null) {
			for (IxmeviaDataSource ds : context.getBeansOfType(IxmeviaDataSource.class).values()) {
				if (ds != null) {
					result.add(ds);
				}
			}
		}
		return result;
	}

	/** Drops the made sources; the next use makes them again from the beans. */
	public synchronized void reload() {
		sources = null;
	}
}
