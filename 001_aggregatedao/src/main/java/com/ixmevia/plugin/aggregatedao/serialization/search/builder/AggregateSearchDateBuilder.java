/*
 * Turns a date search (a single on date, or a from/to range, plus show-all and show-unknown flags)
 * into filters on either a standard field or a custom field. Each entry hook first checks the
 * column metadata, then passes the three dates through the validator and marks the search invalid
 * if their combination is rejected. Dates are widened to whole days: createFrom gives midnight of
 * the day and createTo gives midnight of the following day, so every range includes its start and
 * excludes its end. The simple paths add at most one filter, and the complex paths also handle
 * show-all and unknown dates.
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
import com.ixmevia.plugin.aggregatedao.serialization.search.model.DateSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableDate;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

import java.util.Calendar;
import java.util.Date;

public class AggregateSearchDateBuilder
		extends AbstractAggregateSearchValueBuilder {

	public AggregateSearchDateBuilder(AggregateSearchValidator validator,
			AggregateSearchModel model, IAggregateListColumn config) {
		super(validator, model, config);
	}

	@Override
	protected void createStandardFilters(boolean simpleSearch) {
		// When the metadata check fails, the method returns without adding filters and without
		// touching validSearch.
		if (validator.notValidStandardMetadataConfiguration("date", config)) {
			return;
		}
		// A null result from getValidDateTime is treated below as "date not given".
		NullableDate on = validator.getValidDateTime(
				((DateSearchValue) model.getValue()).getOn());
		NullableDate to = validator.getValidDateTime(
				((DateSearchValue) model.getValue()).getTo());
		NullableDate from = validator.getValidDateTime(
				((DateSearchValue) model.getValue()).getFrom());

		if (validator.notValidDateCondition(on, to, from)) {
			// invalid date value entered by the user
			setValidSearch(false);
			return;
		}
		if (simpleSearch) {
			createStandardSimpleFilters(from, to, on);
		} else {
			createStandardComplexFilters(from, to, on);
		}

	}

	private void createStandardSimpleFilters(NullableDate from, NullableDate to,
			NullableDate on) {
		IFilter mainFilter = null;
		// An on date takes precedence, and any from or to is then ignored.
		if (on != null) {
			// <on_date> ---> from <create_from> To <create_to>
			Date dayStart = createFrom(on);
			Date dayEnd = createTo(on);
			IFilter dayStartFilter = new StandardAggregateFilter(config.getFieldType(),
					ConditionOperator.GTE, DateValue.valueOf(dayStart));
			IFilter dayEndFilter = new StandardAggregateFilter(config.getFieldType(),
					ConditionOperator.LT, DateValue.valueOf(dayEnd));
			mainFilter = new CompositeFilter(FilterOperator.AND,
					new IFilter[] { dayStartFilter, dayEndFilter });
		} else {
			if (to != null) {
				// The bound is the start of the day after to, so the to day itself is still
				// matched.
				Date endDate = createTo(to);
				mainFilter = new StandardAggregateFilter(config.getFieldType(),
						ConditionOperator.LT, DateValue.valueOf(endDate));
			}
			if (from != null) {
				Date startDate = createFrom(from);
				IFilter filter = new StandardAggregateFilter(config.getFieldType(),
						ConditionOperator.GTE, DateValue.valueOf(startDate));
				// When both bounds are given they are ANDed as [to filter, from filter]. With only
				// one bound, that single filter is used as it is.
				if (mainFilter != null) {
					mainFilter = new CompositeFilter(FilterOperator.AND,
							new IFilter[] { mainFilter, filter });
				} else {
					mainFilter = filter;
				}
			}
		}
		// With no dates, no filter is added and the search is not restricted.
		if (mainFilter != null) {
			filters.add(mainFilter);
		}

	}

	private void createStandardComplexFilters(NullableDate from, NullableDate to,
			NullableDate on) {
		// Show-all is only accepted with no dates. It then excludes unknown dates unless unknown
		// is also shown, in which case no filter is added.
		if (model.getValue().isShowAll()) {
			if (from == null && to == null && on == null) {
				if (!model.getValue().isShowUnknown()) {
					filters.add(new StandardAggregateFilter(config.getFieldType(),
							ConditionOperator.NE, DateValue.UNKNOWN));
				}

			} else {
				// Show-all combined with any date is contradictory, so the search is marked
				// invalid.
				setValidSearch(false);
			}
			return;
		}

		// Not showing all, with no dates and unknown hidden, leaves nothing selected, so the
		// search is marked invalid.
		if (from == null && to == null && on == null && !model.getValue().isShowUnknown()) {
			setValidSearch(false);
			return;
		}
		IFilter mainFilter = null;
		IFilter unknownFilter = null;
		// Rows whose date is unknown are matched separately, and the match is ORed with the date
		// range below.
		if (model.getValue().isShowUnknown()) {
			unknownFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.EQ, DateValue.UNKNOWN);
		}
		if (on != null) {
			// <on_date> ---> from <create_from> To <create_to>
			Date dayStart = createFrom(on);
			Date dayEnd = createTo(on);
			IFilter dayStartFilter = new StandardAggregateFilter(config.getFieldType(),
					ConditionOperator.GTE, DateValue.valueOf(dayStart));
			IFilter dayEndFilter = new StandardAggregateFilter(config.getFieldType(),
					ConditionOperator.LT, DateValue.valueOf(dayEnd));
			mainFilter = new CompositeFilter(FilterOperator.AND,
					new IFilter[] { dayStartFilter, dayEndFilter });

		} else {
			if (to != null) {
				Date endDate = createTo(to);
				mainFilter = new StandardAggregateFilter(config.getFieldType(),
						ConditionOperator.LT, DateValue.valueOf(endDate));
			}
			if (from != null) {
				Date startDate = createFrom(from);
				IFilter filter = new StandardAggregateFilter(config.getFieldType(),
						ConditionOperator.GTE, DateValue.valueOf(startDate));
				if (mainFilter != null) {
					mainFilter = new CompositeFilter(FilterOperator.AND,
							new IFilter[] { mainFilter, filter });
				} else {
					mainFilter = filter;
				}
			}
		}
		//creation of composite filter
		if (mainFilter != null) {
			if (unknownFilter != null) {
			    filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
			} else {
			    filters.add(mainFilter);
			}
		} else if (unknownFilter != null) {
			filters.add(unknownFilter);
		}
	}

	/**
	 * Mirrors the standard path, but it filters on the column's custom field and passes the custom
	 * field's data type to every filter.
	 */
	@Override
	protected void createCustomFilters(boolean simpleSearch) {
		if (validator.notValidCustomMetadataConfiguration("date", config)) {
			return;
		}
		NullableDate on = validator.getValidDateTime(
		        ((DateSearchValue) model.getValue()).getOn());
		NullableDate to = validator.getValidDateTime(
				((DateSearchValue) model.getValue()).getTo());
		NullableDate from = validator.getValidDateTime(
				((DateSearchValue) model.getValue()).getFrom());

		if (validator.notValidDateCondition(on, to, from)) {
			setValidSearch(false);
			return;
		}
		// The data type is read once and passed to every CustomAggregateFilter built below.
		DataType dataType = config.getCustomFieldType();
		if (simpleSearch) {
			createCustomSimpleFilters(dataType, from, to, on);
		} else {
			createCustomComplexFilters(dataType, from, to, on);
		}
	}

	private void createCustomSimpleFilters(DataType dataType, NullableDate from,
			NullableDate to, NullableDate on) {
		IFilter mainFilter = null;
		// The same precedence holds here: on wins over from and to, and it yields a
		// start-inclusive, end-exclusive one-day range.
		if (on != null) {
			// <on_date> ---> from <create_from> To <create_to>
			Date dayStart = createFrom(on);
			Date dayEnd = createTo(on);
			IFilter dayStartFilter = new CustomAggregateFilter(config.getCustomField(),
					dataType, ConditionOperator.GTE, DateValue.valueOf(dayStart));
			IFilter dayEndFilter = new CustomAggregateFilter(config.getCustomField(),
					dataType, ConditionOperator.LT, DateValue.valueOf(dayEnd));
			mainFilter = new CompositeFilter(FilterOperator.AND,
                    new IFilter[] { dayStartFilter, dayEndFilter });
		} else {
			if (to != null) {
				Date endDate = createTo(to);
				mainFilter = new CustomAggregateFilter(config.getCustomField(), dataType,
						ConditionOperator.LT, DateValue.valueOf(endDate));
			}
			// from alone gives GTE midnight of that day. With to also given, the two are ANDed.
			if (from != null) {
				Date startDate = createFrom(from);
				IFilter customFilter = new CustomAggregateFilter(config.getCustomField(),
						dataType, ConditionOperator.GTE, DateValue.valueOf(startDate));
				if (mainFilter != null) {
					mainFilter = new CompositeFilter(FilterOperator.AND,
							new IFilter[] { mainFilter, customFilter });
				} else {
					mainFilter = customFilter;
				}
			}
		}
		if (mainFilter != null) {
			filters.add(mainFilter);
		}

	}

	private void createCustomComplexFilters(DataType dataType, NullableDate from,
			NullableDate to, NullableDate on) {
		// Same show-all rules as the standard path: no dates gives NE unknown, or no filter when
		// unknown is shown, and any date marks the search invalid.
		if (model.getValue().isShowAll()) {
			if (from == null && to == null && on == null) {
				if (!model.getValue().isShowUnknown()) {
					filters.add(new CustomAggregateFilter(
							config.getCustomField(), dataType, ConditionOperator.NE,
							DateValue.UNKNOWN));
				}
				return;
			} else {
				setValidSearch(false);
			}
			return;
		}

		// Nothing can match when no date is given and unknown is hidden, so the search is
		// rejected.
		if (from == null && to == null && on == null && !model.getValue().isShowUnknown()) {
		    setValidSearch(false);
		    return;
        }
		
		IFilter mainFilter = null;
		IFilter unknownFilter = null;
		// add unknown filter only if its selected
		if (model.getValue().isShowUnknown()) {
			unknownFilter = new CustomAggregateFilter(config.getCustomField(), dataType,
					ConditionOperator.EQ, DateValue.UNKNOWN);
		}
		if (on != null) {
			// <on_date> ---> from <create_from> To <create_to>
			Date dayStart = createFrom(on);
			Date dayEnd = createTo(on);
			IFilter dayStartFilter = new CustomAggregateFilter(config.getCustomField(),
					dataType, ConditionOperator.GTE, DateValue.valueOf(dayStart));
			IFilter dayEndFilter = new CustomAggregateFilter(config.getCustomField(),
					dataType, ConditionOperator.LT, DateValue.valueOf(dayEnd));
			mainFilter = new CompositeFilter(FilterOperator.AND,
					new IFilter[] { dayStartFilter, dayEndFilter });
		} else {
			if (to != null) {
				Date endDate = createTo(to);
				mainFilter = new CustomAggregateFilter(config.getCustomField(), dataType,
						ConditionOperator.LT, DateValue.valueOf(endDate));
			}
			if (from != null) {
				Date startDate = createFrom(from);
				IFilter customFilter = new CustomAggregateFilter(config.getCustomField(),
						dataType, ConditionOperator.GTE, DateValue.valueOf(startDate));
				if (mainFilter != null) {
					mainFilter = new CompositeFilter(FilterOperator.AND,
							new IFilter[] { mainFilter, customFilter });
				} else {
					mainFilter = customFilter;
				}
			}
		}
		// Same combination as the standard path: range OR unknown, range alone, or unknown alone.
		// Nothing is added when neither exists.
		if (mainFilter != null) {
		    if (unknownFilter != null) {
                filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
            } else {
                filters.add(mainFilter);
            }
        } else if (unknownFilter != null) {
        	filters.add(unknownFilter);
        }

	}

	/**
	 * Truncates to 00:00:00.000 of the same calendar day, using the default time zone from
	 * Calendar.getInstance. Callers only pass non-null dates.
	 */
	private Date createFrom(NullableDate from) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from.getValue());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Moves to midnight of the next day. For example, 31 December 18:00 becomes 1 January 00:00,
	 * because Calendar.add rolls over the month and the year.
	 */
	private Date createTo(NullableDate to) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(to.getValue());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Adding the day after truncating makes the result an exclusive upper bound that callers
		// compare with LT.
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

}
