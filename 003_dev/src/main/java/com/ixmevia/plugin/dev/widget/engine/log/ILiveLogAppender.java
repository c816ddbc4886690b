package com.ixmevia.plugin.dev.widget.engine.log;

import com.vaadin.ui.Label;

/**
 * Interface to be implemented in order to be able to live watch log using the LiveLogWidget.
 * 
 * See {@link LogBackLiveLogAppender} for an implementation based on logback.
 */
public interface ILiveLogAppender {


	/**
	 * An attached label shows the log until it is detached.
	 */
	void attachLabel(Label label);
	
	void detachLabel(Label label);

	void clearLog();

}
