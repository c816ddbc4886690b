/*
 * Turns a domain search, a set of allowed values given as strings, into filters on a custom field;
 * standard metadata columns are rejected with an exception. The strings are parsed to the column's
 * custom data type and collected into a ListValue. A simple search then builds a single IN filter,
 * while a complex search combines IN with the type's unknown value according to the show-unknown
 * and show-all flags.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.AggregateBuildSearchException;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.DomainSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchDomainBuilder extends AbstractAggregateSearchValueBuilder {

  public AggregateSearchDomainBuilder(AggregateSearchValidator validator, AggregateSearchModel model,
      IAggregateListColumn config) {
    super(validator, model, config);
  }

  /**
   * Always throws, so a domain search only works on custom field columns.
   */
  protected void createStandardFilters(boolean simpleSearch) {
    throw new AggregateBuildSearchException(
        "Searching domain values on standard metadata columns is not supported.");
  }

  protected void createCustomFilters(boolean simpleSearch) {
    DomainSearchValue search = (DomainSearchValue) model.getValue();
    String field = config.getCustomField();
    DataType type = config.getCustomFieldType();
    ListValue values = new ListValue(type);
    Converter converter = new Converter();
    // The type's unknown value, used by complex searches to include or exclude entries that have
    // no value.
    IValue unknown = Converter.unknownFor(type);

    // Each string is parsed with the column's type before use, so matching compares typed values
    // rather than raw text.
    for (String value : search.getValues()) {
      values.addValue(converter.parse(value, type));
    }

    if (simpleSearch) {
      createCustomSimpleFilters(search, values, field, type);
    } else {
      createCustomComplexFilters(search, values, field, type, unknown);
    }
  }

  private void createCustomSimpleFilters(DomainSearchValue search, ListValue values, String field,
      DataType type) {
    // An empty IN list could match nothing, so the search is marked invalid instead.
    if (values.getValueCount() == 0) {
      setValidSearch(false);
      return;
    }
    filters.add(new CustomAggregateFilter(field, type, ConditionOperator.IN, values));
  }

  private void createCustomComplexFilters(DomainSearchValue search, ListValue values, String field,
      DataType type, IValue unknown) {
    // Both flags together put no limit on this column, so no filter is added and every row
    // matches.
    if (search.isShowUnknown() && search.isShowAll()) {
      return;
    }
    // With show-unknown, the result is only unknown rows when no values were chosen, otherwise
    // rows IN the values OR unknown.
    if (search.isShowUnknown() && values.getValueCount() == 0) {
      filters.add(new CustomAggregateFilter(field, type, ConditionOperator.EQ, unknown));
    } else if (search.isShowUnknown() && values.getValueCount() > 0) {
      this.filters
          .add(new CompositeFilter(
              FilterOperator.OR, new IFilter[] {
                  new CustomAggregateFilter(field, type, ConditionOperator.IN, values),
                  new CustomAggregateFilter(field, type, ConditionOperator.EQ, unknown) }));

    } else if (!search.isShowUnknown() && search.isShowAll()) {
      // Show-all without show-unknown ignores any chosen values and keeps every row except unknown
      // ones.
      filters.add(new CustomAggregateFilter(field, type, ConditionOperator.NE, unknown));
    } else if (!search.isShowUnknown() && values.getValueCount() > 0) {
      filters.add(new CustomAggregateFilter(field, type, ConditionOperator.IN, values));
    } else if (!search.isShowUnknown() && values.getValueCount() == 0) {
      // No values, show-all off and show-unknown off leave nothing to match, so the search is
      // marked invalid.
      setValidSearch(false);
    }
  }

}
