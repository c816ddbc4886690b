/*
 * Decodes the same XML layout as a stream: the codec registers itself as the SAX content handler
 * and turns element start, element end and text events into callbacks. While parsing, its fields
 * record the open attribute or relation name and a text buffer. Each instance decodes once:
 * sealedState moves from UNSEALED to PARTIALLY_SEALED when decode starts and to SEALED when it
 * ends, even if parsing fails. The handler methods throw unless the state is PARTIALLY_SEALED, so
 * they only run while decode is active. Use newInstance for the next decode.
 */
package com.ixmevia.plugin.aggregatedao.serialization.xml;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.xml.parsing.XmlSAXParser;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializationException;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCallbacks;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * 
 * XML serialization format parser, and SAX implementation of {@link IAggregateCodec} based on
 * Ixmevia standard SAX parser implementation.
 * This parser is primary intended for larger XML documents.
 * 
 */
public class SAXAggregateCodec extends XmlAggregateCodec implements IAggregateCodec, ContentHandler {
    
    /**
     * The lifecycle states for sealedState: unused, decoding, finished.
     */
    private static final int UNSEALED = 0;
    private static final int PARTIALLY_SEALED = 1;
    private static final int SEALED = 2;
    
    /**
     * Set by decode and used by every event handler.
     */
    private IAggregateCallbacks callbacks;

    /**
     * Non-null only while inside an attribute element. When a value element ends, this field
     * decides whether the value goes to addAttributeValue.
     */
    private String attributeName;
    /**
     * The relation counterpart of attributeName. It is checked only when attributeName is null.
     */
    private String relationName;
    /**
     * Collects text for the current value. Null means that no text has been collected yet.
     */
    private StringBuilder value;
    /**
     * Controls whether characters() keeps text, so that whitespace between elements is not mixed
     * into values.
     */
    private boolean valueExpected = false;
    
    private int sealedState = UNSEALED;
    
    @Override
    public void decode(String serializedAggregate, IAggregateCallbacks callbacks) throws AggregateSerializationException {
        // A second decode on the same instance is refused, whether the first one is still running
        // or has finished.
        if (sealedState != UNSEALED) {
            throw new IllegalStateException("the codec is sealed");
        }
        
        this.callbacks = callbacks;
        
        // Set before parsing begins so that ensureSealed accepts the events the parser fires.
        sealedState = PARTIALLY_SEALED;
        
        XmlSAXParser parser = new XmlSAXParser();
        parser.setContentHandler(this);
        try {
            parser.parse(serializedAggregate);
        } catch (SAXException e) {
            // Only SAXException is wrapped. Runtime exceptions thrown from callbacks pass through
            // unchanged.
            throw new AggregateSerializationException("Aggregate could not be deserialized", e);
        } finally {
            // In finally, so an instance whose decode failed cannot be reused either.
            sealedState = SEALED;
        }
    }
    

    @Override
    public boolean isSealed() {
        // True both while decoding and afterwards.
        return sealedState != UNSEALED;
    }


    @Override
    public IAggregateCodec newInstance() {
        return new SAXAggregateCodec();
    }


    @Override
    public void setDocumentLocator(Locator locator) {
        // do nothing
    }


    @Override
    public void startDocument() throws SAXException {
        // do nothing
    }


    @Override
    public void endDocument() throws SAXException {
        // do nothing
    }


    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // do nothing
    }


    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        // do nothing
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        ensureSealed();
        
        if (ENTITY_TAG.equals(qName)) {
            callbacks.addEntity(atts.getValue(TYPE_ATTRIBUTE), GUID.valueOf(atts.getValue(ID_ATTRIBUTE)),
                atts.getValue(NAME_ATTRIBUTE), Boolean.parseBoolean(atts.getValue(ROOT_ATTRIBUTE)));
            // An entity's own text is not collected.
            valueExpected = false;
        } else if (ATTRIBUTE_TAG.equals(qName)) {
            attributeName = atts.getValue(NAME_ATTRIBUTE);
            // Text is collected only when multivalue is exactly "false". For example,
            // multivalue="true" leaves this false, so the whitespace between value children is
            // ignored until a value element turns collection on.
            valueExpected = "false".equals(atts.getValue(MULTIVALUE_ATTRIBUTE));
        } else if (RELATION_TAG.equals(qName)) {
            relationName = atts.getValue(NAME_ATTRIBUTE);
            valueExpected = "false".equals(atts.getValue(MULTIVALUE_ATTRIBUTE));
        } else if (VALUE_TAG.equals(qName)) {
            valueExpected = true;
            // An empty value element (an empty string in a list) gives an empty text.
            value = new StringBuilder();
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        ensureSealed();
        
        if (ATTRIBUTE_TAG.equals(qName)) {
            // Without any text, value stays null and no value is set. The fields are then cleared
            // so the next element starts empty.
            if (attributeName != null && value != null) {
                callbacks.setAttributeValue(attributeName, value.toString());
            }
            attributeName = null;
            value = null;
        } else if (RELATION_TAG.equals(qName)) {
            if (relationName != null && value != null) {
                callbacks.setRelation(relationName, GUID.valueOf(value.toString()));
            }
            relationName = null;
            value = null;
        } else if (VALUE_TAG.equals(qName)) {
            // attributeName is checked first: a value element inside an attribute adds to that
            // attribute, and otherwise it adds to the current relation.
            if (attributeName != null) {
                callbacks.addAttributeValue(attributeName, value.toString());
            } else if (relationName != null) {
                callbacks.addRelation(relationName, GUID.valueOf(value.toString()));
            }

            value = null;
        }
        // Every end tag stops collection, so text that follows a closing value or attribute tag is
        // dropped.
        valueExpected = false;
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        ensureSealed();
        
        if (!valueExpected) {
            return;
        }
        
        // For single-valued elements, the buffer is created at the first text event.
        if (value == null) {
            value = new StringBuilder();
        }

        // SAX may split one text node across several calls, so the pieces are appended.
        value.append(ch, start, length);
    }


    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // do nothing
    }


    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        // do nothing
    }


    @Override
    public void skippedEntity(String name) throws SAXException {
        // do nothing
    }
    
    /**
     * Guards the ContentHandler methods so they run only during this instance's own decode.
     */
    private void ensureSealed() {
        if (sealedState != PARTIALLY_SEALED) {
            throw new IllegalStateException("ContentHandler API should not be called manually");
        }
    }


}
