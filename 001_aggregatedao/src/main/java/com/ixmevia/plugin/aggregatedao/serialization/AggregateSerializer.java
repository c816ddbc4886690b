package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.metamodel.EntityReference;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.IRelationDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAttributeException;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.exception.InstanceCastException;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.plugin.aggregatedao.conversion.IAggregateConverter;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A generic serialization facility for aggregates.
 */
public class AggregateSerializer implements IAggregateSerializer {

	/**
	 * Most fields below hold the state of one deserialize run that the codec callbacks read and
	 * change, so one serializer cannot run two deserializations at the same time.
	 */
	private static final Logger LOG = LogFactory.getLogger(AggregateSerializer.class);

	private IAggregateCodec codec;

	private IAggregateSerializationDecisionManager decisionManager;

    private IMetaModel model;

	private IAggregateConverter aggregateConverter;

	private IAggregateLinker aggregateLinker;

	private AggregateConversionContext conversionContext;

	private ApplicationID targetVersion;

    private IAggregateDefinition currentAggregate;

    private IEntityInstance currentInstance;

    private IProfile currentProfile;

    private String currentAttribute;

    private String currentRelation;

    private Converter converter;

    /**
     * Relations whose target saved id has not been decoded yet, keyed by that target id; addEntity
     * applies and removes them once the id appears.
     */
    private Map<GUID, List<DeferredRelation>> deferredRelations;

    /**
     * Maps instance ids as saved in the encoded data to the ids of the instances created or
     * updated for them in the profile.
     */
    private Map<GUID, GUID> idMapping;

    /**
     * Creates an aggregate serializer using the specified meta-model and codec and the default
     * aggregate serialization decision manager.
     * @param model
     *          the meta-model
     * @param codec
     *          the codec to use (e.g. XML), is supposed not to be used by any other serializer
     *          instance at the same time!
     */
    public AggregateSerializer(IMetaModel model, IAggregateCodec codec) {
    	this(model, codec, new DefaultAggregateSerializationDecisionManager());
    }
    
    /**
     * Creates an aggregate serializer using the specified meta-model, codec and decision
     * manager.
     * @param model
     *          the meta-model
     * @param codec
     *          the codec to use (e.g. XML), is supposed not to be used by any other serializer
     *          instance at the same time!
     * @param decisionManager
     *          the decison manager to use defining what data to serialize
     */
    public AggregateSerializer(IMetaModel model, IAggregateCodec codec, IAggregateSerializationDecisionManager decisionManager) {
        this.model = model;
        this.codec = codec;
        this.decisionManager = decisionManager;
        
		converter = new Converter();
        deferredRelations = new HashMap<GUID, List<DeferredRelation>>();
        idMapping = new HashMap<GUID, GUID>();
    }
    
    /**
     * Installs an aggregate converting component to handle aggregates of older versions.
     * @param converter
     *          the aggregate converter
     * @param targetVersion
     *          the version to use as capabilities reference when converting
     */
    public void setAggregateConverter(IAggregateConverter converter, ApplicationID targetVersion) {
    	aggregateConverter = converter;
    	this.targetVersion = targetVersion;
    }
    
    /**
     * Installs an aggregate linker.
     * @param aggregateLinker
     *          the aggregate linker
     */
    public void setAggregateLinker(IAggregateLinker aggregateLinker) {
    	this.aggregateLinker = aggregateLinker;
    }

