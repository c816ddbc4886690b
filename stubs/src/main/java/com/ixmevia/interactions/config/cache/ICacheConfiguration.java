/*
 * Stand-in for the host platform's class com.ixmevia.interactions.config.cache.ICacheConfiguration: the host is not in this repository.
 */
package com.ixmevia.interactions.config.cache;

/**
 * Settings of the platform's caches.
 */
public interface ICacheConfiguration {

	/** How long a cached entry stays fresh, in seconds. */
	int getCacheTimeout();
}
