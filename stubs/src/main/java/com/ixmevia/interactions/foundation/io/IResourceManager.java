/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.IResourceManager: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io;

/**
 * Finds resources by path.
 */
public interface IResourceManager {

	/** The resource at the path; ResourceException when there is none. */
	IResource getResource(String path) throws ResourceException;
}
