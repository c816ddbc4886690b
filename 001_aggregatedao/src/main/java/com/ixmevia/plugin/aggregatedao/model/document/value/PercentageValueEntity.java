package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.Percentage;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link PercentageValueEntity} type.
 */
@Entity
@DiscriminatorValue("percentage")
public class PercentageValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * The field name must stay percentageValue for the column map. The value is stored as given,
	 * with no scaling.
	 */
	private final double percentageValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public PercentageValueEntity()
	{
		this(0.0);
	}

	/**
	 * Creates simple percentage value entity.
	 * 
	 * @param value
	 *            The percentage value to store.
	 */
	public PercentageValueEntity(double value)
	{
		super("percentage");
		this.percentageValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new Percentage(percentageValue);
	}
}
