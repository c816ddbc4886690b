/*
 * A deletion prepared by the indexer that runs only when execute is called, and it may fail with a
 * repository exception.
 */
package com.ixmevia.plugin.aggregatedao.fulltext;

import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;

public interface IFullTextPreparedDelete
{
  public void execute() throws FullTextAggregateRepositoryException;
}
