/*
 * Composite key for an aggregate link: a parent and a child Aggregate, each lazily joined with a
 * named foreign key whose database-side delete cascade removes the link when either end goes, plus
 * a latest flag.
 */
package com.ixmevia.plugin.aggregatedao.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Embeddable
public class AggregateLinkId implements Serializable {

    private static final long serialVersionUID = 1L;

    // need this to hold these down. Can't have anything in the key
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parentId")
    @ForeignKey(name = "aq_agg_aggregates_p")
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Aggregate parent;
    
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "childId")
    @ForeignKey(name = "aq_agg_aggregates_c")
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Aggregate child;

    /**
     * Shares its column name with Aggregate's latest flag.
     */
    @Column(name = Aggregate.LATEST)
    private boolean latest;

    /**
     * Throws on every construction, so only the mapping, never an instance, is usable.
     */
    public AggregateLinkId() {
        throw new UnsupportedOperationException("Aggregate links are not managed through Hibernate");
    }
}
