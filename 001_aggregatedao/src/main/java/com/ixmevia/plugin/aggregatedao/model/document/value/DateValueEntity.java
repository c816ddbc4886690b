package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.DateValue;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A entity of {@link DateValueEntity} type.
 */
@Entity
@DiscriminatorValue("date")
public class DateValueEntity extends AbstractValue
{
	private static final long serialVersionUID = 1L;

	/**
	 * DATE keeps only the calendar date, so any time part is dropped when stored. The field name
	 * must stay dateValue for the column map.
	 */
	@Temporal(TemporalType.DATE)
	private final Date dateValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public DateValueEntity()
	{
		this(null);
	}

	/**
	 * Creates simple date value entity.
	 * 
	 * @param value
	 *            The date to store.
	 */
	public DateValueEntity(Date value)
	{
		super("date");
		this.dateValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new DateValue(dateValue);
	}
}
