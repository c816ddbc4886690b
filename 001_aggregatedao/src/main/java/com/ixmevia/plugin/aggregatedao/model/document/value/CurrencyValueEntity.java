package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.Currency;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link CurrencyValueEntity} type.
 */
@Entity
@DiscriminatorValue("currency")
public class CurrencyValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * Amounts are stored as a double, so they have binary floating-point precision. The field name
	 * must stay currencyValue for the column map.
	 */
	private double currencyValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public CurrencyValueEntity()
	{
		this(0.0);
	}

	/**
	 * Creates simple currency value entity.
	 * 
	 * @param value
	 *            The double (currency) value to store.
	 */
	public CurrencyValueEntity(double value)
	{
		super("currency");
		this.currencyValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new Currency(currencyValue);
	}
}