    /**
     * Serializes the profile and passes the encoded data to the decision manager (which by
     * default stores it in the aggregate's <code>data</code> attribute). The stored 
     * aggregate data will comprise the root singletons defined by the specified aggregate definition,
     * the instances that are part of {@code instancesToStore} and the instances referred by them.    
     * @param profile
     *          the profile to serialize 
     * @param aggregate
     *          the aggregate to serialize to
     * @param aggregateDefinition
     *          the aggregate definition to use
     * @param instancesToStore
     *          instances to store in addition to those defined in the aggregate definition
     * @throws AggregateSerializationException
     *          in case serialization fails
     */
    public void serialize(IProfile profile, Aggregate aggregate, IAggregateDefinition aggregateDefinition, IEntityInstance [] instancesToStore)
            throws AggregateSerializationException {
        
    	// A null aggregate type counts as a mismatch; the check runs before the codec is started,
    	// so a rejected call leaves the codec untouched.
    	if (aggregate.getType() == null || !aggregate.getType().equals(aggregateDefinition.getName())) {
    		String errorMessage = "Aggregate and aggregate definition do not match. Aggregate type is '" + aggregate.getType() 
    			+ "' and aggregate definition name is '" + aggregateDefinition.getName() + "'.";
    		LOG.error(errorMessage);
    		throw new AggregateSerializationException(errorMessage);
    	}
    	
		try {
			this.codec.startAggregate(aggregate, aggregateDefinition);
	
	        //all entities mentioned in the aggregate definition ...
	        EntityReference[] references = aggregateDefinition.getEntityReferences();
	        LinkedList<IEntityInstance> entitiesList = new LinkedList<IEntityInstance>();
	        
	        //are good for the start
	        for (EntityReference reference : references) {
	            try {
	                // Only root singleton references seed the walk; other instances enter through
	                // instancesToStore or by being reached over a relation.
	                if (reference.isRoot() && model.getEntityDefinition(reference.getEntityName()).isSingleton()) {
	                    // A singleton missing from the profile raises UnknownInstanceException,
	                    // which is caught below and skipped rather than failing the whole
	                    // aggregate.
	                    IEntityInstance instance = profile.getSingletonInstance(reference.getEntityName(),false);
	                    entitiesList.add(instance);
	                }
	    		} catch (UnknownEntityException e) {
	    			throw new AggregateSerializationException("Unable to serialize aggregate " + aggregate.getType(), e);
	    		} catch (UnknownInstanceException e) {
	    			//if the singleton is missing in the profile, skip it
	    			if (LOG.isDebugEnabled()) {
	    				LOG.debug("Skipping serialization of singleton instance " + e.getEntityName() + ": it doesn't exist in the profile");
	    			}
	    		}
	    	}
	
	        //plus some additional (probably unknown) instances to store
	        for (IEntityInstance instance : instancesToStore) {
	            
	            // Extra instances are matched by their exact entity name only, whereas referred
	            // instances are also accepted through a supertype.
	            if (!aggregateDefinition.containsEntityReference(instance.getEntityDefinition().getName())) {
	                LOG.warning("Entity instance " + instance + " is not part of the definition of aggregate "  + aggregateDefinition.getName());
	            } else {   
	                entitiesList.add(instance);               
	            }
	        }
	        
			// The queue may hold the same instance several times, for example when several
			// entities refer to it; this map makes sure it is encoded only once.
			Map<GUID, Boolean> entitiesVisitMap = new HashMap<GUID, Boolean>(64); // do not persist the same entity twice
			AggregateSerializationDecisionContext decisionContext = new AggregateSerializationDecisionContext();
			decisionContext.setAggregate(aggregate);
			decisionContext.setAggregateDefinition(aggregateDefinition);
			
			// Taking from the head and appending at the tail gives a breadth-first walk, so seeds
			// are written before the instances they refer to.
			while (!entitiesList.isEmpty()) {
				IEntityInstance entityInstance = entitiesList.getFirst();
	            entitiesList.remove();
	            
	            IEntityDefinition entityDefinition = entityInstance.getEntityDefinition();
	            // Every queued instance passed a name or supertype check against the aggregate
	            // definition, so a reference is found here.
	            EntityReference entityReference = getEntityReference(aggregateDefinition, entityDefinition);
	            
				decisionContext.setEntityDefinition(entityDefinition);
				decisionContext.setEntityInstance(entityInstance);
	            
			    if (!entitiesVisitMap.containsKey(entityInstance.getId())) {
			        entitiesVisitMap.put(entityInstance.getId(), true);
			        boolean isRoot = entityReference.isRoot();
			        this.codec.startEntity(entityInstance, isRoot);
			        
			        Iterator<IAttributeDefinition> attributes = Arrays.asList(entityDefinition.getAttributes(true)).iterator();
					while (attributes.hasNext()) {
						IAttributeDefinition attribute = attributes.next();
						IAttributeValue attributeValue = entityInstance.getAttributeState(attribute.getName());
						decisionContext.setAttributeDefintion(attribute);
						decisionContext.setAttributeValue(attributeValue);
						if (decisionManager.isAttributeIncluded(decisionContext)) {
							// The linker sees every included, known reference attribute, whether
							// or not it is written as a relation below.
							if (aggregateLinker != null && !attributeValue.isUnknown() && attribute.isReference()) {
								aggregateLinker.addLink(entityInstance, attributeValue);
							}
							if (!attribute.getDataType().equals(DataType.ENTITY)) {
								this.codec.writeAttribute(attribute.getName(), attributeValue);
							} else {
								// Reverse attributes are skipped, and a relation is followed only
								// if the entity reference lists it; this keeps the walk inside the
								// aggregate's boundary.
								if (!attribute.getRelation().isReverseAttribute() && entityReference.containsRelation(attribute.getName())) {
									codec.writeRelation(attribute.getName(), entityInstance.getInstanceValues(attribute.getName()));
									addReferredInstances(entityInstance, attribute, aggregateDefinition, entitiesList);
			
								}
							}
						}
					}
					this.codec.endEntity(entityInstance, isRoot);
			    }
			}
			this.codec.endAggregate(aggregate, aggregateDefinition);
			// Per the codec contract, encode() resets the codec's write state, so the next
			// serialize call starts fresh with startAggregate.
			decisionManager.onSerializationDone(aggregate, codec.encode());
	    } catch (IOException e) {
	        throw new AggregateSerializationException(e.getMessage());
	    }
    }
    
