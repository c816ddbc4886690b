package com.ixmevia.plugin.aggregatedao.model.document.value;

import com.ixmevia.interactions.foundation.IValue;

/**
 * Interface for all classes that represent value entities.
 */
public interface IValueEntity
{
	/**
	 * Returns {@link IValue} instance built on the value the entity stores.
	 * 
	 * @return The instance of {@link IValue}.
	 */
	IValue getIValue();
}
