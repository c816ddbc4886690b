/*
 * Mutable holder pairing an aggregate id with a version id, both nullable Long, as returned by
 * findReferencesByCriteria.
 */
package com.ixmevia.plugin.aggregatedao.repository;

public class SearchAggregateResult {
    private Long aggregateId;
    private Long versionId;

    public Long getAggregateId() {
        return aggregateId;
    }

    public void setAggregateId(Long aggregateId) {
        this.aggregateId = aggregateId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
