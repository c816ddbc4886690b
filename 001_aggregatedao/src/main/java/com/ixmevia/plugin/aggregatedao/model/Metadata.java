/*
 * Entity for one named value attached to an Aggregate, stored as a row of aggregate_metadata. A
 * value lives in one of eight typed columns, all nullable, and setUnknown empties them together.
 * The name and seqIndex pair is the key Aggregate uses for its in-memory map, so several entries
 * may share a name with different indexes. Aggregate sets the back-reference when it adds or
 * prepares entries, and newVersion copies an entry for a new aggregate version.
 */
package com.ixmevia.plugin.aggregatedao.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/**
 * idx_am_ans covers lookups of an aggregate's entries by name and index; every other index begins
 * with the name and one typed value column and ends with the aggregate, so a search for aggregates
 * whose entry of a given name has a given value of that type can use it.
 */
@Entity
@Table(name = Metadata.TABLE)
@org.hibernate.annotations.Table(
    appliesTo = Metadata.TABLE,
    indexes = { @Index(name = "idx_am_ans", columnNames = {Metadata.AGGREGATE_ID, Metadata.NAME, Metadata.INDEX}),
            @Index(name = "idx_am_boolean", columnNames = {Metadata.NAME, Metadata.BOOLEAN_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_string", columnNames = {Metadata.NAME, Metadata.STRING_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_number", columnNames = {Metadata.NAME, Metadata.NUMBER_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_date", columnNames = {Metadata.NAME, Metadata.DATE_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_datetime", columnNames = {Metadata.NAME, Metadata.DATE_TIME_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_percentage", columnNames = {Metadata.NAME, Metadata.PERCENTAGE_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_currency", columnNames = {Metadata.NAME, Metadata.CURRENCY_VALUE, Metadata.AGGREGATE_ID}),
            @Index(name = "idx_am_int", columnNames = {Metadata.NAME, Metadata.INT_VALUE, Metadata.AGGREGATE_ID}) })
public class Metadata {
    
    // These constants serve both as column names and inside the index definitions above, so
    // renaming one changes the database column and must stay in step with the table.
    public static final String TABLE = "aggregate_metadata";
    public static final String NAME = "name";
    public static final String INDEX = "seqIndex";
    public static final String BOOLEAN_VALUE = "booleanValue";
    public static final String STRING_VALUE = "stringValue";
    public static final String NUMBER_VALUE = "numberValue";
    public static final String DATE_VALUE = "dateValue";
    public static final String DATE_TIME_VALUE = "dateTimeValue";
    public static final String PERCENTAGE_VALUE = "percentageValue";
    public static final String CURRENCY_VALUE = "currencyValue";
    public static final String INT_VALUE = "intValue";
    public static final String OBJECT_ID = "objectId";
    // The join column holds the owning row's primary key, objectId, not the aggregateId shared by
    // all versions of an aggregate, even though both columns carry this name in their tables.
    public static final String AGGREGATE_ID = "aggregateId";
    
    /**
     * The object ID.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "MetadataSequenceGenerator")
    @SequenceGenerator(name = "MetadataSequenceGenerator", sequenceName = "metadata_s")
    @Column(name = OBJECT_ID)
    private long objectId;

    /**
     * The metadata name.
     */
    @Column(name = NAME)
    private String name;
    
    /**
     * The metadata index.
     */
    @Column(name = INDEX)
    private long seqIndex;
    
    /**
     * The metadata boolean value.
     */
    @Column(name = BOOLEAN_VALUE)
    private Boolean booleanValue;
    
    /**
     * The metadata string value.
     */
    @Column(name = STRING_VALUE)
    private String stringValue;

    /**
     * The metadata number value.
     */
    @Column(name = NUMBER_VALUE)
    private Double numberValue;
    
    /**
     * The metadata date value.
     */
    @Column(name = DATE_VALUE)
    private Date dateValue;
    
    /**
     * The metadata date time value.
     */
    @Column(name = DATE_TIME_VALUE)
    private Date dateTimeValue;
    
    /**
     * The metadata percentage value.
     */
    @Column(name = PERCENTAGE_VALUE)
    private Double percentageValue;
    
    /**
     * The metadata currency value.
     */
    @Column(name = CURRENCY_VALUE)
    private Double currencyValue;
    
    /**
     * The metadata int value.
     */
    @Column(name = INT_VALUE)
    private Long intValue;

    /**
     * The aggregate.
     */
    @ManyToOne
    @JoinColumn(name = AGGREGATE_ID)
    private Aggregate aggregate;
    
    // Needed by Hibernate to load rows; leaves seqIndex at 0 and every value null.
    public Metadata() {
    }
    
    // Stores a string value only and assigns the index directly, without the non-negative check in
    // setSeqIndex.
    public Metadata(String name, long index, String value) {
        this.name = name;
        this.seqIndex = index;
        this.stringValue = value;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSeqIndex() {
        return seqIndex;
    }

    // Zero is allowed, negatives throw. Aggregate keys its map on name and index when an entry is
    // added or prepared, so changing either afterwards leaves the entry under its old key until
    // prepareMetadata rebuilds the map.
    public void setSeqIndex(long index) {
        
        if (index < 0) {
            throw new IllegalArgumentException("The Sequence Index must be non-negative: " + index);
        }
        
        this.seqIndex = index;
    }
    
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean value) {
        this.booleanValue = value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String value) {
        this.stringValue = value;
    }

    public Double getNumberValue() {
        return numberValue;
    }
    
    public void setNumberValue(Double value) {
        this.numberValue = value;
    }
    
    public Date getDateValue() {
        return dateValue;
    }
    
    public void setDateValue(Date value) {
        this.dateValue = value;
    }
    
    public Date getDateTimeValue() {
        return dateTimeValue;
    }

    public void setDateTimeValue(Date value) {
        this.dateTimeValue = value;
    }

    public Double getPercentageValue() {
        return percentageValue;
    }

    public void setPercentageValue(Double value) {
        this.percentageValue = value;
    }

    public Double getCurrencyValue() {
        return currencyValue;
    }
    
    public void setCurrencyValue(Double value) {
        this.currencyValue = value;
    }
    
    public Long getIntValue() {
        return intValue;
    }

    public void setIntValue(Long value) {
        this.intValue = value;
    }

    // This field is the owning side of the relation mapped by Aggregate's metadata list, so it,
    // not the list, decides which aggregateId is written.
    public void setAggregate(Aggregate aggregate) {
        this.aggregate = aggregate;
    }
    
    public Aggregate getAggregate() {
        return aggregate;
    }
    
    // Name, index and aggregate are kept, so the entry still exists under its key but holds no
    // value of any type.
    public void setUnknown() {
        
        booleanValue = null;
        stringValue = null;
        numberValue = null;
        dateValue = null;
        dateTimeValue = null;
        percentageValue = null;
        currencyValue = null;
        intValue = null;
    }
    
    /**
     * @return a new version of this object.
     */
    public Metadata newVersion() {
        
        // objectId keeps its default and aggregate stays unset; Aggregate.newVersion attaches each
        // copy through addMetadata, which sets the back-reference and the map key.
        Metadata metadata = new Metadata();
        
        metadata.setBooleanValue(booleanValue);
        metadata.setCurrencyValue(currencyValue);
        metadata.setDateTimeValue(dateTimeValue);
        metadata.setDateValue(dateValue);
        metadata.setIntValue(intValue);
        metadata.setName(name);
        metadata.setNumberValue(numberValue);
        metadata.setPercentageValue(percentageValue);
        // Goes through the checked setter, so an entry built with a negative index via the
        // three-argument constructor throws here.
        metadata.setSeqIndex(seqIndex);
        metadata.setStringValue(stringValue);
        
        return metadata;
    }
}
