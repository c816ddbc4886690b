package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.metamodel.IDomainDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.profile.exception.ConstraintViolationException;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.InferenceContext;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.model.Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the serialization and deserialization of 
 * metadata for an Aggregate.  This includes mapping between Value types
 * and typed metadata fields and the retrieval of metadata by name.
 *
 */
public class MetadataSerializer {

	private static final Logger LOG = LogFactory.getLogger(MetadataSerializer.class);
	
	private IExpressionParser parser;
	private Aggregate aggregate;

	/**
	 * Constructor.
	 * 
	 * @param parser		The interface to <code>Expression</code> objects in 
	 *                      this app.
	 * @param aggregate		The aggregate object.
	 */
	public MetadataSerializer(IExpressionParser parser, Aggregate aggregate) {
		this.parser = parser;
		this.aggregate = aggregate;
	}
	
	/**
	 * Evaluates the given metadata definition and serializes the 
	 * value. Returns a list of <code>Metadata</code> objects, one per value
	 * if this metadata definition is multivalued, otherwise a single one.
	 * 
	 * @param metadata   		    The definition of the Metadata Attribute.
	 * @param profile			    The current state of the user.
	 * 
	 * @return List<Metadata>       A list of metadata objects representing the serialized data.
	 * 
	 * @throws IllegalArgumentException 
	 * 	If the value for a single valued metadata definition
	 *  is of type <code>IListValue</code>.
	 */	
	public List<Metadata> serialize(IMetadataDefinition metadata, InferenceContext profile) {
		// The expression is evaluated before the old entries are cleared, so a failed evaluation
		// leaves the stored metadata for this name as it was.
		IValue value = parser.expressionFor(metadata.getExpression()).evaluateWith(profile);
		// This only removes the existing entries under this name. The returned objects are not
		// added to the aggregate here.
		aggregate.clearMetadata(metadata.getName());
		List<Metadata> result = new ArrayList<Metadata>();
		
		if (metadata.isMultiValued()) {
			// A multivalued definition always evaluates through toListValue(). The position in
			// that list becomes the sequence index, e.g. values [a, b, c] get indexes 0, 1, 2.
			IPrimitiveValue[] values = value.toListValue().getValues();
			for (int i = 0; i < values.length; i++)
			{
				result.add(serializeValue(metadata, values[i], i));
			}
			// An empty list is stored as one unknown entry at index 0. deserialize() turns that
			// back into ListValue.unknownFor(dt), so an empty list reads back as an unknown list,
			// not an empty one.
			if (result.size() == 0) {
				result.add(serializeValue(metadata, Converter.unknownFor(metadata.getDataType()), 0));
			}
		} else {
			// A single-valued definition whose expression yields a list is rejected by
			// serializeValue with an IllegalArgumentException.
			result.add(serializeValue(metadata,value,0));
		}
		return result;
	}

	/**
	 * Gets the metadata from the aggregate object and turns it into an IValue object.
	 */
	public IValue deserialize(IMetadataDefinition metadata) {
		
		List<Metadata> result = aggregate.getMetadata(metadata.getName());
		
		DataType dt = metadata.getDataType();
		
		// Exactly one stored entry serves both cases. For a multivalued definition, an unknown
		// entry becomes an unknown list rather than a list holding one unknown value.
		if (result.size() == 1) {
			IPrimitiveValue value = deserializeMetadata(dt, result.get(0), metadata.getDomain());
			if (metadata.isMultiValued()) {
				return value.isUnknown() ? ListValue.unknownFor(dt) : new ListValue(dt, new IPrimitiveValue[] {value});
			}
			else {
				return value;
			}
		} else if (result.isEmpty() && !metadata.isMultiValued()) {
			return Converter.unknownFor(dt);
		} else if (!metadata.isMultiValued()) {
			LOG.warning("Metadata definition for " + metadata.getName() + " for aggregate " + aggregate.getType() + 
					" has changed from multi-valued to single-valued. Deserializing only first value");
			IPrimitiveValue value = deserializeMetadata(dt, result.get(0), metadata.getDomain());
			return value;
		} else {
			// Several entries are appended in the order the aggregate returns them. Unknown
			// entries are kept as list elements here, unlike the single-entry branch.
			ListValue values = new ListValue(metadata.getDataType());
			for (Metadata m : result) {
				values.addValue(deserializeMetadata(metadata.getDataType(), m, metadata.getDomain()));
			}
			return values;
		}
	}
	
