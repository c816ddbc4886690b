/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.resource.FileResource: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io.resource;

import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.io.IResourceInfo;
import com.ixmevia.interactions.foundation.io.ResourceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A resource in the file system.
 */
public class FileResource implements IResource {

	private final File file;

	public FileResource(File file) {
		this.file = file.getAbsoluteFile();
	}

	public File getFile() {
		return file;
	}

	public IResourceInfo getInfo() {
		return new IResourceInfo() {
			public boolean exists() {
				return file.exists();
			}

			public boolean isFolder() {
				return file.isDirectory();
			}

			public boolean isReadOnly() {
				return file.exists() && !file.canWrite();
			}

			public URI getURI() {
				return file.toURI();
			}
		};
	}

	public IResource getRelative(String path) {
		return new FileResource(new File(file, path));
	}

	public void createFolder() {
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new ResourceException("Unable to create folder " + file);
		}
	}

	public void createFile() {
		try {
			if (!file.exists() && !file.createNewFile()) {
				throw new ResourceException("Unable to create file " + file);
			}
		} catch (IOException e) {
			throw new ResourceException("Unable to create file " + file, e);
		}
	}

	public InputStream asInputStream() {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new ResourceException("Unable to read " + file, e);
		}
	}

	public Reader asReader() {
		return new InputStreamReader(asInputStream(), StandardCharsets.UTF_8);
	}

	public OutputStream asOutputStream(boolean append) {
		try {
			return new FileOutputStream(file, append);
		} catch (IOException e) {
			throw new ResourceException("Unable to write " + file, e);
		}
	}

	public Writer asWriter(boolean append) {
		return new OutputStreamWriter(asOutputStream(append), StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return file.toString();
	}
}
