/*
 * Persists one row per entity name in aq_sequence_block holding a nextId counter; the entity name
 * is the primary key, so each name has at most one row.
 */
package com.ixmevia.plugin.aggregatedao.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = SequenceBlockModel.TABLE)
public class SequenceBlockModel {

    public static final String TABLE = "aq_sequence_block";
    public static final String ENTITY_NAME = "entityName";
    public static final String NEXT_ID = "nextId";

    @Id
    @Column(name = ENTITY_NAME)
    private String entityName;

    /**
     * A new instance starts at 1 until a loaded or set value replaces it.
     */
    @Column(name = NEXT_ID)
    private long nextId = 1;

    public SequenceBlockModel() {
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    /**
     * For entityName x and nextId 5 this yields SequenceBlockModel[entityName=x, nextId=5].
     */
    @Override
    public String toString() {
        return String.format("SequenceBlockModel[entityName=%s, nextId=%d]", entityName, nextId);
    }
}