	/**
	 * Creates a <code>Metadata</code> object based on the IValue object passed in,
	 * named after the metadata definition and carrying the given sequence index.
	 * Throws a ConstraintViolationException if the value is known and 
	 * does not respect the constraints of the domain.
	 * 
	 * @return the metadata object
	 */
	private Metadata serializeValue(IMetadataDefinition metadata, IValue value, int index)
	{
		// Lists must be split by the caller. Each Metadata holds exactly one primitive value.
		if (value instanceof IListValue) {
			throw new IllegalArgumentException("Value should not be a list at this level. Value " + value);
		}

		Metadata newMetadata = new Metadata();
		newMetadata.setName(metadata.getName());
		newMetadata.setSeqIndex(index);
		
		// The domain check applies only to known values with a domain set. Unknown values are
		// always stored.
		if (!value.isUnknown() && metadata.getDomain() != null) {
			IDomainDefinition domainDef = metadata.getDomain();
			if (!domainDef.contains(value)) {
				String msg = "The object " + value.toSingleValue() +
					" is not valid in the domain " + domainDef.getName() + 
					".Cannot save custom metadata " + metadata.getName();
    			LOG.error(msg);
    			throw new ConstraintViolationException(msg);				
			}
		}
		
		// A data type outside these eight leaves the Metadata with only name and index set,
		// neither valued nor marked unknown. deserializeMetadata throws for such a type instead.
		if (value.isUnknown()) {
			newMetadata.setUnknown();
		} else if (DataType.BOOLEAN.equals(metadata.getDataType())) {
			newMetadata.setBooleanValue(BooleanValue.parseBoolean(value));
		} else if (DataType.CURRENCY.equals(metadata.getDataType())) {
			newMetadata.setCurrencyValue(Currency.parseCurrency(value));
		} else if (DataType.DATE.equals(metadata.getDataType())) {
			newMetadata.setDateValue(DateValue.parseDate(value));
		} else if (DataType.DATETIME.equals(metadata.getDataType())) {
			newMetadata.setDateTimeValue(DateTimeValue.parseDate(value));
		} else if (DataType.INTEGER.equals(metadata.getDataType())) {
			newMetadata.setIntValue(IntegerValue.parseLong(value));
		} else if (DataType.NUMBER.equals(metadata.getDataType())) {
			newMetadata.setNumberValue(NumberValue.parseDouble(value));
		} else if (DataType.PERCENTAGE.equals(metadata.getDataType())) {
			newMetadata.setPercentageValue(Percentage.parsePercentage(value));
		} else if (DataType.STRING.equals(metadata.getDataType())) {
			newMetadata.setStringValue(StringValue.parseString(value));
		}
	
		return newMetadata;
	}
	
	/**
	 * Parses a metadata object and converts it to an <code>IPrimitiveValue</code> based on the
	 * given <code>DataType</code>.  Checks the domain if the object is not unknown.
	 * 
	 * @param dataType  The <code>DataType</code> of the value.
	 * @param metadata	The <code>Metadata</code> to parse and type.
	 * @return 			An <code>IPrimitiveValue</code> object.
	 * 
	 * @throws IllegalArgumentException If the <code>DataType</code> is not one of the defined types.
	 */
	private IPrimitiveValue deserializeMetadata(DataType dataType, Metadata metadata,
			IDomainDefinition domain)
	{	
		IPrimitiveValue result = null;
		
		if (DataType.BOOLEAN.equals(dataType)) {
			result = BooleanValue.valueOf(metadata.getBooleanValue());
		} else if (DataType.CURRENCY.equals(dataType)) {
			result = Currency.valueOf(metadata.getCurrencyValue());
		} else if (DataType.DATE.equals(dataType)) {
			result = DateValue.valueOf(metadata.getDateValue());
		} else if (DataType.DATETIME.equals(dataType)) {
			result = DateTimeValue.valueOf(metadata.getDateTimeValue());
		} else if (DataType.INTEGER.equals(dataType)) {
			result = IntegerValue.valueOf(metadata.getIntValue());
		} else if (DataType.NUMBER.equals(dataType)) {
			result = NumberValue.valueOf(metadata.getNumberValue());
		} else if (DataType.PERCENTAGE.equals(dataType)) {
			result = Percentage.valueOf(metadata.getPercentageValue());
		} else if (DataType.STRING.equals(dataType)) {
			result = StringValue.valueOf(metadata.getStringValue());
		} else {
			// Unlike serializeValue, loading fails fast on a data type it cannot map.
			throw new IllegalArgumentException("Unsupported data type: " + dataType);
		}
		
		// The domain is checked again on load, so a stored value that the current domain no longer
		// contains fails with ConstraintViolationException.
		if (!result.isUnknown() && domain != null) {
			if (!domain.contains(result)) {
				String msg = "The object " + result.toSingleValue() +
					" is not valid in the domain " + domain.getName() + 
					". Cannot load custom metadata " + metadata.getName();
    			LOG.error(msg);
    			throw new ConstraintViolationException(msg);
			}
		}
		
		return result;
	}



}
