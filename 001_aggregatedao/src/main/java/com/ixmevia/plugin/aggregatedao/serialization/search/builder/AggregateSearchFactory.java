/*
 * Chooses the value builder for one search model by the type string of its value, and hands the
 * same validator, model and column configuration to the chosen builder. Matching is exact and
 * case-sensitive; a null or unlisted type raises AggregateBuildSearchException.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.serialization.search.AggregateBuildSearchException;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchFactory {

  /**
   * Held only to be passed on to the builder that getBuilder creates.
   */
  private AggregateSearchValidator validator;
  private AggregateSearchModel model;
  private IAggregateListColumn config;

  public AggregateSearchFactory(AggregateSearchValidator validator, AggregateSearchModel model, IAggregateListColumn config) {
    this.validator = validator;
    this.model = model;
    this.config = config;
  }

  /**
   * Creates a new builder on each call, choosing it by the type the model holds at that moment.
   */
  public AggregateSearchValueBuilder getBuilder() {
    String type = model.getValue().getType();
    if ("string".equals(type)) {
      return new AggregateSearchStringBuilder(validator, model, config);
    } else if ("boolean".equals(type)) {
      return new AggregateSearchBooleanBuilder(validator, model, config);
    } else if ("date".equals(type)) {
      return new AggregateSearchDateBuilder(validator, model, config);
    } else if ("datetime".equals(type)) {
      return new AggregateSearchDateTimeBuilder(validator, model, config);
    } else if ("numeric".equals(type)) {
      return new AggregateSearchNumericBuilder(validator, model, config);
    } else if("integer".equals(type)) {
      return new AggregateSearchIntegerBuilder(validator, model, config);
    } else if ("domain".equals(type)) {
      return new AggregateSearchDomainBuilder(validator, model, config);
    } else {
      // The message includes the type as received, so a missing type shows up as "null".
      throw new AggregateBuildSearchException(" Unsupported data type : " + type);
    }
  }

}
