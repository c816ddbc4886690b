package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

/**
 * Capable of deserializing aggregates into a profile and of serializing
 * aggregates from profiles.
 */
public interface IAggregateSerializer {

	/**
	 * Serializes the profile according to the aggregate definition. The
	 * aggregate definition contains information about the entities which are to
	 * be serialized. The serialized data contains an encoded representation
	 * of the state of the entity instances (if defined in the aggregate definition)
	 * contained in the profile.
	 * 
	 * @param profile
	 *            The profile to be serialized
	 * @param aggregate
	 *            The target aggregate used store state information of the
	 *            profile
	 * @param aggregateDefinition
	 *            Information about all entities which are subject to
	 *            serialization
	 * @param otherInstances
	 *            Instances to serialize that are not marked by the aggregate
	 *            definition
	 * @throws AggregateSerializationException
	 *             If execution of this method fails
	 */
    public void serialize(IProfile profile, Aggregate aggregate, IAggregateDefinition aggregateDefinition, IEntityInstance[] otherInstances)
            throws AggregateSerializationException;

    /**
     * Writes the state from the given aggregate to the given Profile.
     * 
     * @param aggregate of which the state should be stored in the given profile
     * @param profile which should receive the aggregate's underlying state
     */
    public void deserialize(Aggregate aggregate, IProfile profile) throws AggregateSerializationException;

}
