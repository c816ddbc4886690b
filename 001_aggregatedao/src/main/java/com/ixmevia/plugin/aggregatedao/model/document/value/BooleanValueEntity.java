package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link BooleanValueEntity} type.
 */
@Entity
@DiscriminatorValue("boolean")
public class BooleanValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * The field name must stay booleanValue for the column map. The default constructor stores
	 * false, which is a real value rather than unknown.
	 */
	private boolean booleanValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public BooleanValueEntity()
	{
		this(false);
	}

	/**
	 * Creates simple boolean value.
	 * 
	 * @param value
	 *            The value to store.
	 */
	public BooleanValueEntity(boolean value)
	{
		super("boolean");
		this.booleanValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new BooleanValue(booleanValue);
	}
}
