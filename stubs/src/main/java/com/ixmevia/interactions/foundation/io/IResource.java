/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.IResource: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * A file-like resource. Readers and writers use UTF-8. Failures throw ResourceException.
 */
public interface IResource {

	IResourceInfo getInfo();

	/** The resource at the given path relative to this one (a folder). */
	IResource getRelative(String path);

	void createFolder();

	void createFile();

	InputStream asInputStream();

	Reader asReader();

	OutputStream asOutputStream(boolean append);

	Writer asWriter(boolean append);
}
