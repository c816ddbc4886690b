package com.ixmevia.plugin.dev.widget.engine.log;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.Popup;

/**
 * <p>
 *  Provides a possibility to watch logs live in the browser. Log messages appended to the configured logging framework
 *  will directly appear in the browser window.
 * </p>
 *
 * <p>
 *  When {@code loadInPopup} is set, the log is shown in a popup opened by a button.
 * </p>
 */
public class LiveLogWidget extends AbstractIxmeviaWidget {

	/**
	 * When true, the log sits in a popup opened by a button. When false, it is shown inline.
	 */
	private final boolean loadInPopup;

    public LiveLogWidget(boolean loadInPopup) {
    	super.getSettings().setWidth(4);
    	this.loadInPopup = loadInPopup;
    }

    public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {
    	// The cast assumes the state came from initializeState. Any other IWidgetState causes a
    	// ClassCastException.
    	LiveLogWidgetState state = (LiveLogWidgetState)s;
    	// These action names must match the button and popup names in composeContainer. Other
    	// actions are ignored.
    	if (event.getAction().getName().equals("openLiveLogPopup")) {
        	state.setPopupOpen(true);
        } else if (event.getAction().getName().equals("closeLiveLogPopup")) {
        	state.setPopupOpen(false);
        }
    }

    public Container composeContainer(IWidgetContext context, IWidgetState s) {
    	LiveLogWidgetState state = (LiveLogWidgetState)s;
    	Container container = new Layout("livelogwidget").asElement();
    	// The log layout is built in both modes. In popup mode it only appears while the popup is
    	// open.
    	container.addElement(new Container("livelog"));
    	
    	if (loadInPopup) {
    		Container result = new Container("open_live_log");
    		result.addElement(new Button("openLiveLogPopup", new MultilingualText("View Live log")));
            if(state.isPopupOpen()) {
                // Closing the popup fires "closeLiveLogPopup", which handleEvent turns back into
                // popupOpen = false.
                result.addElement(new Popup(container, "closeLiveLogPopup").caption(getDisplayName()).asElement());
            }
            
            return result;
    	}

    	return container;
    }

    public IWidgetState initializeState(IWidgetContext context) {
        return new LiveLogWidgetState();
    }

    public String getDisplayName() {
        return "Live Log";
    }
}
