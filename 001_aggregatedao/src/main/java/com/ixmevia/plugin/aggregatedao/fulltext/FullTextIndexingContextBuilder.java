/*
 * Collects the arguments for a FullTextIndexingContext in fluent style; each setter stores its
 * value and returns this so calls can be chained. Setters may be called in any order or
 * repeatedly, and the last value wins. No setter validates anything: a missing metamodel,
 * aggregate, definition or profile shows up only when build calls the context constructor.
 */
package com.ixmevia.plugin.aggregatedao.fulltext;

import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

public class FullTextIndexingContextBuilder
{
  private IMetaModel metaModel;
  private IProfile profile;
  private Aggregate aggregate;
  private IAggregateDefinition aggregateDefinition;
  private IEntityInstance[] instances;
  private ILanguage currentLanguage;
  /**
   * These defaults apply when setNewVersion or setAllVersions is not called.
   */
  private boolean newVersion = true;
  private boolean allVersions = false;

  public FullTextIndexingContextBuilder setMetaModel(IMetaModel metaModel)
  {
    this.metaModel = metaModel;
    return this;
  }

  public FullTextIndexingContextBuilder setProfile(IProfile profile)
  {
    this.profile = profile;
    return this;
  }

  public FullTextIndexingContextBuilder setAggregate(Aggregate aggregate)
  {
    this.aggregate = aggregate;
    return this;
  }

  public FullTextIndexingContextBuilder setAggregateDefinition(IAggregateDefinition aggregateDefinition)
  {
    this.aggregateDefinition = aggregateDefinition;
    return this;
  }

  public FullTextIndexingContextBuilder setInstances(IEntityInstance[] instances)
  {
    this.instances = instances;
    return this;
  }

  public FullTextIndexingContextBuilder setCurrentLanguage(ILanguage currentLanguage)
  {
    this.currentLanguage = currentLanguage;
    return this;
  }

  public FullTextIndexingContextBuilder setNewVersion(boolean newVersion)
  {
    this.newVersion = newVersion;
    return this;
  }

  public FullTextIndexingContextBuilder setAllVersions(boolean allVersions)
  {
    this.allVersions = allVersions;
    return this;
  }

  /**
   * Each call creates a new context from the current field values, so one builder can produce
   * several contexts; the instance array is passed on as-is.
   */
  public FullTextIndexingContext build()
  {
    return new FullTextIndexingContext(metaModel, aggregate, aggregateDefinition, profile, instances, currentLanguage, newVersion, allVersions);
  }
}
