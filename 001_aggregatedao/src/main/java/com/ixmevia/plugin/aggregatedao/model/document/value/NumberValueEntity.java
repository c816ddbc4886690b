package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.NumberValue;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link NumberValueEntity} type.
 */
@Entity
@DiscriminatorValue("number")
public class NumberValueEntity extends AbstractValue
{

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a double, and the default constructor stores 0.0. The field name must stay
	 * numberValue for the column map.
	 */
	private final double numberValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public NumberValueEntity()
	{
		this(0.0);
	}

	/**
	 * Creates simple numeric values entity.
	 * 
	 * @param value
	 *            The numeric value to store.
	 */
	public NumberValueEntity(double value)
	{
		super("number");
		this.numberValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new NumberValue(numberValue);
	}

}
