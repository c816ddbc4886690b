/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.resource.ByteArrayResource: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io.resource;

import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.io.IResourceInfo;
import com.ixmevia.interactions.foundation.io.ResourceException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A read-only resource over bytes in memory.
 */
public class ByteArrayResource implements IResource {

	private final byte[] bytes;

	public ByteArrayResource(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public IResourceInfo getInfo() {
		return new IResourceInfo() {
			public boolean exists() {
				return true;
			}

			public boolean isFolder() {
				return false;
			}

			public boolean isReadOnly() {
				return true;
			}

			public URI getURI() {
				return null;
			}
		};
	}

	public IResource getRelative(String path) {
		throw new ResourceException("A resource in memory has no relative resources");
	}

	public void createFolder() {
		throw new ResourceException("A resource in memory is read-only");
	}

	public void createFile() {
		throw new ResourceException("A resource in memory is read-only");
	}

	public InputStream asInputStream() {
		return new ByteArrayInputStream(bytes);
	}

	public Reader asReader() {
		return new InputStreamReader(asInputStream(), StandardCharsets.UTF_8);
	}

	public OutputStream asOutputStream(boolean append) {
		throw new ResourceException("A resource in memory is read-only");
	}

	public Writer asWriter(boolean append) {
		throw new ResourceException("A resource in memory is read-only");
	}
}
