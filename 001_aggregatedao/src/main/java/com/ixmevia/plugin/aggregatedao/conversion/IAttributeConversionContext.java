/*
 * Adds to the entity context the attribute being converted: its name, its value as a string,
 * whether it is multi-valued, and the current entity instance.
 */
package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.profile.IEntityInstance;

/**
 * IAttributeConversionContext.
 * Defines context for attribute conversion.
 */
public interface IAttributeConversionContext extends IEntityConversionContextBase
{
  public abstract String getAttributeName();
  public abstract String getAttributeValue();
  public abstract boolean isMultiValued();
  public abstract IEntityInstance getCurrentInstance();
}
