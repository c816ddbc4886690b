package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.DateTimeValue;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A entity of {@link DateTimeValueEntity} type.
 */
@Entity
@DiscriminatorValue("datetime")
public class DateTimeValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * TIMESTAMP keeps the time of day, and the default constructor stores null. The field name
	 * must stay dateTimeValue for the column map.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateTimeValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public DateTimeValueEntity()
	{
		this(null);
	}

	/**
	 * Creates simple date time value entity.
	 * 
	 * @param value
	 *            The date to store.
	 */
	public DateTimeValueEntity(Date value)
	{
		super("datetime");
		this.dateTimeValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new DateTimeValue(dateTimeValue);
	}
}