    /*
     * Adds instances to store that are referred by relation <code>attribute</code>
     * of <code>entityInstance</code> if and only if these instances belong to an 
     * entity which is also part of <code>aggregateDefinition</code>.
     */
    private void addReferredInstances(IEntityInstance entityInstance, IAttributeDefinition attribute, IAggregateDefinition aggregateDefinition,
            LinkedList<IEntityInstance> entitiesList) {
        	
    	IEntityInstance[] referredInstances = entityInstance.getInstanceValues(attribute.getName());
    	for (IEntityInstance referredInstance : referredInstances) {
    		IEntityDefinition referredDefinition = referredInstance.getEntityDefinition();
    		
    		// If several supertypes are referenced, the instance is queued more than once; the
    		// visit map in serialize drops the duplicates.
    		if (aggregateDefinition.containsEntityReference(referredDefinition.getName())) {
                entitiesList.add(referredInstance);
    		} else {  
    			if (referredDefinition.getSuperType() != null) {
    				IEntityDefinition parentDefinition = referredDefinition.getSuperType();
    				while (parentDefinition != null) {
    					if (aggregateDefinition.containsEntityReference(parentDefinition.getName())) {
    						entitiesList.add(referredInstance);
    					}
    					parentDefinition = parentDefinition.getSuperType();
    				}
    			}
    		}
    	}
    }
    
    /**
     * Deserializes an aggregate into a profile.
     * @param aggregate
     *            the aggregate to deserialize
     * @param profile
     *            the profile receiving the deserialized state, the profile's
     *            meta-model needs to be identical to the one used by this serializer
     * @throws AggregateSerializationException
     *            in case deserialization fails
     */
    public void deserialize(Aggregate aggregate, IProfile profile) throws AggregateSerializationException {
        // Both checks run before any field is set, so a rejected call leaves the previous run's
        // state as it was.
        if (profile == null) {
            throw new IllegalArgumentException("the profile is required");
        }
        
        if (!model.containsAggregate(aggregate.getType())) {
        	throw new AggregateSerializationException("Aggregate " + aggregate.getType() + " is not defined in the metamodel");
        }
        
        // The callbacks fired by decode read currentProfile and currentAggregate, so these must be
        // set before decoding starts.
        currentProfile = profile;
        currentAggregate = model.getAggregateDefinition(aggregate.getType());
        idMapping.clear();
        deferredRelations.clear();
        currentAttribute = null;
        
        // The conversion context must exist before decode, because every callback is first offered
        // to the converter; it is sealed only after all data has been replayed.
        if (aggregateConverter != null) {
        	conversionContext = new AggregateConversionContext(this, aggregate.getType(), aggregate.getApplicationId(), targetVersion, currentProfile, model);
        	aggregateConverter.preProcess(conversionContext);
        }
         
        // The codec reports each entity through addEntity, followed by that entity's attributes
        // and relations.
        codec.decode(aggregate.getData(), new AggregateSerializerCallbacks(this));

        if (aggregateConverter != null) {
        	conversionContext.seal();
        	aggregateConverter.postProcess(conversionContext);
        }
    }
    
