/*
 * Stand-in for the host platform's class com.ixmevia.interactions.config.ConfigurationFactory: the host is not in this repository.
 */
package com.ixmevia.interactions.config;

import com.ixmevia.interactions.config.cache.ICacheConfiguration;

/**
 * Holds the platform's global configuration. Until the host sets one, the configuration reads the
 * cache timeout (seconds) from the system property {@value #CACHE_TIMEOUT_PROPERTY}, 60 when unset.
 */
public final class ConfigurationFactory {

	public static final String CACHE_TIMEOUT_PROPERTY = "ixmevia.cache.timeout";

	private static volatile Configuration configuration;

	private ConfigurationFactory() {
	}

	public static Configuration getConfiguration() {
		Configuration result = configuration;
		if (result == null) {
			final int timeout = Integer.getInteger(CACHE_TIMEOUT_PROPERTY, 60).intValue();
			result = new Configuration(new ICacheConfiguration() {
				public int getCacheTimeout() {
					return timeout;
				}
			});
		}
		return result;
	}

	public static void setConfiguration(Configuration newConfiguration) {
		configuration = newConfiguration;
	}

	/**
	 * The global configuration.
	 */
	public static class Configuration {

		private final ICacheConfiguration cacheConfiguration;

		public Configuration(ICacheConfiguration cacheConfiguration) {
			this.cacheConfiguration = cacheConfiguration;
		}

		public ICacheConfiguration getCacheConfiguration() {
			return cacheConfiguration;
		}
	}
}
