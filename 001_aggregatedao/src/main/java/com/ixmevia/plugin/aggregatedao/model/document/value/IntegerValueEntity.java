package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link IntegerValue} type.
 */
@Entity
@DiscriminatorValue("integer")
public class IntegerValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a long, taken from longValue in forValue. The field name must stay integerValue
	 * for the column map.
	 */
	private final long integerValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public IntegerValueEntity()
	{
		this(0L);
	}

	/**
	 * Creates simple integer value entity.
	 * 
	 * @param value
	 *            The integer value to store.
	 */
	public IntegerValueEntity(long value)
	{
		super("integer");
		this.integerValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new IntegerValue(integerValue);
	}
}
