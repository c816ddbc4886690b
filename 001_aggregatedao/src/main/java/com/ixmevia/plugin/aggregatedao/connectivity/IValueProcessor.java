/*
 * Dispatches one single-valued IValue to the subclass overload for its concrete type. Unknown
 * values go to processUnknown instead. process(IValue) passes this to the static form, which
 * checks its arguments and then walks an instanceof chain in which the first match wins.
 */
package com.ixmevia.plugin.aggregatedao.connectivity;

import com.ixmevia.interactions.foundation.ISingleValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.BinaryValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.web.functional.Require;

/**
 * Processor to safely handle instances of IValue and its sub-classes.
 *
 */
abstract class IValueProcessor {
	
	public final void process(IValue value) {
		process(value, this);
	}
	
	public static final void process(IValue value, IValueProcessor processor) {
		Require.notNull(value, "Parameter 'value' is required");
		Require.notNull(processor, "Parameter 'processor' is required");
		
		// The value must be an ISingleValue before any hook runs, so multi-valued values never
		// reach the typed overloads.
		Require.instanceOf(value, ISingleValue.class);
		// The unknown check comes before every type test, so an unknown value of any type goes
		// only to processUnknown and never to a typed overload.
		if (value.isUnknown()) {
			processor.processUnknown(value);
		} else if (value instanceof BinaryValue) {
			processor.process((BinaryValue)value);
		} else if (value instanceof BooleanValue) {
			processor.process((BooleanValue) value);
		} else if (value instanceof Currency) {
			processor.process((Currency) value);
		} else if (value instanceof DateTimeValue) {
			processor.process((DateTimeValue) value);
		} else if (value instanceof DateValue) {
			processor.process((DateValue) value);
		} else if (value instanceof IntegerValue) {
			processor.process((IntegerValue) value);
		} else if (value instanceof NumberValue) {
			processor.process((NumberValue) value);
		} else if (value instanceof Percentage) {
			processor.process((Percentage) value);
		} else if (value instanceof StringValue) {
			processor.process((StringValue) value);
		} else {
			// A single value whose class matches none of the nine types fails here, so a new value
			// type needs a branch and an overload.
			throw new IllegalArgumentException("Unsupported value: " + value);
		}
	}
	
	protected abstract void processUnknown(IValue value);
	
	protected abstract void process(BinaryValue value);
	protected abstract void process(BooleanValue value);
	protected abstract void process(Currency value);
	protected abstract void process(DateTimeValue value);
	protected abstract void process(DateValue value);
	protected abstract void process(IntegerValue value);
	protected abstract void process(NumberValue value);
	protected abstract void process(Percentage value);
	protected abstract void process(StringValue value);
}
