/*
 * Builds repository filters for a decimal-number column search, but only for custom metadata
 * fields; asking for a standard field throws an AggregateBuildSearchException. The custom path
 * validates the column configuration and reads the equals and range bounds as nullable doubles
 * from the validator. If the validator rejects those bounds together, the search is marked
 * invalid. Simple and complex searches then follow the same rules as integer searches, producing
 * NumberValue operands and optionally ORing in a match on NumberValue.UNKNOWN.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.AggregateBuildSearchException;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableDouble;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchNumericBuilder extends AbstractAggregateSearchValueBuilder
{
    
    public AggregateSearchNumericBuilder(final AggregateSearchValidator validator, final AggregateSearchModel model,
            final IAggregateListColumn config)
    {
        super(validator, model, config);
    }

    @Override
    protected void createStandardFilters(final boolean simpleSearch)
    {
        // Fails the whole build instead of marking the search invalid, so a caller that routes a
        // standard column here must handle the exception.
        throw new AggregateBuildSearchException("Searching numeric values on standard metadata columns is not supported.");
    }

    @Override
    protected void createCustomFilters(final boolean simpleSearch)
    {
        // A failed configuration check returns with no filter added and no call to setValidSearch.
        if (validator.notValidCustomMetadataConfiguration("numeric", config))
        {
            return;
        }
        // Bounds arrive as NullableDouble, where null means the bound is absent. getValue() is
        // only called on non-null instances below.
        final NullableDouble eq = validator.getValidNumericEqualsWith(model);
        final NullableDouble lte = validator.getValidNumericLessThanOrEqual(model);
        final NullableDouble gte = validator.getValidNumericGreaterThanOrEqual(model);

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

    /**
     * Equals takes precedence over the range bounds: with eq=2.5, only EQ 2.5 is added even if lte
     * or gte is also set. No bounds means no filter.
     */
    private void createCustomSimpleFilters(final NullableDouble gte, final NullableDouble lte, final NullableDouble eq)
    {
        final String customField = config.getCustomField();
        final DataType dataType = config.getCustomFieldType();

        IFilter mainFilter = null;
        if (eq != null)
        {
            mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, NumberValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.LTE, NumberValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new CustomAggregateFilter(customField, dataType, ConditionOperator.GTE, NumberValue.valueOf(gte.getValue()));
                if (mainFilter != null)
                {
                    // AND keeps both ends, so gte=1.0 and lte=3.5 give AND(LTE 3.5, GTE 1.0), an
                    // inclusive range.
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
     * Show-all allows no bounds and only excludes NumberValue.UNKNOWN when show-unknown is off.
     * Any bound combined with show-all invalidates the search.
     */
    private void createCustomComplexFilters(final NullableDouble gte, final NullableDouble lte, final NullableDouble eq)
    {
        if (model.getValue().isShowAll())
        {
            if (gte == null && lte == null && eq == null)
            {
                if (!model.getValue().isShowUnknown())
                {
                    filters.add(new CustomAggregateFilter(config.getCustomField(), config.getCustomFieldType(), ConditionOperator.NE, NumberValue.UNKNOWN));
                }
            }
            else
            {
                setValidSearch(false);
            }
            return;
        }

        // Neither a bound nor show-unknown leaves nothing to match, so the search is marked
        // invalid.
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
            // When show-unknown is set, the result always includes this match, either alone or
            // ORed with the value filter.
            unknownFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, NumberValue.UNKNOWN);
        }

        if (eq != null)
        {
            mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.EQ, NumberValue.valueOf(eq.getValue()));
        }
        else
        {
            if (lte != null)
            {
                mainFilter = new CustomAggregateFilter(customField, dataType, ConditionOperator.LTE, NumberValue.valueOf(lte.getValue()));
            }
            if (gte != null)
            {
                final IFilter filter = new CustomAggregateFilter(customField, dataType, ConditionOperator.GTE, NumberValue.valueOf(gte.getValue()));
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
        // For example, eq=4.0 with show-unknown gives OR(EQ 4.0, EQ UNKNOWN), while show-unknown
        // alone gives just EQ UNKNOWN.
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
