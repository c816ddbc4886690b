package com.ixmevia.plugin.aggregatedao.model.document;

import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.plugin.aggregatedao.model.document.value.AbstractValue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * This entity represents a property of the {@link Document Document} entity.
 */
@Entity
@Table(name = "aq_document_property")
public class DocumentProperty
{

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SG_document_properties")
	@SequenceGenerator(name = "SG_document_properties", sequenceName = "aq_document_property_s")
	private long id;

	/* The document this property is related to. */
	@ManyToOne
	@JoinColumn(name = "documentId")
	private Document document;

	/* The name of the property. */
	@Column(nullable = false, length = 100)
	@Index(name = "idx_aq_document_property_n")
	private String name;

	/**
	 * Values are kept in list order. Orphan removal lets setValue drop the old rows by clearing
	 * this list.
	 */
	@OneToMany(mappedBy = "documentProperty")
	@LazyCollection(LazyCollectionOption.FALSE)
	@Cascade( { CascadeType.ALL, CascadeType.DELETE_ORPHAN })
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ForeignKey(name = "fk_aq_doc_property_value_d")
	@Index(name = "idx_aq_doc_property_value_d")
	private final List<AbstractValue> values = new ArrayList<AbstractValue>();

	/**
	 * Returns the document this property belongs to.
	 * 
	 * @return The document this property belongs to.
	 */
	public Document getDocument()
	{
		return document;
	}

	/**
	 * Sets the document this property belongs to.
	 * 
	 * @param document
	 *            The document this property belongs to.
	 */
	public void setDocument(Document document)
	{
		this.document = document;
	}

	/**
	 * Returns the name of the property.
	 * 
	 * @return The name of the property.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the property.
	 * 
	 * @param name
	 *            The name of the property.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the value of the property.
	 * 
	 * @return The value of the property.
	 */
	public IValue getValue()
	{
		// Several rows form a list typed after the first value's data type. Each element must be
		// primitive for the cast below.
		if (values.size() > 1)
		{
			ListValue list = new ListValue(values.get(0).getIValue().getDataType());
			for (AbstractValue v : values)
			{
				list.addValue((IPrimitiveValue) v.getIValue());
			}
			return list;
		}
		if (values.size() == 1)
		{
			return values.get(0).getIValue();
		}
		// No rows gives null, not an unknown value.
		return null;
	}

	/**
	 * Sets the value of the property.
	 * 
	 * @param value
	 *            The value of the property.
	 */
	public void setValue(IValue value)
	{
		IListValue list = value.toListValue();
		// Clearing first makes this a replace, not an append. A single value is stored as a
		// one-element list.
		values.clear();
		for (IPrimitiveValue element : list.getValues())
		{
			AbstractValue valueEntity = AbstractValue.forValue(element);
			// Each row needs this back-reference because the value entity holds the
			// documentPropertyId join column.
			valueEntity.setDocumentProperty(this);
			values.add(valueEntity);
		}
	}

}
