/*
 * Turns a date-time search value into repository filters for one list column, either on a standard
 * metadata field or on a custom field. Both entry points first check the column configuration,
 * then normalize the on, to and from values through the validator, and mark the search invalid if
 * that combination is rejected. Simple searches build only the date range, while complex searches
 * also apply the show-all and show-unknown flags, OR-ing the range with an equals-unknown filter
 * when unknown values are wanted. Ranges are half-open: a day search runs from midnight to the
 * next midnight, and from/to bounds are widened to whole minutes using the default calendar.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.DateTimeSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableDate;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

import java.util.Calendar;
import java.util.Date;

/**
 * The factory picks this builder for the "datetime" type, which is why the model's value is cast
 * to DateTimeSearchValue throughout.
 */
public class AggregateSearchDateTimeBuilder extends AbstractAggregateSearchValueBuilder {

  public AggregateSearchDateTimeBuilder(AggregateSearchValidator validator, AggregateSearchModel model,
      IAggregateListColumn config) {
    super(validator, model, config);
  }

  protected void createStandardFilters(boolean simpleSearch) {
    // A rejected column configuration stops here without adding filters and without calling
    // setValidSearch, unlike a rejected date condition below.
    if (validator.notValidStandardMetadataConfiguration("datetime", config)) {
      return;
    }

    // Each bound goes through the validator; a null result is treated as no bound by every filter
    // method below.
    NullableDate on = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getOn());
    NullableDate to = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getTo());
    NullableDate from = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getFrom());
    // An invalid combination of on, to and from marks the whole search invalid and adds no filter
    // for this column.
    if (validator.notValidDateCondition(on, to, from)) {
      setValidSearch(false);
      return;
    }

    if (simpleSearch) {
      createStandardSimpleFilters(from, to, on);
    } else {
      createStandardComplexFilters(from, to, on);
    }
  }

  /**
   * Builds at most one filter. An on date wins over from and to, which are ignored when it is set;
   * with only to the result is field < to, and with both bounds the two are ANDed. With no bounds
   * the filter list stays unchanged and the search stays valid.
   */
  private void createStandardSimpleFilters(NullableDate from, NullableDate to, NullableDate on) {
    IFilter mainFilter = null;

    if (on != null) {
      Date dayStart = createDateFrom(on);
      Date dayEnd = createDateTo(on);
      IFilter dayStartFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE,
          DateValue.valueOf(dayStart));
      IFilter dayEndFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LT,
          DateValue.valueOf(dayEnd));
      // The day is half-open: for on = 14:30 of some day the filter is field >= 00:00 that day AND
      // field < 00:00 the next day, so every time within that day matches.
      mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { dayStartFilter, dayEndFilter });
    } else {
      if (to != null) {
        Date endDate = createDateTimeTo(to);
        mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LT, DateValue.valueOf(endDate));
      }
      if (from != null) {
        Date startDate = createDateTimeFrom(from);
        IFilter filter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE,
            DateValue.valueOf(startDate));
        if (mainFilter != null) {
          mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
        } else {
          mainFilter = filter;
        }
      }
    }

    if (mainFilter != null) {
      filters.add(mainFilter);
    }
  }

  /**
   * Complex search: same range logic as the simple case, plus the show-all and show-unknown flags.
   */
  private void createStandardComplexFilters(NullableDate from, NullableDate to, NullableDate on) {
    // Show-all is exclusive with any bound: a bound makes the search invalid, while no bounds adds
    // nothing (every row matches) or, without show-unknown, only excludes unknown values.
    if (model.getValue().isShowAll()) {
      if (from == null && to == null && on == null) {
        if (!model.getValue().isShowUnknown()) {
          filters.add(new StandardAggregateFilter(config.getFieldType(), ConditionOperator.NE, DateValue.UNKNOWN));
        }
      } else {
        setValidSearch(false);
      }
      return;
    }

    // If no range is given and unknown values are not wanted there is nothing to match, so the
    // search is marked invalid rather than matching everything.
    if (from == null && to == null && on == null && !model.getValue().isShowUnknown()) {
      setValidSearch(false);
      return;
    }

    IFilter mainFilter = null;
    IFilter unknownFilter = null;

    // Unknown dates are stored as DateValue.UNKNOWN, so this equality filter selects rows with no
    // known date.
    if (model.getValue().isShowUnknown()) {
      unknownFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.EQ, DateValue.UNKNOWN);
    }

    if (on != null) {
      Date dayStart = createDateFrom(on);
      Date dayEnd = createDateTo(on);
      IFilter dayStartFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE,
          DateValue.valueOf(dayStart));
      IFilter dayEndFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LT,
          DateValue.valueOf(dayEnd));
      mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { dayStartFilter, dayEndFilter });
    } else {
      if (to != null) {
        Date endDate = createDateTimeTo(to);
        mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LT, DateValue.valueOf(endDate));
      }
      if (from != null) {
        Date startDate = createDateTimeFrom(from);
        IFilter filter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE,
            DateValue.valueOf(startDate));
        if (mainFilter != null) {
          mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
        } else {
          mainFilter = filter;
        }
      }
    }

    // Range and unknown are ORed so rows with an unknown date appear next to rows in the range;
    // with show-unknown but no range, only unknown rows match.
    if (mainFilter != null) {
      if (unknownFilter != null) {
        this.filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
      } else {
        filters.add(mainFilter);
      }
    } else if (unknownFilter != null) {
      filters.add(unknownFilter);
    }
  }

  /**
   * Mirrors createStandardFilters, but filters on the configured custom field with its custom data
   * type.
   */
  protected void createCustomFilters(boolean simpleSearch) {
    if (validator.notValidCustomMetadataConfiguration("datetime", config)) {
      return;
    }

    NullableDate on = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getOn());
    NullableDate to = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getTo());
    NullableDate from = validator.getValidDateTime(((DateTimeSearchValue) model.getValue()).getFrom());
    if (validator.notValidDateCondition(on, to, from)) {
      setValidSearch(false);
      return;
    }

    // The custom data type is read once and passed to every CustomAggregateFilter built for this
    // search.
    DataType dataType = config.getCustomFieldType();
    if (simpleSearch) {
      createCustomSimpleFilters(dataType, from, to, on);
    } else {
      createCustomComplexFilters(dataType, from, to, on);
    }
  }

  /**
   * Same rules as createStandardSimpleFilters: on wins over from and to, bounds are ANDed, and no
   * bounds adds no filter.
   */
  private void createCustomSimpleFilters(DataType dataType, NullableDate from, NullableDate to, NullableDate on) {
    IFilter mainFilter = null;

    if (on != null) {
      Date dayStart = createDateFrom(on);
      Date dayEnd = createDateTo(on);
      IFilter dayStartFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.GTE,
          DateValue.valueOf(dayStart));
      IFilter dayEndFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.LT,
          DateValue.valueOf(dayEnd));
      mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { dayStartFilter, dayEndFilter });
    } else {
      if (to != null) {
        Date endDate = createDateTimeTo(to);
        mainFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.LT,
            DateValue.valueOf(endDate));
      }
      if (from != null) {
        Date startDate = createDateTimeFrom(from);
        IFilter filter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.GTE,
            DateValue.valueOf(startDate));
        if (mainFilter != null) {
          mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
        } else {
          mainFilter = filter;
        }
      }
    }

    if (mainFilter != null) {
      filters.add(mainFilter);
    }
  }

  /**
   * Same rules as createStandardComplexFilters, with each filter built on the custom field and
   * data type.
   */
  private void createCustomComplexFilters(DataType dataType, NullableDate from, NullableDate to, NullableDate on) {
    if (model.getValue().isShowAll()) {
      if (from == null && to == null && on == null) {
        if (!model.getValue().isShowUnknown()) {
          filters.add(new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.NE, DateValue.UNKNOWN));
        }
      } else {
        setValidSearch(false);
      }
      return;
    }

    if (from == null && to == null && on == null && !model.getValue().isShowUnknown()) {
      setValidSearch(false);
      return;
    }

    IFilter mainFilter = null;
    IFilter unknownFilter = null;

    if (model.getValue().isShowUnknown()) {
      unknownFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.EQ, DateValue.UNKNOWN);
    }

    if (on != null) {
      Date dayStart = createDateFrom(on);
      Date dayEnd = createDateTo(on);
      IFilter dayStartFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.GTE,
          DateValue.valueOf(dayStart));
      IFilter dayEndFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.LT,
          DateValue.valueOf(dayEnd));
      mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { dayStartFilter, dayEndFilter });
    } else {
      if (to != null) {
        Date endDate = createDateTimeTo(to);
        mainFilter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.LT, DateValue.valueOf(endDate));
      }
      if (from != null) {
        Date startDate = createDateTimeFrom(from);
        IFilter filter = new CustomAggregateFilter(config.getCustomField(), dataType, ConditionOperator.GTE,
            DateValue.valueOf(startDate));
        if (mainFilter != null) {
          mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
        } else {
          mainFilter = filter;
        }
      }
    }

    if (mainFilter != null) {
      if (unknownFilter != null) {
        this.filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
      } else {
        filters.add(mainFilter);
      }
    } else if (unknownFilter != null) {
      filters.add(unknownFilter);
    }
  }


  // Start of the given day (inclusive bound).
  private Date createDateFrom(NullableDate from) {
    // Calendar.getInstance uses the default time zone, so day boundaries follow the zone of the
    // running JVM.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(from.getValue());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  // Start of the following day (exclusive bound).
  private Date createDateTo(NullableDate to) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(to.getValue());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Adding to DATE rolls over month and year ends, so the last day of a month yields midnight on
    // the first day of the next month.
    calendar.add(Calendar.DATE, 1);
    return calendar.getTime();
  }

  // Start of the following minute, so the whole given minute is included.
  private Date createDateTimeTo(NullableDate to) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(to.getValue());
    // Example: 10:15:30.250 becomes 10:16:30.250 and then 10:16:00.000, so field < 10:16:00 still
    // includes every instant in 10:15.
    calendar.add(Calendar.MINUTE, 1);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  // Truncated to the start of the given minute.
  private Date createDateTimeFrom(NullableDate from) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(from.getValue());
    // Example: 10:15:30.250 becomes 10:15:00.000, so the GTE bound takes in the whole starting
    // minute.
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

}
