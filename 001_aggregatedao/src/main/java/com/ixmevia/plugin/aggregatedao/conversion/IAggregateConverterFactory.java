package com.ixmevia.plugin.aggregatedao.conversion;

import com.ixmevia.interactions.portal.ApplicationID;

/**
 * IAggregateConverterFactory.
 * Returns a IAggregateConverter implementation or null.
 */
public interface IAggregateConverterFactory
{
  /**
   * Returns aggregate converter for specified aggregate.
   * @param aggregateName name of aggregate to convert
   * @param sourceVersion version in which aggregate is stored in database
   * @param targetVersion version in which aggregate must be converted
   * @return aggregate converter or null, if no converter exists for this aggregate
   */
  public abstract IAggregateConverter getAggregateConverter(String aggregateName, ApplicationID sourceVersion, ApplicationID targetVersion);
}