    IEntityInstance getCurrentInstance() {
    	return currentInstance;
    }

    void setCurrentInstance(IEntityInstance instance) {
    	currentInstance = instance;
    }
    
    void addEntity(String entityName, GUID instanceId, String instanceName, boolean root) {
    	try {
    		// Reset first so that if this entity is rejected below, importAttribute and
    		// importRelation drop the values that follow it.
    		currentInstance = null;
    		currentAttribute = null;
    		if (aggregateConverter != null) {
    			conversionContext.setEntity(entityName, instanceId, instanceName, root);
    			// A converter that consumes the entity stops normal import; currentInstance stays
    			// null unless the converter sets it through setCurrentInstance.
    			if (aggregateConverter.addEntity(conversionContext)) {
    				return;
    			}
    		}
	        IEntityDefinition entityDefinition = model.getEntityDefinition(entityName);
	        // A match through any supertype counts, the same rule serialize uses for referred
	        // instances.
	        if (!containsEntityReference(currentAggregate, entityDefinition)) {
                LOG.warning("Entity instance of type " + entityName + " could not be imported: it is not part of the definition of aggregate "  + currentAggregate.getName());
	        	return;
	        }
	        if (entityDefinition.isAbstract()) {
	        	LOG.warning("Entity " + entityName + " could not be imported: it is abstract");            
	            return;
	        }
	        if (entityDefinition.isSingleton()) { 
	        	// singletons are imported as updates to the existing singleton, never as new instance
	            currentInstance = currentProfile.getSingletonInstance(entityName, true);
	        } else { 
	        	// normal instances are imported as new instance or, if a static instance name is given, as update to the statically referred instance
        		if (instanceName != null) {
            		try {
						currentInstance = currentProfile.getInstanceByName(entityName, instanceName);
					} catch (UnknownInstanceException e) {
						LOG.warning("Static entity instance named " + instanceName + " was not found in the profile");            
						return;
					} catch (InstanceCastException e) {
						LOG.warning("Static entity instance named " + instanceName + " could not be cast from " + e.getInstanceType() + " to " + e.getRequiredType());            
						return;
					}
        		} else {
        			currentInstance = currentProfile.createInstance(entityName);
        		}
	        }
    	} catch (UnknownEntityException e) {
    		LOG.warning("Entity instance of type " + entityName + " could not be imported: it is not part of the metamodel");            
            return;
    	}
    	// Forward relations are cleared so that decoded relations replace existing ones on
    	// singletons and named instances. This must run before the deferred relations are applied,
    	// or clearing would wipe them.
    	clearRelations(currentInstance);
    	idMapping.put(instanceId, currentInstance.getId());
    	// Relations decoded earlier that point at this saved id are resolved now and then removed,
    	// so each one is applied once.
    	if (deferredRelations.containsKey(instanceId)) {
    		Iterator<DeferredRelation> relations = deferredRelations.get(instanceId).iterator();
    		while (relations.hasNext()) {
    			DeferredRelation relation = relations.next();
    			relation.process(currentInstance);
    		}
    		deferredRelations.remove(instanceId);
    	}
    }
    
    void setAttributeValue(String attributeName, String value) {
		if (aggregateConverter != null) {
			conversionContext.setAttribute(attributeName, value, false);
			if (aggregateConverter.setAttribute(conversionContext)) {
				return;
			}
		}
    	importAttribute(attributeName, value);
	}
    
