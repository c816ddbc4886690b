package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Interface of the session data object offered by widgets to the
 * server tools.
 */
public interface ISessionData {

	IWidgetState getState();

	IPage getCurrentPage();

	String getActiveSessionId();

	void setActiveSessionId(String value);

	/**
	 * Replaces the shown content with the given container and message; this may throw an
	 * AppException.
	 */
	void setContent(Container container, String message) throws AppException;

}
