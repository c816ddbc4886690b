package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.BinaryValue;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A entity of {@link BinaryValueEntity} type.
 */
@Entity
@DiscriminatorValue("binary")
public class BinaryValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * The field name must stay binaryValue to match the column map in AbstractValue. The default
	 * constructor stores null.
	 */
	@Lob
	private byte[] binaryValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public BinaryValueEntity()
	{
		this(null);
	}

	/**
	 * Creates simple binary value entity.
	 * 
	 * @param value
	 *            The byte array to store.
	 */
	public BinaryValueEntity(byte[] value)
	{
		super("binary");
		this.binaryValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return BinaryValue.valueOf(binaryValue);
	}
}