    void addAttributeValue(String attributeName, String value) {
		if (aggregateConverter != null) {
			conversionContext.setAttribute(attributeName, value, true);
			if (aggregateConverter.setAttribute(conversionContext)) {
				return;
			}
		}
    	importAttribute(attributeName, value);
	}

	private void importAttribute(String attributeName, String value) {
    	if (currentInstance == null) {
    		// happens if addEntity() was not successful, and an error has already been logged.
    		// thus we should silently skip over the currently unwanted data
        	return;
        }
        
        try {
			IAttributeDefinition attributeDefinition = currentInstance.getEntityDefinition().getAttribute(attributeName);
			IPrimitiveValue convertedValue = null;
			try {
				// A value that cannot be parsed is logged and skipped on its own; the rest of the
				// entity still imports.
				convertedValue = converter.parse(value, attributeDefinition.getDataType());
			} catch (ConversionException e) {
				LOG.warning("The value " + value + " for attribute " + attributeDefinition.getFullName() + " could not be converted to " + attributeDefinition.getDataType());
				return;
			}
				
			// The values of a multi-valued attribute must arrive one after another: the first
			// value of a run resets the list, and later values append. Example: tags=a, tags=b
			// gives [a, b], but tags=a, name=x, tags=b leaves only [b].
			if (attributeDefinition.isMultiValue()) {
				if (currentAttribute == null || !currentAttribute.equals(attributeName)) {
					currentInstance.setValue(attributeName, ListValue.unknownFor(attributeDefinition.getDataType()));
				}
				currentInstance.addValue(attributeName, convertedValue.toSingleValue());
			} else {
				currentInstance.setValue(attributeName, convertedValue);
			}
			// Only updated after a successful import, so a rejected value does not start a new
			// run.
			currentAttribute = attributeName;

		} catch (UnknownAttributeException e) {
			LOG.warning("Attribute " + attributeName + " could not be imported: entity " + currentInstance.getEntityDefinition().getName() + " has no such attribute");
		}
    }
    
    void setRelation(String relationName, GUID instanceId) {
		if (aggregateConverter != null) {
			conversionContext.setRelation(relationName, instanceId, false);
			if (aggregateConverter.setRelation(conversionContext)) {
				return;
			}
		}
		importRelation(relationName, instanceId);
	}

	void addRelation(String relationName, GUID instanceId) {
		if (aggregateConverter != null) {
			conversionContext.setRelation(relationName, instanceId, true);
			if (aggregateConverter.setRelation(conversionContext)) {
				return;
			}
		}
		importRelation(relationName, instanceId);
	}
    
    private void importRelation(String relationName, GUID instanceId) {
    	if (currentInstance == null) {
    		// happens if addEntity() was not successful, and an error has already been logged.
    		// thus we should silently skip over the currently unwanted data
        	return;
        }
        IAttributeDefinition attribute = null;
    	try {
	        attribute = currentInstance.getEntityDefinition().getAttribute(relationName);
    	} catch (UnknownAttributeException e) {
    		LOG.warning("Relation " + relationName + " could not be imported: entity " + currentInstance.getEntityDefinition().getName() + " has no such relation");
    		return;
    	}
        
        EntityReference reference = getEntityReference(currentAggregate, currentInstance.getEntityDefinition());
        // reference is null when neither the entity nor any of its supertypes is part of the
        // aggregate; those relations are logged and dropped.
        if (reference != null && reference.containsRelation(relationName)) {
	        if (attribute.getRelation() == null) {
	        	LOG.warning("Relation " + attribute.getFullName() + " could not be imported: has it been changed from a relation to an attribute ?");
	        	return;
	        }
	        
	        // If the target was already decoded, the relation is set now; otherwise it waits in
	        // deferredRelations until addEntity sees the target's saved id.
	        if (idMapping.containsKey(instanceId)) {
	            // related instance already created, we can directly save the relation
	            IRelationDefinition relation = attribute.getRelation();
	            String targetName = relation.getEntityName();
	            try {
					IEntityInstance target = currentProfile.getInstanceById(targetName, idMapping.get(instanceId));
					if (attribute.isMultiValue()) {
		                currentInstance.addValue(relationName, target.getInstanceReference());
		            } else {
		                currentInstance.setValue(relationName, target.getInstanceReference());
		            }
				} catch (UnknownInstanceException e) {
					// Unlike the other failures here, this one is thrown rather than logged, so it
					// aborts the whole decode.
					throw new AggregateSerializationException("Entity instance " + targetName + "[" + idMapping.get(instanceId) + " does not exist in the profile");
				} catch (UnknownEntityException e) {
					LOG.warning("Relation " + attribute.getFullName() + " could not be imported. Entity type " + targetName + " is not part of the metamodel");                        	
	                return;
				} catch (InstanceCastException e) {
					LOG.warning("Relation " + attribute.getFullName() + " could not be imported. Entity instance of type " + e.getInstanceType() + " could not be cast to " + e.getRequiredType());                        	
	                return;
				}
	        } else {
	            // related instance not yet known, we have to save the relation for later
	            putDeferredRelation(instanceId, new DeferredRelation(relationName, currentInstance, attribute.isMultiValue()));
	        }
	        currentRelation = relationName;
        } else {
            LOG.warning("Relation " + attribute.getFullName() + " could not be imported, it is not part of aggregate " + currentAggregate.getName());
        }
    }
    
