package com.ixmevia.plugin.aggregatedao.conversion;

/**
 * IAggregateConverter.
 * Called by aggregate dao to convert an aggregate from an earlier to a newer version.
 */
public interface IAggregateConverter
{
  /**
   * Called before the aggregate is converted.
   * Conversion will fail if this method throws an exception.
   * @param conversionContext context for conversion
   */
  public abstract void preProcess(IAggregateConversionContext conversionContext);
  
  /**
   * Called for each entity that exists in source version.
   * An implementation will set the entity resp. the entity instance in the conversion context.
   * Changes to the entity instance will be valid until the next call to addEntity or to postProcess.
   * @param conversionContext context for conversion of current entity
   * @return true, if entity was converted, false if this converter does not handle the entity
   */
  public abstract boolean addEntity(IEntityConversionContext conversionContext);
  
  /**
   * Called for each attribute that exists in source version.
   * Note that attributes that have been added in the source version but were missing in the target version,
   * will not be converted.
   * Conversion will fail if this method throws an exception.
   * @param conversionContext context for attribute conversion
   * @return true, if attribute was converted, false if this converter does not handle the attribute or
   *   if it should be ignored (e.g. because it has been deleted); ignored attributes will be cleared.
   */
  public abstract boolean setAttribute(IAttributeConversionContext conversionContext);
  
  /**
   * Called for each relation that exists in source version.
   * Note that relations that have been added in the source version but were missing in the target version,
   * will not be converted.
   * Conversion will fail if this method throws an exception.
   * @param conversionContext context for relation conversion
   * @return true, if relation was converted, false if this converter does not handle the relation or
   *   if it should be ignored (e.g. because it has been deleted); ignored relation will be cleared.
   */
  public abstract boolean setRelation(IRelationConversionContext conversionContext);
  
  /**
   * Called after the aggregate is converted.
   * Conversion will fail if this method throws an exception.
   * @param conversionContext context for conversion
   */
  public abstract void postProcess(IAggregateConversionContext conversionContext);
}
