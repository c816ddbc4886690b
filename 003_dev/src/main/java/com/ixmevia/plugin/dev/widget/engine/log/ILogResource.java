package com.ixmevia.plugin.dev.widget.engine.log;

import java.io.InputStream;

/**
 * Interface for resources that can be used as log files
 * 
 */
public interface ILogResource {
	/**
	 * Retrieves this resource as {@link InputStream}
	 * @return the log resource as {@link InputStream}
	 */
	public InputStream asInputStream();
	
	/**
	 * Retrieves the name of this resource
	 * @return the name of the log resource
	 */
	public String getName();
	
	/**
	 * Checks if the resource exists
	 * @return true if the resource exists, false otherwise
	 */
	public boolean exists();
}
