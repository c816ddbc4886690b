/*
 * Maps the aq_agg_documents table, which pairs an aggregate with a document through the embedded
 * DocumentLinkId key; the overrides name its join columns aggregateId and documentId and forbid
 * nulls.
 */
package com.ixmevia.plugin.aggregatedao.model;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

@Entity
@Table(name = "aq_agg_documents")
@AssociationOverrides({
    @AssociationOverride(name = "primaryKey.aggregate", joinColumns = @JoinColumn(name = "aggregateId", nullable = false)),
    @AssociationOverride(name = "primaryKey.document", joinColumns = @JoinColumn(name = "documentId", nullable = false))})
public class DocumentLink {

    @EmbeddedId
    private DocumentLinkId primaryKey;
}
