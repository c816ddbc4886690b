/*
 * Shows log text, supplied by a live log appender, in a scrollable panel above a Clear button. The
 * appender receives the label at construction and writes into it; destroy detaches the label
 * again. A progress indicator under the label polls every second, so the browser fetches pending
 * label changes even without user input.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.plugin.dev.widget.engine.log.ILiveLogAppender;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.ProgressIndicator;
import com.vaadin.ui.VerticalLayout;

/** 
 * Controller that shows the live log in a scrollable panel.
 * 
 */
public class LiveLogController extends AbstractController {

	/** the log text component */
	private final Label logText;
	/**
	 * Kept so the Clear button and destroy reach the same appender that fills the label.
	 */
	private final ILiveLogAppender appender;

	/**
	 * C'tor
	 * @param engine the engine
	 * @param element the element
	 * @param appender the appender providing the log text
	 */
	public LiveLogController(final IVaadinEngine engine, final IElement element, ILiveLogAppender appender) {
		super(engine, element);
		
		this.appender = appender;
		
		final VerticalLayout layout = new VerticalLayout();
		layout.setSizeFull();
		
        Panel logPanel = new Panel();
        VerticalLayout hl = new VerticalLayout();
        hl.setSizeUndefined();

        hl.setMargin(false);
        hl.setSpacing(false);
        logPanel.setContent(hl);
        logPanel.setImmediate(true);
        logPanel.setScrollable(true);
        logPanel.setSizeFull();
        logPanel.setStyleName("light");

        ProgressIndicator pi = new ProgressIndicator();
        pi.setIndeterminate( true );
        // A 1000 ms poll makes the client ask the server for changes each second, which carries
        // new log lines to the screen.
        pi.setPollingInterval(1000);

        // CONTENT_RAW sends the label text to the browser as markup without escaping it.
        logText = new Label("", Label.CONTENT_RAW );
        appender.attachLabel( logText );
        logText.setSizeUndefined();
        logPanel.addComponent( logText );
        logPanel.addComponent(pi);
        layout.addComponent(logPanel);
        // Expand ratio 1 gives the panel all spare height, so the Clear button keeps only its
        // natural size below it.
        layout.setExpandRatio(logPanel, 1.0F);

        Button clearLog = new Button( "Clear" );
        clearLog.addListener( new Button.ClickListener()
        {
            public void buttonClick( Button.ClickEvent ev )
            {
            	appender.clearLog();
            }
        } );

        layout.addComponent( clearLog );

		super.setComponent(layout);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() {
		// Detaching stops the appender from writing into a label that is no longer shown.
		appender.detachLabel( logText );
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void fillEvent(final VaadinEvent event) {
		// nothing to do
	}
}
