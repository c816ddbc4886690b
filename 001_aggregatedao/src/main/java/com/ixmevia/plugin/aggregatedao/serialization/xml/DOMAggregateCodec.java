/*
 * Decodes a serialized aggregate by parsing the whole XML string into a node tree and then walking
 * it top-down. It checks the root element, then takes each entity child in document order and
 * reports the entity to the callbacks, followed by its attributes and then its relations. Because
 * the entity is always reported before its attributes and relations, the callbacks can attach
 * those later values to it. Tag and attribute names come from XmlAggregateCodec, whose encoding
 * methods write this same layout. Nothing is kept between calls, so one instance can decode any
 * number of strings.
 */
package com.ixmevia.plugin.aggregatedao.serialization.xml;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.xml.exception.XmlParseException;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializationException;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCallbacks;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;

/**
 * XML serialization format parser, and DOM implementation of {@link IAggregateCodec}. It uses the Ixmevia
 * standard DOM parser. For larger XML documents, you can use {@link SAXAggregateCodec}.
 * 
 */
public class DOMAggregateCodec extends XmlAggregateCodec implements IAggregateCodec {
    @Override
    public void decode(String serializedAggregate, IAggregateCallbacks callbacks) throws AggregateSerializationException {
        XmlDOMParser parser = new XmlDOMParser();
        try {
            IXmlNode aggregateNode = parser.parse(serializedAggregate);
            // The root element must be the aggregate tag. Any other root is rejected before the
            // callbacks see anything.
            if (!AGGREGATE_TAG.equals(aggregateNode.getName())) {
                throw new AggregateSerializationException(String.format("Unexpected root tag %s, expecting %s", aggregateNode.getName(),
                AGGREGATE_TAG));
            }

            // Only direct children with the entity tag are imported. Other children of the root
            // are skipped.
            for (IXmlNode entityNode : aggregateNode.getChildren(ENTITY_TAG)) {
                importEntity(entityNode, callbacks);
            }

        } catch (XmlParseException e) {
            // Parser errors reach callers as the codec's own exception type, with the parse error
            // kept as the cause.
            throw new AggregateSerializationException("Error parsing serializated aggregate", e);
        }
    }

    @Override
    public boolean isSealed() {
        // Never sealed, because decode builds its own parser and touches no fields.
        return false;
    }

    @Override
    public IAggregateCodec newInstance() {
        // A fresh instance, for callers that want one codec per use.
        return new DOMAggregateCodec();
    }
    
    private void importEntity(IXmlNode entity, IAggregateCallbacks callbacks) {
        String entityName = entity.getAttributeSafe(TYPE_ATTRIBUTE);
        GUID instanceId = GUID.valueOf(entity.getAttribute(ID_ATTRIBUTE));
        String instanceName = entity.getAttributeSafe(NAME_ATTRIBUTE);
        // Boolean.valueOf yields true only for "true", in any letter case. A missing value or any
        // other text counts as not root.
        boolean root = Boolean.valueOf(entity.getAttributeSafe(ROOT_ATTRIBUTE));
        
        // The entity is registered first, so that the attribute and relation calls that follow
        // belong to it.
        callbacks.addEntity(entityName, instanceId, instanceName, root);

        for (IXmlNode attribute : entity.getChildren(ATTRIBUTE_TAG)) {
            importAttribute(attribute, callbacks);
        }

        for (IXmlNode relation : entity.getChildren(RELATION_TAG)) {
            importRelation(relation, callbacks);
        }
    }

    private void importAttribute(IXmlNode attribute, IAggregateCallbacks callbacks) {
        String attributeName = attribute.getAttributeSafe(NAME_ATTRIBUTE);
        // The multivalue flag selects the layout: with "true", each value child is added in order,
        // and with anything else the element's own text is taken as the single value.
        boolean multivalue = Boolean.valueOf(attribute.getAttributeSafe(MULTIVALUE_ATTRIBUTE));

        if (multivalue) {
            for (IXmlNode value : attribute.getChildren(VALUE_TAG)) {
                callbacks.addAttributeValue(attributeName, value.getValue());
            }
        } else {
            callbacks.setAttributeValue(attributeName, attribute.getValue());
        }
    }

    private void importRelation(IXmlNode relation, IAggregateCallbacks callbacks) {
        String relationName = relation.getAttributeSafe(NAME_ATTRIBUTE);
        boolean multivalue = Boolean.valueOf(relation.getAttributeSafe(MULTIVALUE_ATTRIBUTE));

        if (multivalue) {
            for (IXmlNode value : relation.getChildren(VALUE_TAG)) {
                callbacks.addRelation(relationName, GUID.valueOf(value.getValue()));
            }
        } else {
            // A single-valued relation holds the target's GUID as its text. A multivalue relation
            // holds one GUID in each value child.
            callbacks.setRelation(relationName, GUID.valueOf(relation.getValue()));
        }
    }
}
