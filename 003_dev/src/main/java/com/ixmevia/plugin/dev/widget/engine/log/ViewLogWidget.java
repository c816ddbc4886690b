/*
 * Offers a link to view the configured log resource, or a hint text when none is configured or the
 * resource does not exist. The widget keeps no state and reacts to no events, and all its output
 * comes from composeContainer.
 */
package com.ixmevia.plugin.dev.widget.engine.log;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.PlainText;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Widget used to display and download the file used by the logging framework.</p>
 * 
 */
public class ViewLogWidget extends AbstractIxmeviaWidget {
	
	private final ILogResource logFileLocation;

    /**
     * Because required=false, the resource may be absent and this field null. composeContainer
     * checks for that before it calls exists.
     */
    @Autowired(required=false)
    public ViewLogWidget(final ILogResource value) {
    	logFileLocation = value;
    }
    
    /**
     * Returns null as the state, and nothing in this widget reads it.
     */
    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
    	return null;
    }


	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state,	IWidgetEvent event) throws AppException {
	}
	
    public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {

    	final Container result = new Container("viewlog");

    	if(logFileLocation != null && logFileLocation.exists()) {

    		// The link always targets the fixed dev/log.txt path through the URL builder, and the
    		// resource's own name is not used here.
    		final String url = context.getUrlBuilder().createUrl("dev/log.txt");
    		final ButtonLink link = new ButtonLink("View log", url);
    		result.addElement(link.asElement());

    	} else {
    		result.addElement(new PlainText("Unable to view log file. No valid log resource configured.").asElement());
    		result.addElement(new PlainText("(See development.properties file)").asElement());
    	}
    	return result;
		
	}

	@Override
	public String getDisplayName() {
		
		return "View log";
	}
	

}
