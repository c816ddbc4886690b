/*
 * Composite key pairing an Aggregate with a Document, each a lazy many-to-one with a named foreign
 * key whose database-side delete cascade removes the link row when either end is deleted.
 */
package com.ixmevia.plugin.aggregatedao.model;

import com.ixmevia.plugin.aggregatedao.model.document.Document;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Embeddable
public class DocumentLinkId implements Serializable {

    private static final long serialVersionUID = 1L;

    // need this to hold these down. Can't have anything in the key
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "aggregateId")
    @ForeignKey(name = "aq_agg_documents_a")
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Aggregate aggregate;
    
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "documentId")
    @ForeignKey(name = "aq_agg_documents_d")
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Document document;
    
    /**
     * Every construction throws, so Hibernate cannot load or create link rows through this class;
     * the annotations only describe the table.
     */
    public DocumentLinkId() {
        throw new UnsupportedOperationException("Document links are not managed through Hibernate.");
    }

}
