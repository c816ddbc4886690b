/*
 * Indexes one aggregate from a context and prepares deletions to be run later. It also checks an
 * aggregate's index and accepts notice of role changes per document id.
 */
package com.ixmevia.plugin.aggregatedao.fulltext;

import com.ixmevia.plugin.aggregatedao.model.Aggregate;

public interface IFullTextAggregateIndexer
{
  public void index(FullTextIndexingContext context);
  public IFullTextPreparedDelete prepareDelete(FullTextIndexingContext context);
  public boolean checkAggregateIndex(Aggregate aggregate);
  public void notifyRolesChanged(String documentId);
}
