package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.BinaryValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.aggregatedao.model.document.DocumentProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Abstract class for all value entities. Used to resolve inheritance by "type" discriminator column.
 */
@Entity
@Table(name = "aq_document_property_value")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING)
public abstract class AbstractValue implements IValueEntity, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Maps each data type id to the column its values are stored in. Every column name here must
	 * match a field of a subclass.
	 */
	private static final Map<Integer, String> columnByDataType = new HashMap<Integer, String>();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SG_document_propertyValues")
	@SequenceGenerator(name = "SG_document_propertyValues", sequenceName = "aq_document_property_value_s")
	private long id;

	/**
	 * Hibernate writes this column from the subclass discriminator value. The field is read-only
	 * for persistence, so setType never changes the stored type.
	 */
	@Column(name = "type", insertable = false, updatable = false)
	private String type;

	@ManyToOne
	@JoinColumn(name = "documentPropertyId")
	private DocumentProperty documentProperty;

	// Keys are data type ids.
	static
	{
		columnByDataType.put(0, "booleanValue");
		columnByDataType.put(6, "currencyValue");
		columnByDataType.put(9, "dateTimeValue");
		columnByDataType.put(4, "dateValue");
		columnByDataType.put(8, "integerValue");
		columnByDataType.put(7, "percentageValue");
		columnByDataType.put(2, "numberValue");
		columnByDataType.put(1, "stringValue");
		columnByDataType.put(10, "binaryValue");
	}

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public AbstractValue()
	{
		// Empty.
	}

	/**
	 * Subclasses pass their own discriminator value so that this field is correct before the
	 * entity is reloaded.
	 */
	public AbstractValue(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the type discriminator of the value.
	 * 
	 * @return The type discriminator of the value.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Sets the type discriminator of the value.
	 * 
	 * @param type
	 *            The type discriminator of the value.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the document property to which this property is linked.
	 * 
	 * @return The document property to which this property is linked.
	 */
	public DocumentProperty getDocumentProperty()
	{
		return documentProperty;
	}

	/**
	 * Sets the document property to which this property is linked.
	 * 
	 * @param documentProperty
	 *            The document property to which this property is linked.
	 */
	public void setDocumentProperty(DocumentProperty documentProperty)
	{
		this.documentProperty = documentProperty;
	}

	/**
	 * Returns the database ID of the value.
	 * 
	 * @return The database ID of the value.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * Creates new instance of {@link AbstractValue} to be put to the database.
	 * 
	 * @param value
	 *            The value to transform to {@link AbstractValue}.
	 * @return Created instance representing the <code>value</code>.
	 */
	public static AbstractValue forValue(IValue value)
	{
		// Unknown values produce no entity, and callers get null.
		if (value.isUnknown())
		{
			return null;
		}
		// The first matching branch wins, so a type that extends another listed type must be
		// tested before it.
		if (value instanceof BooleanValue)
		{
			return new BooleanValueEntity(value.booleanValue());
		}
		else if (value instanceof Currency)
		{
			return new CurrencyValueEntity(value.doubleValue());
		}
		else if (value instanceof DateTimeValue)
		{
			return new DateTimeValueEntity(value.dateValue());
		}
		else if (value instanceof DateValue)
		{
			return new DateValueEntity(value.dateValue());
		}
		else if (value instanceof IntegerValue)
		{
			return new IntegerValueEntity(value.longValue());
		}
		else if (value instanceof Percentage)
		{
			return new PercentageValueEntity(value.doubleValue());
		}
		else if (value instanceof NumberValue)
		{
			return new NumberValueEntity(value.doubleValue());
		}
		else if (value instanceof StringValue)
		{
			return new StringValueEntity(value.stringValue());
		}
		else if (value instanceof BinaryValue)
		{
			return new BinaryValueEntity(((BinaryValue) value).binaryValue());
		}
		else
		{
			// Any other value type is rejected.
			throw new IllegalArgumentException("Cannot convert " + value.getClass().getName());
		}
	}

	/**
	 * Returns the names of all the columns used by value types.
	 * 
	 * @return Array of strings containing the names of columns in which values are stored
	 */
	public static String[] getColumns()
	{
		// The order follows the hash map and is not fixed.
		return columnByDataType.values().toArray(new String[columnByDataType.size()]);
	}

	/**
	 * Returns the name of the column the value of type <code>type</code> is stored in.
	 * 
	 * @param type
	 *            Data type of the value.
	 * @return The name of the column the value of type <code>type</code> is stored in.
	 */
	public static String getColumn(DataType type)
	{
		// A data type id missing from the map throws instead of returning null.
		String columnName = columnByDataType.get(type.getId());
		if (columnName == null)
			throw new IllegalArgumentException("No column for type '" + type + "'");
		return columnName;
	}

}
