/*
 * Adds the relation being converted: its name, whether it is multi-valued and the current
 * instance. Its value is the GUID of the related instance, unlike the string value of an
 * attribute.
 */
package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.profile.IEntityInstance;

/**
 * IRelationConversionContext.
 * Defines context for relation conversion.
 */
public interface IRelationConversionContext extends IEntityConversionContextBase
{
  public abstract String getRelationName();
  public abstract GUID getRelationValue();
  public abstract boolean isMultiValued();
  public abstract IEntityInstance getCurrentInstance();
}
