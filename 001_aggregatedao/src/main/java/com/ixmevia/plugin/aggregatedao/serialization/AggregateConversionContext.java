/*
 * Holds the values of the element a serializer is currently converting and gives them to
 * attribute, entity and relation converters through one object. The package-private setEntity,
 * setAttribute and setRelation calls each switch the state and store that element's values, and
 * seal ends processing. Getters for element data check the state first and throw
 * IllegalStateException outside the states that fill them. Versions, aggregate name, profile and
 * metamodel are fixed at construction and readable in any state, while instance lookups and the
 * current instance go through the AggregateSerializer passed in.
 */
package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.exception.InstanceCastException;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.plugin.aggregatedao.conversion.IAttributeConversionContext;
import com.ixmevia.plugin.aggregatedao.conversion.IEntityConversionContext;
import com.ixmevia.plugin.aggregatedao.conversion.IRelationConversionContext;

/**
 * The default implementation of the <code>IAttributeConversionContext</code>, <code>IEntityConversionContext</code> and
 * <code>IRelationConversionContext</code> interfaces. This context can be in one of several states, when a conversion is
 * performed depending on the element that is currently processed.
 * 
 */
class AggregateConversionContext
  implements IAttributeConversionContext, IEntityConversionContext, IRelationConversionContext {

  private final AggregateSerializer serializer;
  private final String aggregateName;
  private final ApplicationID sourceVersion;
  private final ApplicationID targetVersion;
  private final IProfile profile;
  private final IMetaModel metaModel;

  // state
  private int state = PRE_PROCESS_STATE;
  /**
   * Each state is a distinct bit, so checkState can accept several states with one OR-ed mask.
   */
  private static final int PRE_PROCESS_STATE = 0x01;
  private static final int ENTITY_STATE = 0x02;
  private static final int ATTRIBUTE_STATE = 0x04;
  private static final int RELATION_STATE = 0x08;
  private static final int POST_PROCESS_STATE = 0x10;

  // properties
  private String entityName;
  private GUID instanceId;
  private String instanceName;
  private boolean root;
  private String attributeName;
  private String attributeValue;
  private String relationName;
  private GUID relationValue;
  /**
   * Shared by the attribute and relation states; whichever of setAttribute or setRelation ran last
   * decides what isMultiValued returns.
   */
  private boolean multiValued;


  public AggregateConversionContext(AggregateSerializer serializer, String aggregateName, ApplicationID source,
      ApplicationID target, IProfile profile, IMetaModel metaModel) {
    this.serializer = serializer;
    this.aggregateName = aggregateName;
    this.sourceVersion = source;
    this.targetVersion = target;
    this.profile = profile;
    this.metaModel = metaModel;
  }


  @Override
  public String getEntityName() {
    // The mask here is 0x0E, so in pre-process (0x01) or post-process (0x10) the AND is zero and
    // this throws. setAttribute and setRelation do not clear the entity fields, which keeps them
    // readable while that instance's attributes and relations are processed.
    checkState("getEntityName", ENTITY_STATE | ATTRIBUTE_STATE | RELATION_STATE);
    return entityName;
  }


  @Override
  public GUID getInstanceId() {
    checkState("getInstanceId", ENTITY_STATE | ATTRIBUTE_STATE | RELATION_STATE);
    return instanceId;
  }


  @Override
  public String getInstanceName() {
    checkState("getInstanceName", ENTITY_STATE | ATTRIBUTE_STATE | RELATION_STATE);
    return instanceName;
  }


  @Override
  public boolean isRootInstance() {
    checkState("isRootInstance", ENTITY_STATE | ATTRIBUTE_STATE | RELATION_STATE);
    return root;
  }


  /**
   * Not state-checked, so it is available in every state, including pre-process and post-process.
   */
  @Override
  public ApplicationID getSourceVersion() {
    return sourceVersion;
  }


  @Override
  public ApplicationID getTargetVersion() {
    return targetVersion;
  }


  @Override
  public String getAggregateName() {
    return aggregateName;
  }


  @Override
  public IProfile getProfile() {
    return profile;
  }


  @Override
  public IMetaModel getMetaModel() {
    return metaModel;
  }


  @Override
  public boolean hasInstance(GUID savedInstanceId) {
    // Asks the serializer whether a saved instance id already has a mapping.
    return serializer.hasInstanceMapping(savedInstanceId);
  }


  @Override
  public IEntityInstance getInstance(String entityName, GUID savedInstanceId)
    throws UnknownEntityException, UnknownInstanceException, InstanceCastException {
    return serializer.getMappedInstance(entityName, savedInstanceId);
  }


  @Override
  public String getRelationName() {
    checkState("getRelationname", RELATION_STATE);
    return relationName;
  }


  @Override
  public GUID getRelationValue() {
    checkState("getRelationValue", RELATION_STATE);
    return relationValue;
  }


  @Override
  public void setCurrentInstance(IEntityInstance currentInstance) {
    // Only allowed in entity state. The instance is kept on the serializer, and getCurrentInstance
    // reads it back from there in attribute or relation state.
    checkState("setCurrentInstance", ENTITY_STATE);
    serializer.setCurrentInstance(currentInstance);
  }


  @Override
  public String getAttributeName() {
    checkState("getAttributeName", ATTRIBUTE_STATE);
    return attributeName;
  }


  @Override
  public String getAttributeValue() {
    checkState("getAttributeValue", ATTRIBUTE_STATE);
    return attributeValue;
  }


  @Override
  public boolean isMultiValued() {
    checkState("isMultiValued", ATTRIBUTE_STATE | RELATION_STATE);
    return multiValued;
  }


  @Override
  public IEntityInstance getCurrentInstance() {
    checkState("getCurrentInstance", ATTRIBUTE_STATE | RELATION_STATE);
    return serializer.getCurrentInstance();
  }


  //
  // State management
  //
  void setEntity(String entityName, GUID instanceId, String instanceName, boolean root) {
    // Replaces the previous state outright. Values from the prior attribute or relation stay in
    // their fields, but the state checks stop exposing them.
    state = ENTITY_STATE;
    this.entityName = entityName;
    this.instanceId = instanceId;
    this.instanceName = instanceName;
    this.root = root;
  }


  void setAttribute(String attributeName, String attributeValue, boolean multiValued) {
    state = ATTRIBUTE_STATE;
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
    this.multiValued = multiValued;
  }


  void setRelation(String relationName, GUID relationValue, boolean multiValued) {
    state = RELATION_STATE;
    this.relationName = relationName;
    this.relationValue = relationValue;
    this.multiValued = multiValued;
  }


  /**
   * After sealing, every state-checked accessor throws, because no mask includes 0x10.
   */
  void seal() {
    state = POST_PROCESS_STATE;
  }


  //
  // Internal stuff
  //
  private String getStateName() {
    switch (state) {
      case PRE_PROCESS_STATE:
        return "pre-process";
      case ENTITY_STATE:
        return "add-entity";
      case ATTRIBUTE_STATE:
        return "set-attribute";
      case RELATION_STATE:
        return "set-relation";
      case POST_PROCESS_STATE:
        return "post-process";
      default:
        return "unknown";
    }
  }


  /**
   * For example, setAttribute sets state 0x04. getRelationValue then passes mask 0x08, and 0x04 &
   * 0x08 = 0, so it throws with a message naming the set-attribute state.
   */
  private void checkState(String method, int allowed) {
    if ((state & allowed) == 0)
      throw new IllegalStateException(method + " may not be called in the " + getStateName() + " state");
  }

}
