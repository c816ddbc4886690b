package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.StringValue;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A entity of {@link StringValueEntity} type.
 */
@Entity
@DiscriminatorValue("text")
public class StringValueEntity extends AbstractValue
{

	private static final long serialVersionUID = 1L;

	/**
	 * The discriminator is "text", not "string", and the default constructor stores null. The
	 * field name must stay stringValue for the column map.
	 */
	private final String stringValue;

	/**
	 * We need a default constructor even if it is not used in the code.
	 */
	public StringValueEntity()
	{
		this(null);
	}

	/**
	 * Creates simple string value entity.
	 * 
	 * @param value
	 *            The string value to store.
	 */
	public StringValueEntity(String value)
	{
		super("text");
		this.stringValue = value;
	}

	@Override
	public IValue getIValue()
	{
		return new StringValue(stringValue);
	}
}
