/*
 * Encoding half shared by both XML codecs: it defines the tag and attribute names that the
 * decoders read, and writes an aggregate as XML while a serializer calls these methods.
 * startAggregate must come first, because it creates a new buffer and writer and discards any
 * earlier output. After it come nested startEntity, writeAttribute, writeRelation and endEntity
 * calls, then endAggregate, and encode then returns the text. Each writeTagEnd closes the most
 * recently opened element, so the XML nesting follows the call nesting. All methods are final, so
 * subclasses only add decoding.
 */
package com.ixmevia.plugin.aggregatedao.serialization.xml;

import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.xml.writer.IXmlWriter;
import com.ixmevia.interactions.foundation.xml.writer.XmlWriter;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;

import java.io.IOException;
import java.io.StringWriter;

public abstract class XmlAggregateCodec implements IAggregateCodec {
    protected static final String AGGREGATE_TAG = "aggregate";
    protected static final String ENTITY_TAG = "entity";
    protected static final String ATTRIBUTE_TAG = "attribute";
    protected static final String RELATION_TAG = "relation";
    protected static final String VALUE_TAG = "value";
    
    protected static final String NAME_ATTRIBUTE = "name";
    protected static final String ROOT_ATTRIBUTE = "root";
    protected static final String ID_ATTRIBUTE = "id";
    protected static final String MULTIVALUE_ATTRIBUTE = "multivalue";
    protected static final String TYPE_ATTRIBUTE = "type";


    /**
     * Replaced on each startAggregate call, which must run before any other writing method.
     */
    private IXmlWriter writer;
    private StringWriter stringWriter;

    @Override
    public final void startAggregate(Aggregate aggregate, IAggregateDefinition definition) throws IOException {
        stringWriter = new StringWriter();
        writer = new XmlWriter(stringWriter, false);

        writer.writeTagStart(AGGREGATE_TAG);
        // Open aggregate element with its type; endAggregate closes it.
        writer.writeAttribute(TYPE_ATTRIBUTE, aggregate.getType());
    }

    @Override
    public final void endAggregate(Aggregate aggregate, IAggregateDefinition definition) throws IOException {
        writer.writeTagEnd();
    }

    @Override
    public final void startEntity(IEntityInstance entityInstance, boolean root) throws IOException {
        writer.writeTagStart(ENTITY_TAG);
        writer.writeAttribute(TYPE_ATTRIBUTE, entityInstance.getEntityDefinition().getName());
        // Written as a boolean. The decoders read it back as true only for "true".
        writer.writeAttribute(ROOT_ATTRIBUTE, root);
        writer.writeAttribute(ID_ATTRIBUTE, entityInstance.getId().toString());
        // Only static instances carry a name attribute. For other instances, the SAX decoder
        // receives null from atts.getValue.
        if (entityInstance.isStaticInstance()) {
            writer.writeAttribute(NAME_ATTRIBUTE, entityInstance.getName());
        }
    }

    @Override
    public final void endEntity(IEntityInstance entityInstance, boolean root) throws IOException {
        writer.writeTagEnd();
    }

    @Override
    public final void writeAttribute(String name, IAttributeValue value) throws IOException {
        writer.writeTagStart(ATTRIBUTE_TAG);
        // The name comes from the value's definition, not from the name parameter.
        writer.writeAttribute(NAME_ATTRIBUTE, value.getDefinition().getName());
        writer.writeAttribute(MULTIVALUE_ATTRIBUTE, value.isMultiValue());

        // A multivalue attribute puts each item in its own value child. A single value is written
        // as the attribute element's text.
        if (value.isMultiValue()) {
            IListValue values = value.getValue().toListValue();

            for (IPrimitiveValue val : values.getValues()) {
                writer.writeTagStart(VALUE_TAG);
                writer.writeValue(val.stringValue());
                writer.writeTagEnd();
            }
        } else {
            writer.writeValue(value.getValue().stringValue());
        }
        
        writer.writeTagEnd();
    }

    @Override
    public final void writeRelation(String name, IEntityInstance[] values) throws IOException {
        writer.writeTagStart(RELATION_TAG);
        // Unlike writeAttribute, this uses the name that the caller passes in.
        writer.writeAttribute(NAME_ATTRIBUTE, name);

        // Multivalue here is taken from the array length: one target is written as single-valued
        // text, none or several as value children.
        boolean multivalue = values.length != 1;
        if (multivalue) {
            writer.writeAttribute(MULTIVALUE_ATTRIBUTE, true);

            for (int j = 0; j < values.length; j++) {
                writer.writeTagStart(VALUE_TAG);
                writer.writeValue(values[j].getId().toString());
                writer.writeTagEnd();
            }
        } else {
          writer.writeAttribute(MULTIVALUE_ATTRIBUTE, false);
          // The single target's GUID becomes the element text, which the decoders read back
          // through setRelation.
          writer.writeValue(values[0].getId().toString());
        }
        
        writer.writeTagEnd();
    }

    @Override
    public final String encode() {
        // Returns whatever has been written so far. It holds the complete document only after
        // endAggregate.
        return stringWriter.toString();
    }
}
