package com.ixmevia.plugin.dev.widget.engine.config;

import com.ixmevia.plugin.dev.widget.DefaultWidgetState;

public class ReloadConfigurationWidgetState extends DefaultWidgetState
{

	/**
	 * Set by the reload action and cleared by the next compose.
	 */
	private boolean reload = false;

	/**
	 * @return the reload
	 */
	public boolean doReload ()
	{
		return reload;
	}

	/**
	 * @param reload the reload to set
	 */
	public void setReload (final boolean reload)
	{
		this.reload = reload;
	}

}
