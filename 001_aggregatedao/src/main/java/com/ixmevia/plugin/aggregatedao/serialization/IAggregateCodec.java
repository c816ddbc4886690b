package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.io.IOException;

/**
 * Interface for a specific codec, e.g. for XML. This component is invoked by
 * the component implementing {@link IAggregateSerializer}.
 */
public interface IAggregateCodec {
	
    /**
     * Prepares the codec for a fresh round of encoding. This method
     * does not need to have any specific output state yet, however it is
     * called at the beginning of the implementation of the
     * {@link IAggregateSerializer#serialize(IProfile, Aggregate, IAggregateDefinition, IEntityInstance[])}
     * interface method.
     * @param aggregate
     *            the aggregate to serialize
     * @param aggregateDefinition
     *            the aggregate definition
     * @throws IOException
     *            in case writing fails     
     */
    void startAggregate(Aggregate aggregate, IAggregateDefinition aggregateDefinition) throws IOException;
    
    /**
     * Reports the end of an aggregate. This method must be called by
     * implementations of {@link IAggregateSerializer#serialize(IProfile, Aggregate, IAggregateDefinition, IEntityInstance[])}.
     * @param aggregate
     *            the aggregate to serialize
     * @param aggregateDefinition
     *            the aggregate definition
     * @throws IOException
     *            in case writing fails     
     */
    void endAggregate(Aggregate aggregate, IAggregateDefinition aggregateDefinition) throws IOException;
    
    /**
     * Writes an entity start tag.
     * @param instance
     *            the entity instance to store
     * @param root
     *            denotes whether the instance is considered to be a &quot;root&quot; entity of
     *            the aggregate. Root entities are usually singletons or entities that
     *            can exist without being referenced by other objects.
     * @throws IOException
     *            in case writing to the output fails
     */
    void startEntity(IEntityInstance instance, boolean root) throws IOException;

    /**
     * Writes an entity end tag for the instance previously provided to
     * {@link #startEntity(IEntityInstance, boolean)}.
     * @param instance
     *            the instance
     * @param root
     *            the root flag as previously passed to startEntity
     * @throws IOException
     *            in case writing to the output fails
     */
    void endEntity(IEntityInstance instance, boolean root) throws IOException;

    /**
     * Writes an attribute.
     * @param name
     *            the name of the attribute
     * @param value
     *            the attribute value holder
     * @throws IOException
     *            in case writing to the output fails
     */
    void writeAttribute(String name, IAttributeValue value) throws IOException;

    /**
     * Writes a relation.
     * @param name
     *            the name of the relation
     * @param values
     *            the relation instances
     * @throws IOException
     *            in case writing to the output fails
     */
    void writeRelation(String name, IEntityInstance[] values) throws IOException;

    /**
     * Returns an encoded serialization of data written before. Any state
     * created during write operations is reset. The first write operation
     * after encode() must be a {@link #startAggregate(Aggregate, IAggregateDefinition)}
     * call.
     * @return the encoded form of the data written before
     */
    String encode();
    
    /**
     * Reads an encoded serialization and carries out the callbacks to report the
     * objects to be replayed to recreate the state captured by the encoded form.
     * @param data the encoded form of the data written before
     * @param callbacks the interface to invoke for recreating objects
     * @throws AggregateSerializationException in case decoding went wrong
     */
    void decode(String data, IAggregateCallbacks callbacks) throws AggregateSerializationException;
    
    /**
     * Returns whether this codec is sealed.
     * @return true in case the codec is sealed
     */
    boolean isSealed();
    
    /**
     * Returns a new instance of this codec, eventually with same settings and releasing
     * resources engaged previously or in the constructor.
     * @return a clean codec operational with the same settings as this codec
     */
    IAggregateCodec newInstance();
}
