package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.GUID;

/**
 * Codecs use this interface to report about entities, attributes and relations to be created
 * or set into profile when processing (de-serializing) an aggregate from its stored data.
 */
public interface IAggregateCallbacks {
	
	/**
	 * Asks to create or update an entity with a given id (when a model-unique unique
	 * id is available which is the case for singletons), instance name (when an instance
	 * with a unique static name is to be updated) or random new id (anonymous instance).
	 * The decision which of these ways to go is up to the aggregate implementation, so
	 * the concrete implementation of this callback method may vary from the single
	 * implementation of AggregateSerializerCallbacks.
	 * @param entityName
	 *            the entity type of the new instance
	 * @param instanceId
	 *            the instance's ID as available in the aggregate
	 * @param instanceName
	 *            the instance's name as available in the aggregate
	 * @param root
	 *            a root entity flag
	 */
    public void addEntity(String entityName, GUID instanceId, String instanceName, boolean root);
    
	/**
	 * Sets the given attribute value if the current instance supports this
	 * attribute. The value may need to be converted in order to be accepted by
	 * the profile, typically using generic conversion from string value.
	 * @param attributeName
	 *            the name of the attribute to read
	 * @param value
	 *            the value of the attribute
	 */
    public void setAttributeValue(String attributeName, String value);

	/**
	 * Reports one more value of a multi-valued attribute. AggregateSerializer imports it the same
	 * way as setAttributeValue, relying on consecutive calls for the same attribute; only an
	 * installed converter is told that the value was added rather than set.
	 */
	public void addAttributeValue(String attributeName, String value);
	
	/**
	 * Sets the given relation instance if the current instance supports this
	 * relation. The related value needs to be resolved (from aggregate-specific
	 * string representation).
	 * @param relationName
	 *            the name of the relation to read
	 * @param instanceId
	 *            the id of a another entity instance represented in the
	 *            aggregate as reference to a relation
	 */
    public void setRelation(String relationName, GUID instanceId);

	/**
	 * Reports one more target of a multi-valued relation. AggregateSerializer treats it like
	 * setRelation and chooses between add and set from the attribute definition; only an installed
	 * converter is told that the target was added.
	 */
	public void addRelation(String relationName, GUID instanceId);
	
}
