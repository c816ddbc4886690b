/*
 * Carries what a full-text indexer needs for one aggregate: metamodel, aggregate, definition,
 * profile, entity instances, language and two version flags. FullTextIndexingContextBuilder
 * usually assembles it, and IFullTextAggregateIndexer receives it in index and prepareDelete. The
 * fields are assigned only in the constructor and have no setters. The instance array is handed
 * out as stored.
 */
package com.ixmevia.plugin.aggregatedao.fulltext;

import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.web.functional.Require;

public final class FullTextIndexingContext
{
  private IMetaModel metamodel;
  private Aggregate aggregate;
  private IAggregateDefinition aggregateDefinition;
  private IProfile profile;
  private IEntityInstance[] instances;
  private ILanguage currentLanguage;
  private boolean newVersion = true;
  private boolean allVersions = false;

  public FullTextIndexingContext(
       IMetaModel metamodel,
       Aggregate aggregate,
       IAggregateDefinition aggregateDefinition,
       IProfile profile,
       IEntityInstance[] instances,
       ILanguage currentLanguage,
       boolean newVersion,
       boolean allVersions)
  {

    // Require.notNull checks each of these four arguments with its message and returns the value,
    // which is cast back to its type.
    this.metamodel = (IMetaModel) Require.notNull(metamodel, "metamodel is required");
    this.aggregate = (Aggregate) Require.notNull(aggregate, "aggregate is required");
    this.aggregateDefinition = (IAggregateDefinition) Require.notNull(aggregateDefinition, "aggregate definition is required");
    this.profile = (IProfile) Require.notNull(profile, "profile is required");
    // A null array becomes an empty one, so getInstances never returns null; currentLanguage is
    // not checked and may be null.
    this.instances = (instances == null ? new IEntityInstance[0] : instances);
    this.currentLanguage = currentLanguage;
    this.newVersion = newVersion;
    this.allVersions = allVersions;
  }

  public IMetaModel getMetaModel()
  {
    return metamodel;
  }

  public Aggregate getAggregate()
  {
    return aggregate;
  }

  public IAggregateDefinition getAggregateDefinition()
  {
    return aggregateDefinition;
  }

  public IProfile getProfile()
  {
    return profile;
  }

  public IEntityInstance[] getInstances()
  {
    return instances;
  }

  public ILanguage getCurrentLanguage()
  {
    return currentLanguage;
  }

  public boolean isNewVersion()
  {
    return newVersion;
  }
  
  public boolean isAllVersions()
  {
    return allVersions;
  }
}
