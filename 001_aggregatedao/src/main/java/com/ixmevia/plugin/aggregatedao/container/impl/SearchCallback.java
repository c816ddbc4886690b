/*
 * Reacts to an event on a search field by storing the field's decoded value on the shared list
 * configuration as the JSON search, or clearing it when the value is unknown. The text is
 * base64-decoded first, and the resulting bytes are then decoded as UTF-8.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

/**
 * The search field is a base64 encoded JSON-string. 
 * 
 */
public class SearchCallback implements ICallbackFunction {

    private AggregateListConfiguration config;

    public SearchCallback(AggregateListConfiguration config) {
        this.config = config;
    }

    @Override
    public void handle(IElement element, IContainerEventContext context) throws Exception {
        // Events from elements other than a Field leave the stored search unchanged.
        if (element instanceof Field) {
            Field searchField = (Field) element;
            StringValue value = (StringValue) searchField.getValue();
            config.setJsonSearch(value.isUnknown() ? null : EncodingUtil.decodeUTF8String(EncodingUtil
                .decodeBase64String(value.stringValue())));
        }
    }

}
