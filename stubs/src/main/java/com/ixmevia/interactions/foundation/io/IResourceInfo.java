/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.IResourceInfo: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io;

import java.net.URI;

/**
 * What is known about a resource.
 */
public interface IResourceInfo {

	boolean exists();

	boolean isFolder();

	boolean isReadOnly();

	/** Where the resource lives; null for one that lives only in memory. */
	URI getURI();
}
