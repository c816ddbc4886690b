package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.profile.IEntityInstance;

/**
 * IEntityConversionContext.
 * Defines context for entity conversion.
 * Sets current entity instance being converted.
 */
public interface IEntityConversionContext extends IEntityConversionContextBase
{
  /**
   * addEntity sets the converted instance here. It remains valid until the next addEntity or
   * postProcess.
   */
  public abstract void setCurrentInstance(IEntityInstance currentInstance);
}
