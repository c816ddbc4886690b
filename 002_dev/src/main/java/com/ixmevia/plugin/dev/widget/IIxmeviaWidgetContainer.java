/*
 * A widget that also exposes its child widgets by name and id.
 */
package com.ixmevia.plugin.dev.widget;

import java.util.List;

public interface IIxmeviaWidgetContainer extends IIxmeviaWidget {

	List<String> getWidgetNames();

	IIxmeviaWidget getWidget(String widgetId);

}
