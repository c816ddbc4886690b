package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.BooleanSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchBooleanBuilder
		extends AbstractAggregateSearchValueBuilder {

	public AggregateSearchBooleanBuilder(AggregateSearchValidator validator,
			AggregateSearchModel model, IAggregateListColumn config) {
		super(validator, model, config);
	}

	@Override
	protected void createStandardFilters(boolean simpleSearch) {
		// A rejected configuration leaves the list empty without marking the search invalid.
		if (validator.notValidStandardMetadataConfiguration("boolean", config)) {
			return;
		}
		// The list holds the options the user unchecked, and every filter excludes them with
		// NOTIN. Example: true checked and false unchecked gives [FALSE], so the condition is
		// field NOTIN [FALSE].
		BooleanSearchValue search = (BooleanSearchValue) model.getValue();
		ListValue values = new ListValue(DataType.BOOLEAN);
		FieldType field = config.getFieldType();
		if (!search.isShowTrue()) {
			values.addValue(BooleanValue.TRUE);
		}
		if (!search.isShowFalse()) {
			values.addValue(BooleanValue.FALSE);
		}
		if (simpleSearch) {
			createStandardSimpleFilters(search, values, field);
		} else {
			createStandardComplexFilters(search, values, field);
		}

	}

	private void createStandardSimpleFilters(BooleanSearchValue search,
			ListValue values, FieldType field) {
		// Simple search ignores the unknown option. Nothing unchecked needs no filter, and both
		// values unchecked can match nothing, so the search is marked invalid.
		if (values.getValueCount() == 0) {
			return;
		} else if (values.getValueCount() == 1) {
			// only for true or false select
			filters.add(new StandardAggregateFilter(field, ConditionOperator.NOTIN,
					values));
		} else {
			// true and false both unchecked
			setValidSearch(false);
		}
	}

	/**
	 * With unknown checked, unknown rows are kept through the OR. If both true and false are
	 * unchecked, NOTIN [TRUE, FALSE] OR EQ UNKNOWN still matches the unknown rows, so the search
	 * stays valid. Only when unknown is also unchecked do two excluded values make the search
	 * invalid.
	 */
	private void createStandardComplexFilters(BooleanSearchValue search,
			ListValue values, FieldType field) {

		// (true and false both checked.) and unknown checked, then no filter is
		// applied
		if (search.isShowUnknown() && values.getValueCount() == 0) {
			// no filter
			return;
		} else if (search.isShowUnknown() && values.getValueCount() > 0) {
			// true or false unchecked, either unknown or the checked values

			filters
					.add(new CompositeFilter(FilterOperator.OR,
							new IFilter[] {
									new StandardAggregateFilter(field, ConditionOperator.NOTIN, values),
									new StandardAggregateFilter(field, ConditionOperator.EQ,
											BooleanValue.UNKNOWN) }));
		} else if (!search.isShowUnknown() && values.getValueCount() == 0) {
			// (True and false)checked unknown unchecked, then condition
			// is applied
			// <field><NE><unknown>
			filters.add(new StandardAggregateFilter(field, ConditionOperator.NE,
					BooleanValue.UNKNOWN));
		} else if (!search.isShowUnknown() && values.getValueCount() > 0) {
			// unknown unchecked and true or false unchecked then condition
			// to
			// be applied
			if (values.getValueCount() == 2) {
				// both of them are unchecked, so not valid search
				setValidSearch(false);
			} else {
				// one of them is unchecked
				filters.add(new StandardAggregateFilter(field, ConditionOperator.NOTIN,
						values));
			}
		}

	}

	@Override
	protected void createCustomFilters(boolean simpleSearch) {
		if (validator.notValidCustomMetadataConfiguration("boolean", config)) {
			return;
		}
		// Same exclusion list as the standard path, but the filters target the configured custom
		// field with its custom type.
		BooleanSearchValue search = (BooleanSearchValue) model.getValue();
		ListValue values = new ListValue(DataType.BOOLEAN);

		if (!search.isShowTrue()) {
			values.addValue(BooleanValue.TRUE);
		}
		if (!search.isShowFalse()) {
			values.addValue(BooleanValue.FALSE);
		}
		if (simpleSearch) {
			createCustomSimpleFilters(search, values);
		} else {
			createCustomComplexFilters(search, values);
		}

	}

	private void createCustomSimpleFilters(BooleanSearchValue search, ListValue values) {
		if (values.getValueCount() == 0) {
			return;
		} else if (values.getValueCount() == 1) {
			// only for true or false select
			filters.add(new CustomAggregateFilter(config.getCustomField(), config
					.getCustomFieldType(), ConditionOperator.NOTIN, values));
		} else {
			// true and false both unchecked
			setValidSearch(false);
		}
	}

	/**
	 * Same case table as the standard complex search.
	 */
	private void createCustomComplexFilters(BooleanSearchValue search, ListValue values) {

		// (true and false both checked.) and unknown checked, then no filter is
		// applied
		if (search.isShowUnknown() && values.getValueCount() == 0) {
			// no filter
			return;
		} else if (search.isShowUnknown() && values.getValueCount() > 0) {
			// true or false unchecked, either unknown or the checked values

			filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] {
					new CustomAggregateFilter(config.getCustomField(),
							config.getCustomFieldType(), ConditionOperator.NOTIN, values),
					new CustomAggregateFilter(config.getCustomField(),
							config.getCustomFieldType(), ConditionOperator.EQ,
							BooleanValue.UNKNOWN) }));
		} else if (!search.isShowUnknown() && values.getValueCount() == 0) {
			// (True and false)checked unknown unchecked, then condition
			// is applied
			// <field><NE><unknown>
			filters.add(new CustomAggregateFilter(config.getCustomField(), config
					.getCustomFieldType(), ConditionOperator.NE, BooleanValue.UNKNOWN));
		} else if (!search.isShowUnknown() && values.getValueCount() > 0) {
			// unknown unchecked and true or false unchecked then condition
			// to
			// be applied
			if (values.getValueCount() == 2) {
				// both of them are unchecked, so not valid search
				setValidSearch(false);
			} else {
				// one of them is unchecked
				filters.add(new CustomAggregateFilter(config.getCustomField(), config
						.getCustomFieldType(), ConditionOperator.NOTIN, values));
			}
		}
	}

}
