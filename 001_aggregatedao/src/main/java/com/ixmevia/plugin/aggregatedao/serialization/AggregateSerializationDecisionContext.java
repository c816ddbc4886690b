/*
 * Carries the aggregate, its definition, and the entity and attribute under consideration, so a
 * serialization decision can read them through the IAggregateSerializationDecisionContext getters.
 * It is a plain mutable holder: callers fill it through the public setters, and each getter
 * returns whatever its setter last stored. The constructor assigns nothing, so any field not yet
 * set reads as null.
 */
package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

public class AggregateSerializationDecisionContext implements IAggregateSerializationDecisionContext {

  // ////////////////////////////////////////////////
  // members
  // ////////////////////////////////////////////////
  private Aggregate aggregate;

  private IAggregateDefinition aggregateDefinition;

  private IEntityDefinition entityDefinition;

  private IEntityInstance entityInstance;

  /**
   * Filled by setAttributeDefintion and read by getAttributeDefinition; callers must use the
   * setter's spelling.
   */
  private IAttributeDefinition attributeDefintion;

  private IAttributeValue attributeValue;

  // ////////////////////////////////////////////////
  // constructors
  // ////////////////////////////////////////////////
  /**
   * creates a new {@code AggregateSerializationDecisionContext}.
   */
  public AggregateSerializationDecisionContext() {
  }

  // ////////////////////////////////////////////////
  // methods
  // ////////////////////////////////////////////////
  /* methods for retrieving the data */
  @Override
  public Aggregate getAggregate() {
    return aggregate;
  }

  public void setAggregate(Aggregate argAggregate) {
    aggregate = argAggregate;
  }

  @Override
  public IAggregateDefinition getAggregateDefinition() {
    return aggregateDefinition;
  }

  public void setAggregateDefinition(IAggregateDefinition definition) {
    aggregateDefinition = definition;
  }

  @Override
  public IEntityDefinition getEntityDefinition() {
    return entityDefinition;
  }

  public void setEntityDefinition(IEntityDefinition definition) {
    entityDefinition = definition;
  }

  @Override
  public IEntityInstance getEntityInstance() {
    return entityInstance;
  }

  /**
   * Replacing the instance does not reset the attribute definition or value, so those from the
   * previous entity stay readable until they are overwritten.
   */
  public void setEntityInstance(IEntityInstance instance) {
    entityInstance = instance;
  }

  @Override
  public IAttributeDefinition getAttributeDefinition() {
    return attributeDefintion;
  }

  public void setAttributeDefintion(IAttributeDefinition definition) {
    attributeDefintion = definition;
  }

  @Override
  public IAttributeValue getAttributeValue() {
    return attributeValue;
  }

  public void setAttributeValue(IAttributeValue value) {
    attributeValue = value;
  }
}
