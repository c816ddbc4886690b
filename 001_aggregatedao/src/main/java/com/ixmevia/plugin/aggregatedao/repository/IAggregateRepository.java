package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.util.List;
import java.util.Set;

public interface IAggregateRepository {

	/**
	 * Persist an entity for the first time. The entity must not yet contain a reference (id).
	 */
	void create(Aggregate entity);

	/**
	 * Update an entity and create a new version of it. The entity must already contain a reference (id).
	 */
	public Aggregate update(Aggregate entity, boolean markAsLatest) throws NoSuchAggregateException, AggregateRepositoryException;

	/**
	 * Retrieves the corresponding entity with the given reference (id).
	 * 
	 * @return entity
	 */
	Aggregate findById(long reference);

	/**
	 * Retrieves the last version of the corresponding entity with the given reference (id).
	 * 
	 * @return entity
	 */
	Aggregate findOne(long reference);

	/**
	 * Retrieves a specific version of a corresponding entity with the given reference (id) and version id.
	 * 
	 * @return entity
	 */
	Aggregate findOne(long reference, long version);

	/**
	 * Retrieves all version of a corresponding entity with the given reference (id).
	 * 
	 * @return list of entities
	 */
	List<Aggregate> findAll(long reference);

	/**
	 * Retrieves the entities matching the given criteria.
	 * 
	 * @return result holding the matching entities
	 */
	public AggregateResult findByCriteria(IAggregateCriteria criteria);

    /**
     * Retrieves the references (id and version) of the entities matching the given criteria.
     * 
     * @return list of references
     */
    public List<SearchAggregateResult> findReferencesByCriteria(IAggregateCriteria criteria);
	
	/**
	 * Deletes all versions of the entity with the given reference (id).
	 * 
	 * @return List of deleted entity versions
	 */
	List<Aggregate> delete(long reference) throws AggregateRepositoryException;

	/**
	 * Deletes a specific version of the entity with the given reference (id).
	 */
	void delete(long reference, long version) throws NoSuchAggregateException, AggregateRepositoryException;

	/**
	 * Returns the name of the database connection used by this repository
	 * 
	 * @return name of connection.
	 */
	String getConnectionName();

	/**
	 * Creates a link from an entity to a list of other entities.
	 * For that each entity needs to be persisted and must provide a valid reference (id).
	 * Existing links will persist.
	 */
	void linkAggregates(Aggregate entity, List<Aggregate> linkedEntities);

	/**
	 * Creates a refined link from an entity to lists of other entities.
	 * For that, all entities need to be persisted and must provide a valid reference (id).
	 * Existing links will persist.
	 *
	 * @param entity   the new entity that references two existing other entities
	 * @param linkedEntities	the list of entities linked via "linked" meta-data
	 * @param sharedEntities	the list of entities linked via "shared" meta-data
	 */
	void linkAggregates(Aggregate entity, List<Aggregate> linkedEntities, List<Aggregate> sharedEntities);
	
	/**
	 * Lists all entities linked to a provided entity.
	 * For that the entity needs to be persisted and must provide a valid reference (id).
	 * 
	 * @return List of linked entities
	 */
	List<Aggregate> findLinkedAggregates(Aggregate entity);

    /**
	 * Clears all references to the entity from substituting references in other entities.
	 *
	 * @param entity the entity whose references to substitute are to be cleared (set to null)
	 * @param excludingSelf if true only substituting references from *other* entities will be cleared; otherwise, all references including self references will be cleared
	 */
	void clearAggregateLinks(Aggregate entity, boolean excludingSelf);

	/**
	 * Replaces all references to the old entity from substituting references in other entities with the new entity.
	 *
	 * @param oldEntity the old entity that will be replaced in substitute references
	 * @param newEntity	the entity that will take the place of the old one from substitute references
	 */
	void replaceAggregateLinks(Aggregate oldEntity, Aggregate newEntity);

	/**
	 * Replaces all references to the old entity from substituting references in other entities with the new entity.
	 *
	 * @param oldEntity the old entity that will be replaced in substitute references
	 * @param newEntity the entity that will take the place of the old one from substitute references
	 * @param includingSelf if true also all self references will be updated; otherwise, excludes them from this operation
	 */
	void replaceAggregateLinks(Aggregate oldEntity, Aggregate newEntity, boolean includingSelf);

	/**
	 * Links the entity to the documents with the given keys.
	 */
	void linkDocuments(Aggregate entity, Set<String> documentKeys);

	/**
	 * Removes all document links of the entity.
	 */
	void clearDocumentLinks(Aggregate entity);
}
