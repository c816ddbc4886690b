/*
 * Holds one parsed search criterion: the metadata name, whether it is custom or standard metadata,
 * the condition operator and the raw value to compare with. As built by
 * SearchAggregateServiceParameters, the operator is already a ConditionOperator type string.
 * Fields are set once in the constructor and only read afterwards.
 */
package com.ixmevia.plugin.aggregatedao.service;

/**
 * Aggregate search criteria entry. Represents one search criteria used in search service name.
 *
 */
public class SearchCriteriaEntry {
    private String metadata;
    private boolean customMetadata;
    private String operator;
    private String value;

    public SearchCriteriaEntry(final String metadata, final boolean isCustomMetadata, final String operator, final String value) {
        this.metadata = metadata;
        this.customMetadata = isCustomMetadata;
        this.operator = operator;
        this.value = value;
    }

    public String getMetadata() {
        return metadata;
    }
    public String getOperator() {
        return operator;
    }
    public String getValue() {
        return value;
    }

    public boolean isCustomMetadata() {
        return customMetadata;
    }
}