    private void putDeferredRelation(GUID id, DeferredRelation relation) {
    	// Several relations may wait for the same target; they are applied in the order they
    	// arrived.
    	if (!deferredRelations.containsKey(id)) {
    		deferredRelations.put(id, new ArrayList<DeferredRelation>());
    	}
    	deferredRelations.get(id).add(relation);    	
    }
    
    private void clearRelations(IEntityInstance instance) {
        if (instance == null) {
        	return;
        }
        Iterator<IAttributeDefinition> attributes = Arrays.asList(instance.getEntityDefinition().getAttributes(true)).iterator();
        while (attributes.hasNext()) {
        	IAttributeDefinition attribute = attributes.next();
    		IRelationDefinition relation = attribute.getRelation();
    		// Reverse attributes are left alone; they are not written by serialize either.
    		if (relation != null && !relation.isReverseAttribute()) {
    			instance.clearValue(attribute.getName());
    		}
        }
    }
    
    boolean hasInstanceMapping(GUID savedInstanceId) {
    	return idMapping.containsKey(savedInstanceId);
    }
    
    IEntityInstance getMappedInstance(String entityName, GUID savedInstanceId) {
        // Resolves a saved id through idMapping to the profile instance created or updated for it
        // during the current run.
        return currentProfile.getInstanceById(entityName, idMapping.get(savedInstanceId));
    }
    
    private EntityReference getEntityReference(IAggregateDefinition aggregateDefinition, IEntityDefinition entityDefinition) {
    	// The exact entity name is tried first, then supertypes from the nearest upward, so the
    	// closest declared reference wins; returns null if none matches.
    	if (aggregateDefinition.containsEntityReference(entityDefinition.getName())) {
        	return aggregateDefinition.getEntityReference(entityDefinition.getName());
    	} else if (entityDefinition.getSuperType() != null) {
			IEntityDefinition parentDefinition = entityDefinition.getSuperType();
			while (parentDefinition != null) {
				if (aggregateDefinition.containsEntityReference(parentDefinition.getName())) {
    	        	return aggregateDefinition.getEntityReference(parentDefinition.getName());
    			}
				parentDefinition = parentDefinition.getSuperType();
    		}
    	}
		return null;
    }
    
    private boolean containsEntityReference(IAggregateDefinition aggregateDefinition, IEntityDefinition entityDefinition) {
    	// Same supertype walk as getEntityReference, reporting only whether a match exists.
    	if (aggregateDefinition.containsEntityReference(entityDefinition.getName())) {
        	return true;
    	} else if (entityDefinition.getSuperType() != null) {
			IEntityDefinition parentDefinition = entityDefinition.getSuperType();
			while (parentDefinition != null) {
				if (aggregateDefinition.containsEntityReference(parentDefinition.getName())) {
					return true;
    			}
				parentDefinition = parentDefinition.getSuperType();
    		}
    	}
		return false;
    }
}
