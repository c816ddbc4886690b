/*
 * Collects an aggregate's attribute values into one space-separated string for full-text indexing.
 * The codec receives start and end callbacks, attribute writes and relation writes, but only
 * writeAttribute adds text; all the other callbacks do nothing. Each attribute value is followed
 * by its localized display value when a language is set and the attribute has a domain. encode
 * returns the accumulated text, and decode is unsupported, so the codec works only in the writing
 * direction.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.impl;

import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializationException;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCallbacks;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;

import java.io.IOException;

final class FullTextAggregateCodec implements IAggregateCodec {

    /**
     * Null turns off display values; newInstance passes it on so a fresh codec formats the same
     * way.
     */
    private ILanguage language;
    /**
     * Becomes true on the first appended value and never resets, so isSealed reports whether any
     * text has been written.
     */
    private boolean sealed = false;
    /**
     * Held per instance, so newInstance starts with an empty buffer instead of sharing this one.
     */
    private StringBuilder data = new StringBuilder();

    public FullTextAggregateCodec(ILanguage language) {
        this.language = language;
    }

    @Override
    public void startAggregate(Aggregate aggregate, IAggregateDefinition aggregateDefinition) throws IOException {
        // ignored
    }

    @Override
    public void endAggregate(Aggregate aggregate, IAggregateDefinition aggregateDefinition) throws IOException {
        // ignored
    }

    @Override
    public void startEntity(IEntityInstance entityInstance, boolean master) throws IOException {
        // ignored
    }

    @Override
    public void endEntity(IEntityInstance entityInstance, boolean master) throws IOException {
        // ignored
    }

    @Override
    public void writeAttribute(String attributeName, IAttributeValue attrValue) throws IOException {
        // Each element of a multi-value attribute is written, and each is followed by the display
        // value of that element.
        if (attrValue.isMultiValue()) {
            // Each element is a primitive, so these values always pass the type check in the
            // display-value step.
            IListValue values = attrValue.getValue().toListValue();
            for (IPrimitiveValue val : values.getValues()) {
                append(val.stringValue());
                appendDisplayValue(attrValue, val);
            }
        } else {
            append(attrValue.getValue().stringValue());
            // For a single value the whole attribute value is checked, and a value that is not
            // primitive gets no display value.
            appendDisplayValue(attrValue);
        }
    }

    @Override
    public void writeRelation(String relationName, IEntityInstance[] targets) throws IOException {
        // ignored
    }

    @Override
    public String encode() {
        return data.toString();
    }

    @Override
    public void decode(String encoded, IAggregateCallbacks cb) throws AggregateSerializationException {
        throw new UnsupportedOperationException("decode is not supported by this codec");
    }

    @Override
    public boolean isSealed() {
        return sealed;
    }

    @Override
    public IAggregateCodec newInstance() {
        return new FullTextAggregateCodec(language);
    }

    private void append(String data) {
        sealed = true;

        // The separator goes in only between values: appending a and then b yields "a b", with no
        // leading space.
        if (this.data.length() > 0) {
            this.data.append(" ");
        }
        this.data.append(data);
    }
    
    private void appendDisplayValue(IAttributeValue attributeValue) {
        appendDisplayValue(attributeValue, attributeValue.getValue());
    }

    private void appendDisplayValue(IAttributeValue attributeValue, IValue val) {
        if (!(val instanceof IPrimitiveValue)) {
            return;
        }
        IPrimitiveValue value = (IPrimitiveValue) val;
        if (language == null) {
            // we do not support display values without language
            return;
        }
        if (attributeValue.getDefinition().getDomain() == null) {
            return;
        }
        append(value.getDisplayValue(language.getCode(), language.getDefaultFormatter()));
    }
}
