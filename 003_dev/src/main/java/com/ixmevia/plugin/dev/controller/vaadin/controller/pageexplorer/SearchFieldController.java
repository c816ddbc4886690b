/*
 * Provides a search box made of a text field and a button placed side by side in a horizontal
 * layout. Both typing in the field and clicking the button go through search, which stores the
 * text in curValue and asks the engine to submit this element. When the engine later builds the
 * event, fillEvent copies curValue into the portal event under the element's runtime key. For a
 * value to be sent, search must have run first; until then null is sent.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.pageexplorer;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.TextFieldController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.event.FieldEvents;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

public class SearchFieldController extends TextFieldController {

    /**
     * Created once and returned by createField, so the component put into the layout in init is
     * the same object that any caller of createField gets.
     */
    private final AbstractTextField textField = new TextField();
    private final HorizontalLayout layout = new HorizontalLayout();

    /**
     * Last text passed to search. It is null until the first search and is read only by fillEvent.
     */
    private String curValue;
    private Button searchButton;
    
    public SearchFieldController(IVaadinEngine engine, IField element) {
        super(engine, element);
    }
    
    @Override
    public void init() {
        textField.addStyleName("aq-search-field");
        // Shows an empty box for a null value instead of Vaadin's default text for null.
        textField.setNullRepresentation("");
        textField.setImmediate(true);
        // Every text change starts a search with the text carried by the change event, which can
        // be newer than getValue at that moment.
        textField.addListener(new FieldEvents.TextChangeListener() {
            @Override
            public void textChange(FieldEvents.TextChangeEvent event) {
                search(event.getText());
            }
        });
        layout.addStyleName("aq-search-layout");
        layout.addComponent(textField);
        
        searchButton = new Button();
        searchButton.addListener(new Button.ClickListener() {
            @Override
            public void buttonClick(Button.ClickEvent event) {
                // The button searches with the field's current value, that is, the value last
                // synced from the client.
                search((String) textField.getValue());
            }
        });
        searchButton.addStyleName("aq-search-button");
        layout.addComponent(searchButton);

        // The whole layout, not the bare text field, becomes this controller's component.
        super.setComponent(layout);
    }
    
    public void search(String value) {
        curValue = value;
        // The value is stored before submitting so that it is already in place when fillEvent
        // reads it.
        getEngine().submit(getElement().getRuntimeKey(), false);
    }
    
    @Override
    public void update(IElement element) {
        // Nothing to update.
    }

    @Override
    protected void updateReadOnly(boolean readOnly) {
        // Everything is editable
    }

    @Override
    public void fillEvent(VaadinEvent event) {
        // curValue may be null here if no search has run since the controller was created.
        event.getPortalEvent().addValue(getElement().getRuntimeKey(), curValue);
    }

    @Override
    protected void renderAfter(AbstractTextField textField, IField field, AbstractLayout layout) {
        // Nothing is rendered after the field.
    }
    
    @Override
    protected AbstractTextField createField() {
        return textField;
    }

}
