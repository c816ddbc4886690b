/*
 * Adds to the aggregate context the instance being converted: its entity name, its id and name,
 * and whether it is the root instance.
 */
package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.foundation.GUID;

/**
 * IEntityConversionContextBase.
 * Defines base context for entity conversion.
 */
public interface IEntityConversionContextBase extends IAggregateConversionContext
{
  public abstract String getEntityName();
  public abstract GUID getInstanceId();
  public abstract String getInstanceName();
  public abstract boolean isRootInstance();
}
