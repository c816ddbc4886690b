/*
 * Builds a text filter for one list column from the model's StringSearchValue, against either a
 * standard field or a named custom field stored as a string. Both paths check the configuration,
 * then add no filter when show-all is combined with search text. Simple searches add a LIKE on
 * non-empty text only. Complex searches map the text and the show-all and show-unknown flags to
 * one of several filters, including matches on StringValue.UNKNOWN and on the empty string. Unlike
 * the numeric builders, nothing here calls setValidSearch.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.StringSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

public class AggregateSearchStringBuilder extends AbstractAggregateSearchValueBuilder
{
    
    public AggregateSearchStringBuilder(final AggregateSearchValidator validator, final AggregateSearchModel model,
            final IAggregateListColumn config)
    {
        super(validator, model, config);
    }

    @Override
    protected void createStandardFilters(final boolean simpleSearch)
    {
        if (validator.notValidStandardMetadataConfiguration("string", config))
        {
            return;
        }

        // The cast requires the model to hold a StringSearchValue; any other value type fails here
        // with a ClassCastException.
        final StringSearchValue search = (StringSearchValue) model.getValue();
        final FieldType field = config.getFieldType();
        final String text = search.getText();
        
        // Show-all with non-empty text adds no filter, so the text is ignored and the column is
        // not restricted. Later branches can therefore assume that show-all means empty text.
        if (search.isShowAll() && !StringUtil.isEmpty(text))
        {
            return;
        }

        if (simpleSearch)
        {
            createStandardSimpleFilter(search, text, field);
        }
        else
        {
            createStandardComplexFilter(search, text, field);
        }
    }

    /**
     * Empty text adds nothing in simple search, so blank input never filters the column, and the
     * flags are not consulted.
     */
    private void createStandardSimpleFilter(final StringSearchValue search, final String text, final FieldType field)
    {
        if (StringUtil.isEmpty(text))
        {
            return;
        }
        filters.add(new StandardAggregateFilter(field, ConditionOperator.LIKE, StringValue.valueOf(text)));
    }

    /**
     * Each combination of flags and text matches at most one branch. Show-all with show-unknown
     * means every row, so nothing is added.
     */
    private void createStandardComplexFilter(final StringSearchValue search, final String text, final FieldType field)
    {
        if (search.isShowAll() && search.isShowUnknown())
        {
            return;
        }

        // Reached with show-all only when the text is empty, because createStandardFilters already
        // returned for show-all with text.
        if (search.isShowAll() && !search.isShowUnknown())
        {
            filters.add(new StandardAggregateFilter(field, ConditionOperator.NE, StringValue.UNKNOWN));
        }
        else if (StringUtil.isEmpty(text) && search.isShowUnknown())
        {
            filters.add(new StandardAggregateFilter(field, ConditionOperator.EQ, StringValue.UNKNOWN));
        }
        else if (!StringUtil.isEmpty(text) && !search.isShowUnknown())
        {
            filters.add(new StandardAggregateFilter(field, ConditionOperator.LIKE, StringValue.valueOf(text)));
        }
        else if (StringUtil.isEmpty(text) && !search.isShowAll() && !search.isShowUnknown())
        {
            filters.add(new StandardAggregateFilter(field, ConditionOperator.EQ, StringValue.valueOf("")));
        }
        else if (!StringUtil.isEmpty(text) && search.isShowUnknown())
        {
            filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] {
                    new StandardAggregateFilter(field, ConditionOperator.LIKE, StringValue.valueOf(text)),
                    new StandardAggregateFilter(field, ConditionOperator.EQ, StringValue.UNKNOWN)
            }));
        }
    }

    @Override
    protected void createCustomFilters(final boolean simpleSearch)
    {
        if (validator.notValidCustomMetadataConfiguration("string", config))
        {
            return;
        }

        // Follows the same flow as the standard path, but the filter targets the custom field by
        // name and always uses DataType.STRING, whatever the column's configured custom type.
        final StringSearchValue search = (StringSearchValue) model.getValue();
        final String field = config.getCustomField();
        final String text = search.getText();
        
        if (search.isShowAll() && !StringUtil.isEmpty(text))
        {
            return;
        }

        if (simpleSearch)
        {
            createCustomSimpleFilter(search, text, field);
        }
        else
        {
            createCustomComplexFilter(search, text, field);
        }
    }

    private void createCustomSimpleFilter(final StringSearchValue search, final String text, final String field)
    {
        if (StringUtil.isEmpty(text))
        {
            return;
        }
        filters.add(new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.LIKE, StringValue.valueOf(text)));
    }

    /**
     * Applies the same branch table as createStandardComplexFilter to the custom field. For
     * instance, empty text with show-unknown on and show-all off yields EQ UNKNOWN.
     */
    private void createCustomComplexFilter(final StringSearchValue search, final String text, final String field)
    {
        if (search.isShowAll() && search.isShowUnknown())
        {
            return;
        }

        if (search.isShowAll() && !search.isShowUnknown())
        {
            filters.add(new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.NE, StringValue.UNKNOWN));
        }
        else if (StringUtil.isEmpty(text) && search.isShowUnknown())
        {
            filters.add(new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.EQ, StringValue.UNKNOWN));
        }
        else if (!StringUtil.isEmpty(text) && !search.isShowUnknown())
        {
            filters.add(new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.LIKE, StringValue.valueOf(text)));
        }
        else if (StringUtil.isEmpty(text) && !search.isShowAll() && !search.isShowUnknown())
        {
            filters.add(new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.EQ, StringValue.valueOf("")));
        }
        else if (!StringUtil.isEmpty(text) && search.isShowUnknown())
        {
            filters.add(new CompositeFilter(FilterOperator.OR, new IFilter[] {
                    new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.LIKE, StringValue.valueOf(text)),
                    new CustomAggregateFilter(field, DataType.STRING, ConditionOperator.EQ, StringValue.UNKNOWN)
            }));
        }
    }
}
