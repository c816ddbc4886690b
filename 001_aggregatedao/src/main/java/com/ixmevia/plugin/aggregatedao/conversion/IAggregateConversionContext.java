/*
 * Gives read access to one aggregate conversion: source and target versions, aggregate name,
 * profile and metamodel. It also offers lookup of entity instances by id. The entity, attribute
 * and relation contexts extend it, so every converter callback sees these values.
 */
package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.exception.InstanceCastException;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;

/**
 * IAggregateConversionContext.
 * Defines context for aggregate conversion.
 */
public interface IAggregateConversionContext
{
  public abstract ApplicationID getSourceVersion();
  public abstract ApplicationID getTargetVersion();
  
  public abstract String getAggregateName();
  public abstract IProfile getProfile();
  public abstract IMetaModel getMetaModel();
  
  /**
   * Lets a caller test for an instance before getInstance, which declares checked exceptions for
   * an unknown entity, an unknown instance or a failed cast.
   */
  public abstract boolean hasInstance(GUID instanceId);
  public abstract IEntityInstance getInstance(String entityName, GUID instanceId) throws UnknownEntityException, UnknownInstanceException, InstanceCastException;
}
