/*
 * Turns an integer search request from the model into repository filters for one list column, for
 * either a standard field or a custom field. Each path first asks the validator whether the
 * column's configuration suits integer searching. It then reads the validated equals,
 * less-than-or-equal and greater-than-or-equal bounds, and marks the search invalid if the
 * validator rejects that combination. Simple searches turn the bounds into at most one filter.
 * Complex searches also weigh the model's show-all and show-unknown flags, which may add a match
 * on the unknown value. Results go into the inherited filters list, and rejections are recorded
 * through setValidSearch(false).
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableLong;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchIntegerBuilder extends AbstractAggregateSearchValueBuilder
{
    public AggregateSearchIntegerBuilder(final AggregateSearchValidator validator, final AggregateSearchModel model,
            final IAggregateListColumn config)
    {
        super(validator, model, config);
    }

    @Override
    protected void createStandardFilters(final boolean simpleSearch)
    {
        // A failed configuration check returns here without adding a filter and without calling
        // setValidSearch.
        if (validator.notValidStandardMetadataConfiguration("integer", config))
        {
            return;
        }
        // Later code treats a null bound as absent, and calls getValue() only on non-null bounds.
        final NullableLong eq = validator.getValidIntegerEqualsWith(model);
        final NullableLong lte = validator.getValidIntegerLessThanOrEqual(model);
        final NullableLong gte = validator.getValidIntegerGreaterThanOrEqual(model);

        // The bounds are checked together before any filter is built. A rejected combination
        // leaves filters unchanged and marks the whole search invalid.
        if (validator.notValidNumericCondition(eq, lte, gte))
        {
            setValidSearch(false);
            return;
        }

        if (simpleSearch)
        {
            createStandardSimpleFilters(gte, lte, eq);
        }
        else
        {
            createStandardComplexFilters(gte, lte, eq);
        }
    }

    /**
     * Builds at most one filter, and with no bounds at all adds nothing, so an empty simple search
     * leaves the column unfiltered. An equals bound wins, and the range bounds are then ignored.
     */
    private void createStandardSimpleFilters(final NullableLong gte, final NullableLong lte, final NullableLong eq)
    {
        IFilter mainFilter = null;
        if (eq != null)
        {
            mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.EQ, IntegerValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LTE, IntegerValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE, IntegerValue.valueOf(gte.getValue()));
                if (mainFilter != null)
                {
                    // Both range bounds are joined with AND, with less-than-or-equal first. For
                    // example, gte=5 and lte=10 give AND(LTE 10, GTE 5), which matches values 5 to
                    // 10 inclusive.
                    mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
                }
                else
                {
                    mainFilter = filter;
                }
            }
        }
        if (mainFilter != null)
        {
            filters.add(mainFilter);
        }
    }

    /**
     * Complex search combines the bounds with the show-all and show-unknown flags. Show-all
     * accepts only an empty set of bounds and at most excludes unknown values. Without show-all,
     * there must be a bound or show-unknown, otherwise the search is invalid.
     */
    private void createStandardComplexFilters(final NullableLong gte, final NullableLong lte, final NullableLong eq)
    {
        if (model.getValue().isShowAll())
        {
            if (gte == null && lte == null && eq == null)
            {
                if (!model.getValue().isShowUnknown())
                {
                    filters.add(new StandardAggregateFilter(config.getFieldType(), ConditionOperator.NE, IntegerValue.UNKNOWN));
                }
            }
            else
            {
                setValidSearch(false);
            }
            // Show-all ends here in every case, so the range logic below only runs when show-all
            // is off.
            return;
        }

        // With show-all off, no bounds and show-unknown off, there is nothing to match. The search
        // is flagged invalid rather than returning everything.
        if (gte == null && lte == null && eq == null && !model.getValue().isShowUnknown())
        {
            setValidSearch(false);
            return;
        }

        IFilter mainFilter = null;
        IFilter unknownFilter = null;
        // The unknown match is built first and later ORed with the value filter, so rows holding
        // the unknown marker pass alongside rows in range.
        if (model.getValue().isShowUnknown())
        {
            unknownFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.EQ, IntegerValue.UNKNOWN);
        }

        if (eq != null)
        {
            mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.EQ, IntegerValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.LTE, IntegerValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new StandardAggregateFilter(config.getFieldType(), ConditionOperator.GTE, IntegerValue.valueOf(gte.getValue()));
                if (mainFilter != null)
                {
                    mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
                }
                else
                {
                    mainFilter = filter;
                }
            }
        }
        // For example, lte=10, gte=5 and show-unknown on give OR(AND(LTE 10, GTE 5), EQ UNKNOWN).
        // With no bounds, only EQ UNKNOWN is added. The final else-if covers that bounds-free
        // case, which the check above allows only when show-unknown is on.
        if (mainFilter != null && unknownFilter != null)
        {
            filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
        }
        else if (mainFilter != null)
        {
            filters.add(mainFilter);
        }
        else if (unknownFilter != null)
        {
            filters.add(unknownFilter);
        }
    }

    /**
     * Mirrors createStandardFilters but checks the column as custom metadata. In the helpers, it
     * filters by the configured custom field name and its declared data type instead of the
     * standard field type.
     */
    @Override
    protected void createCustomFilters(final boolean simpleSearch)
    {
        if (validator.notValidCustomMetadataConfiguration("integer", config))
        {
            return;
        }
        final NullableLong eq = validator.getValidIntegerEqualsWith(model);
        final NullableLong lte = validator.getValidIntegerLessThanOrEqual(model);
        final NullableLong gte = validator.getValidIntegerGreaterThanOrEqual(model);

        if (validator.notValidNumericCondition(eq, lte, gte))
        {
            setValidSearch(false);
            return;
        }

        if (simpleSearch)
        {
            createCustomSimpleFilters(gte, lte, eq);
        }
        else
        {
            createCustomComplexFilters(gte, lte, eq);
        }

    }

    private void createCustomSimpleFilters(final NullableLong gte, final NullableLong lte, final NullableLong eq)
    {
        // The custom field's name and data type are read from the column config once and reused
        // for every filter built below.
        final String customField = config.getCustomField();
        final DataType dataType = config.getCustomFieldType();

        IFilter mainFilter = null;
        if (eq != null)
        {
            mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, IntegerValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.LTE, IntegerValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new CustomAggregateFilter(customField, dataType, ConditionOperator.GTE, IntegerValue.valueOf(gte.getValue()));
                if (mainFilter != null)
                {
                    mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
                }
                else
                {
                    mainFilter = filter;
                }
            }
        }
        if (mainFilter != null)
        {
            filters.add(mainFilter);
        }
    }

    /**
     * Applies the same decision table as createStandardComplexFilters to the custom field. The
     * show-all exclusion reads the field name and type directly because it returns before the
     * locals below are set.
     */
    private void createCustomComplexFilters(final NullableLong gte, final NullableLong lte, final NullableLong eq)
    {
        if (model.getValue().isShowAll())
        {
            if (gte == null && lte == null && eq == null)
            {
                if (!model.getValue().isShowUnknown())
                {
                    filters.add(new CustomAggregateFilter(config.getCustomField(), config.getCustomFieldType(), ConditionOperator.NE, IntegerValue.UNKNOWN));
                }
            }
            else
            {
                setValidSearch(false);
            }
            return;
        }

        if (gte == null && lte == null && eq == null && !model.getValue().isShowUnknown())
        {
            setValidSearch(false);
            return;
        }

        final String customField = config.getCustomField();
        final DataType dataType = config.getCustomFieldType();

        IFilter mainFilter = null;
        IFilter unknownFilter = null;
        if (model.getValue().isShowUnknown())
        {
            unknownFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, IntegerValue.UNKNOWN);
        }
        if (eq != null)
        {
            mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, IntegerValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.LTE, IntegerValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new CustomAggregateFilter(customField, dataType, ConditionOperator.GTE, IntegerValue.valueOf(gte.getValue()));
                if (mainFilter != null)
                {
                    mainFilter = new CompositeFilter(FilterOperator.AND, new IFilter[] { mainFilter, filter });
                }
                else
                {
                    mainFilter = filter;
                }
            }
        }

        if (mainFilter != null && unknownFilter != null)
        {
            filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] { mainFilter, unknownFilter }));
        }
        else if (mainFilter != null)
        {
            filters.add(mainFilter);
        }
        else if (unknownFilter != null)
        {
            filters.add(unknownFilter);
        }
    }

}
