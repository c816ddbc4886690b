/*
 * Stand-in for the host platform's class com.ixmevia.interactions.config.cache.CacheDataEntry: the host is not in this repository.
 */
package com.ixmevia.interactions.config.cache;

import com.ixmevia.interactions.foundation.types.DateTimeValue;

import java.io.Serializable;

/**
 * Cached data with the moment it was cached.
 */
public final class CacheDataEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object data;
	private final DateTimeValue timestamp;

	private CacheDataEntry(Object data, DateTimeValue timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	/** An entry holding the data, stamped now. */
	public static CacheDataEntry createEntry(Object data) {
		return new CacheDataEntry(data, DateTimeValue.createNow());
	}

	public Object getData() {
		return data;
	}

	public DateTimeValue getTimestamp() {
		return timestamp;
	}
}
