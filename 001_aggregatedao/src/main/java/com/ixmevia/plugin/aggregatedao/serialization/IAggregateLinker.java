package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

/**
 * Can be called by the {@link AggregateSerializer} when entity attributes are
 * written. A linkers implementation can centralize any non-attribute, non-relation data
 * shared between individual entities. Such an implementation can take reference
 * values later on and mediate between consistent states of all entities referred to.
 */
public interface IAggregateLinker {
	
	/**
	 * Reports about a placed reference. The same target may occur several
	 * times, for example if referred from several entities.
	 * @param source
	 *            the aggregate entity from which the reference goes
	 * @param target
	 *            the (initially unknown) entity to which the refernece goes
	 */
	public void addLink(IEntityInstance source, IAttributeValue target);
	
	/**
	 * Saves the links collected into the source aggregate, whose consistency
	 * contained these links, to a target aggregate. Any deferred operations (
	 * e.g. new instance that need to be saved in order to determine their
	 * aggregate id) are guaranteed to have finished.
	 * @param source
	 *            the aggregate from which the references originated
	 * @param target
	 *            the new representation of the aggregate whose data may for
	 *            example reside in another store
	 */
	public void saveLinks(Aggregate source, Aggregate target);
	
}
