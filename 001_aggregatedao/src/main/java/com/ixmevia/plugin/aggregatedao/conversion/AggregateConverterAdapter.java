package com.ixmevia.plugin.aggregatedao.conversion;

/**
 * Empty implementation of IAggregateConverter that handles no entity, attribute or relation.
 */
public class AggregateConverterAdapter implements IAggregateConverter
{
  /**
   * Every hook returns false or does nothing. Per the interface rules, attributes and relations
   * are then cleared. Subclasses override only what they handle.
   */
  @Override
  public void preProcess(IAggregateConversionContext conversionContext)
  {
    // nothing to do
  }

  @Override
  public boolean addEntity(IEntityConversionContext conversionContext)
  {
    return false;
  }

  @Override
  public boolean setAttribute(IAttributeConversionContext conversionContext)
  {
    return false;
  }

  @Override
  public boolean setRelation(IRelationConversionContext conversionContext)
  {
    return false;
  }

  @Override
  public void postProcess(IAggregateConversionContext conversionContext)
  {
    // nothing to do
  }
}
