package com.ixmevia.plugin.aggregatedao.model;

import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.portal.ApplicationID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * Top level container, consisting of the metadata fields and the data.
 */
@Entity
@Table(name = Aggregate.TABLE,
    uniqueConstraints = @UniqueConstraint(columnNames = { Aggregate.AGGREGATE_ID, Aggregate.VERSION }))
public class Aggregate {

    // These names are used both as column names and in the unique constraint above, so renaming
    // one changes the schema; the pair (aggregateId, version) must be unique across all rows.
    public static final String TABLE = "aq_aggregate";
    public static final String OBJECT_ID = "objectId";
    public static final String AGGREGATE_ID = "aggregateId";
    public static final String APPLICATION_ID = "applicationId";
    public static final String TYPE = "type";
    public static final String CREATION_DATE = "creationDate";
    public static final String CREATED_BY_USERNAME = "createdByUsername";
    public static final String CREATED_BY_ID = "createdById";
    public static final String LAST_UPDATED = "lastUpdated";
    public static final String LAST_UPDATED_BY_USERNAME = "lastUpdatedByUsername";
    public static final String LAST_UPDATED_BY_ID = "lastUpdatedById";
    public static final String VERSION = "version";
    public static final String LATEST = "latest";
    public static final String DATA = "data";
    public static final String METADATA = "metadata";

    /**
     * The object ID.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "AggregateSequenceGenerator")
    @SequenceGenerator(name = "AggregateSequenceGenerator", sequenceName = "aggregate_s")
    @Column(name = OBJECT_ID)
    private long objectId;
    
    /**
     * The set of all versions of an aggregate share the same "aggregateId". The objectId
     * is only unique for a given version of an aggregate.
     */
    @Column(name = AGGREGATE_ID, nullable = false)
    private long aggregateId;

    /**
     * The application ID that this aggregate was created with.
     */
    @Column(name = APPLICATION_ID, length = 200, nullable = true)
    private String applicationId;

    /**
     * The type of this aggregate.
     */
    @Column(name = TYPE)
    private String type;
    
    /**
     * The date this aggregate was created.
     */
    @Column(name = CREATION_DATE)
    private Date creationDate;
    
    /**
     * The username this aggregate was created by.
     */
    @Column(name = CREATED_BY_USERNAME)
    private String createdByUsername;
    
    /**
     * The user ID this aggregate was created by.
     */
    @Column(name = CREATED_BY_ID)
    private String createdById;
    
    /**
     * The date this aggregate was last updated.
     */
    @Column(name = LAST_UPDATED)
    private Date lastUpdated;
    
    /**
     * The username this aggregate was last updated by.
     */
    @Column(name = LAST_UPDATED_BY_USERNAME)
    private String lastUpdatedByUsername;
    
    /**
     * The user ID this aggregate was last updated by.
     */
    @Column(name = LAST_UPDATED_BY_ID)
    private String lastUpdatedById;
    
    /**
     * The aggregate version.
     */
    @Column(name = VERSION, nullable = false)
    private long version = 1;

    /**
     * The latest flag, marking the latest version of the aggregate.
     */
    @Index(name = "idx_aggregate_latest")
    @Column(name = LATEST)
    private boolean latest = true;

    /**
     * The data.
     */
    @Lob
    @Column(name = DATA)
    private String data;

    /**
     * A list of metadata. Note that a map is also maintained in the application, keyed on the tuple
     * of (metadata name, metadata sequence).
     */
    @OneToMany(mappedBy = "aggregate",
        cascade = CascadeType.ALL,
        fetch = FetchType.EAGER)
    @OnDelete(action = OnDeleteAction.CASCADE)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @OrderBy("name asc, seqIndex asc")
    private List<Metadata> metadata = new ArrayList<Metadata>();

    /**
     * A map of metadata based on the list of metadata. The unique key is the metadata name and the
     * sequence index.
     */
    @Transient
    private Map<MetadataId, Metadata> metadataMap = new LinkedHashMap<MetadataId, Metadata>();

    // JPA needs a no-argument constructor to instantiate loaded rows.
    public Aggregate() {
    }
    
    public Aggregate(String type) {
        this.type = type;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long id) {
        this.objectId = id;
    }

    public long getAggregateId() {
        return aggregateId;
    }

    public void setAggregateId(long id) {
        this.aggregateId = id;
    }

    public ApplicationID getApplicationId() {
        // Stored as a plain string of up to 200 characters; a null column maps to a null ID.
        return applicationId != null ? ApplicationID.valueOf(applicationId) : null;
    }

    public void setApplicationId(ApplicationID applicationId) {
        // Round-tripping depends on ApplicationID.valueOf accepting what toString produces.
        this.applicationId = applicationId != null ? applicationId.toString() : null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createByUsername) {
        this.createdByUsername = createByUsername;
    }
    
