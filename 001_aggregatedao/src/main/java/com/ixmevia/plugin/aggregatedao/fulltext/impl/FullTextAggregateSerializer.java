package com.ixmevia.plugin.aggregatedao.fulltext.impl;

import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializer;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateSerializationDecisionContext;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateSerializationDecisionManager;
import com.ixmevia.web.functional.Require;

/**
 * Serializes an aggregate to a text string using an aggregate serializer
 */
final class FullTextAggregateSerializer {
    
    /** The currently used metamodel */
    private IMetaModel metamodel;
    
    /** The language to use */
    private ILanguage language;
    
    /**
     * Creates a new serializer
     *
     * @param metamodel the metamodel
     * @param language the language to use
     */
    public FullTextAggregateSerializer(IMetaModel metamodel, ILanguage language) {
        this.metamodel = (IMetaModel) Require.notNull(metamodel, "Parameter 'metamodel' is required");
        this.language = language;
    }

    /**
     * Serializes an aggregate
     *
     * @param profile the profile being serialized
     * @param aggregate the aggregate being unpacked
     * @param aad the aggregate definition
     * @param storeInstances the entity instances to store
     * 
     * @return the serialized aggregate
     */
    public String serialize(IProfile profile, Aggregate aggregate, IAggregateDefinition aad, IEntityInstance[] storeInstances) {
        // The text comes back through onSerializationDone, not from AggregateSerializer's return
        // value. If that callback never runs, the result is null.
        DecisionManager dm = new DecisionManager();
                
        // A new codec is created for each call, so text from an earlier aggregate never carries
        // over.
        new AggregateSerializer(metamodel, new FullTextAggregateCodec(language), dm).serialize(profile, aggregate, aad, storeInstances);
        
        return dm.getSerializedData();
    }
    
    /**
     * Decides which attribute values reach the codec and keeps the text handed over when
     * serialization ends.
     */
    private static class DecisionManager implements IAggregateSerializationDecisionManager {

        private String data;
        
        /**
         * Only known, non-reference values are indexed, and every other attribute is included.
         */
        @Override
        public boolean isAttributeIncluded(IAggregateSerializationDecisionContext context) {
            
            if (context.getAttributeValue().isUnknown()) {
                return false; // omit unknown values
            }
            
            if (context.getAttributeDefinition().isReference()) {
                // ignore object references
                return false;
            }
            
            return true;
        }

        @Override
        public void onSerializationDone(Aggregate aggregate, String data) {
            this.data = data;
        }
        
        public String getSerializedData() {
            return data;
        }
    }
}
