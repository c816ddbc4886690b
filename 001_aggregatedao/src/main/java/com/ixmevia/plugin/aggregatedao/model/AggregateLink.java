/*
 * Declares the mapping for the aq_agg_aggregates table, which links a parent aggregate row to a
 * child aggregate row through the embedded AggregateLinkId key.
 */
package com.ixmevia.plugin.aggregatedao.model;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

@Entity
@Table(name = "aq_agg_aggregates")
@AssociationOverrides({
    // Names the join columns parentId and childId and makes both not null.
    @AssociationOverride(name = "primaryKey.parent", joinColumns = @JoinColumn(name = "parentId", nullable = false)),
    @AssociationOverride(name = "primaryKey.child", joinColumns = @JoinColumn(name = "childId", nullable = false))})
public class AggregateLink {

    // Every construction throws, including the one Hibernate makes when loading a row, so this
    // class describes the table but never yields instances.
    public AggregateLink() {
        throw new UnsupportedOperationException("Aggregate links are not managed in Hibernate");
    }

    @EmbeddedId
    private AggregateLinkId primaryKey;
}
