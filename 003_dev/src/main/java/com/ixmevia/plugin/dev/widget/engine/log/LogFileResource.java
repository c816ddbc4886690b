package com.ixmevia.plugin.dev.widget.engine.log;

import com.ixmevia.interactions.foundation.exception.InvalidStateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Log resource implementation as a file on the file system
 * 
 */
public class LogFileResource implements ILogResource {
	
	private final File mLogFile;
	
	/**
	 * Constructor
	 * 
	 * @param filePath path of the log file
	 */
	public LogFileResource(final String filePath) {
		// The path is used as given. A relative path resolves against the JVM working directory.
		mLogFile = new File(filePath);
	}
	
	/**
	 * @see ILogResource#asInputStream()
	 * @throws InvalidStateException if the log file cannot be opened.
	 */
	@Override
	public InputStream asInputStream() {
    	try {
    		// Opens a new stream on every call. The caller owns it and must close it.
    		return new FileInputStream(mLogFile);
		} catch (final FileNotFoundException e) {
			throw new InvalidStateException("Unable to read log file", e);
		}
	}

	/**
	 * @see ILogResource#getName()
	 */
	@Override
	public String getName() {
		return mLogFile.getName();
	}

	/**
	 * @see ILogResource#exists()
	 */
	@Override
	public boolean exists() {
		// Checked only at call time. The file can still vanish before asInputStream is called.
		return mLogFile.exists();
	}

}
