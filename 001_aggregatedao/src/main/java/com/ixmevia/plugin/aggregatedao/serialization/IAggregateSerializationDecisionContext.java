package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

/**
 * Represents the context of entity instance attributes currently written by the aggregate serializer.
 * Instances of this interface are intended for mere chain-calls to an {@link IAggregateSerializationDecisionManager}.
 */
public interface IAggregateSerializationDecisionContext {

	/**
	 * Returns the aggregate this decision context belongs to.
	 * @return the aggregate being serialized
	 */
	public Aggregate getAggregate();
	
	/**
	 * Returns the aggregate definition for the aggregate being serialized.
	 * @return the aggregate definition
	 */
	public IAggregateDefinition getAggregateDefinition();

	/**
	 * Returns the entity definition for the entity instance being serialized.
	 * @return the entity definition for the entity instance being serialized
	 */
	public IEntityDefinition getEntityDefinition();
	
	/**
	 * Returns the entity instance for currently serialized entity's attribute.
	 * @return the entity instance containing the attribute.
	 */
	public IEntityInstance getEntityInstance();
	
	/**
	 * Returns the attribute definition for currently serialized attribute.
	 * @return the attribute definition
	 */
	public IAttributeDefinition getAttributeDefinition();
	
	/**
	 * Returns current attribute's value.
	 * @return the attribute value
	 */
	public IAttributeValue getAttributeValue();
}