    public String getCreatedById() {
        return createdById;
    }
    
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }
    
    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
    
    public String getLastUpdatedByUsername() {
        return lastUpdatedByUsername;
    }

    public void setLastUpdatedByUsername(String lastUpdatedByUsername) {
        this.lastUpdatedByUsername = lastUpdatedByUsername;
    }
    
    public String getLastUpdatedById() {
        return lastUpdatedById;
    }
    
    public void setLastUpdatedById(String lastUpdatedById) {
        this.lastUpdatedById = lastUpdatedById;
    }
    
    public long getVersion() {
        return version;
    }
    
    public void setVersion(long version) {
        this.version = version;
    }
    
    public boolean isLatest() {
        return latest;
    }
    
    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Metadata> getMetadata() {
        // Read-only view, so every change goes through setMetadata, addMetadata or clearMetadata,
        // which keep the lookup map in step with the list.
        return Collections.unmodifiableList(metadata);
    }
    
    public void setMetadata(List<Metadata> metadata) {
        // The list is cleared and refilled in place rather than replaced, because Hibernate tracks
        // this collection instance for delete-orphan handling. A null argument throws only after
        // the existing entries are gone.
        this.metadata.clear();
        this.metadata.addAll(metadata);
        prepareMetadata();
    }
    
    /**
     * Prepare the intermediate map of metadata from the metadata list, linking each entry to this
     * aggregate.
     */
    public void prepareMetadata() {
        // The map is transient, so it is empty after a load until this runs, and both name-based
        // getMetadata methods read only the map. Setting the back-reference matters because
        // Metadata owns the join column.
        metadataMap.clear();
        for (Metadata m : metadata) {
            m.setAggregate(this);
            MetadataId key = new MetadataId(m.getName(), m.getSeqIndex());
            // When two entries share a name and index, the later one wins in the map, but both
            // stay in the persisted list.
            metadataMap.put(key, m);
        }
    }

    public List<Metadata> getMetadata(String name) {
        
        List<Metadata> result = new ArrayList<Metadata>();
        
        // LinkedHashMap keeps insertion order, so loaded entries come back sorted by seqIndex,
        // following the list's name/seqIndex ordering. Added entries come back in the order they
        // were added. No match yields an empty list.
        for (MetadataId key : metadataMap.keySet()) {
            if (StringUtil.equal(name, key.getName())) {
                result.add(metadataMap.get(key));
            }
        }
        
        return result;
    }
    
    public Metadata getMetadata(String name, long seq) {
        // Returns null when no entry has this name and index.
        return metadataMap.get(new MetadataId(name, seq));
    }
    
    public void clearMetadata(String name) {
        
        // The iterator's remove is used so entries can be dropped from the list while walking it;
        // each removal is mirrored in the map.
        Iterator<Metadata> i = metadata.iterator();
        while (i.hasNext()) {
            Metadata entry = i.next();
            if (StringUtil.equal(name, entry.getName())) {
                i.remove();
                MetadataId key = new MetadataId(entry.getName(), entry.getSeqIndex());
                metadataMap.remove(key);
            }
        }
    }
    
    public void clearMetadata() {
        this.metadata.clear();
        this.metadataMap.clear();
    }

    public void addMetadata(Metadata metadata) {
        
        // The back-reference is set first because the join column is written from
        // Metadata.aggregate; this side is only mappedBy.
        metadata.setAggregate(this);
        this.metadata.add(metadata);
        
        MetadataId key = new MetadataId(metadata.getName(), metadata.getSeqIndex());
        // An existing key is overwritten in the map, while the list keeps both entries.
        metadataMap.put(key, metadata);
    }
    
    /**
     * Returns a new version of this Aggregate, i.e. an Aggregate with aggregateID equal to this
     * aggregate but with a version number one greater.
     */
    public Aggregate newVersion() {
        
        // The copy keeps objectId at 0 so a new row is generated, and its latest flag defaults to
        // true. This method leaves this instance's latest flag untouched.
        Aggregate aggregate = new Aggregate();
        
        aggregate.setAggregateId(aggregateId);
        aggregate.setApplicationId((applicationId != null) ? ApplicationID.valueOf(applicationId) : null);
        aggregate.setCreatedById(createdById);
        aggregate.setCreatedByUsername(createdByUsername);
        aggregate.setCreationDate(creationDate);
        aggregate.setData(data);
        aggregate.setLastUpdated(lastUpdated);
        aggregate.setLastUpdatedById(lastUpdatedById);
        aggregate.setLastUpdatedByUsername(lastUpdatedByUsername);
        aggregate.setType(type);
        // For example, version 3 gives 4. Creating two new versions from the same base collides on
        // the (aggregateId, version) constraint.
        aggregate.setVersion(version + 1);
        
        for (Metadata m : metadata) {
            // Each metadata entry is copied without its objectId and is linked to the new
            // aggregate by addMetadata.
            Metadata item = m.newVersion();
            aggregate.addMetadata(item);
        }
        
        return aggregate;
    }
    
    @Override
    public String toString() {
        return String.format(
            "Aggregate[objectId=%d, aggregateId=%d, version=%d, type=%s]",
            objectId, aggregateId, version, type);
    }

}
