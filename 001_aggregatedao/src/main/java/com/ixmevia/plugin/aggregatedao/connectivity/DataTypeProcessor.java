/*
 * Turns a data type, given as a DataType or as a StringValue naming one, into a call to exactly
 * one of nine hooks that a subclass implements. The instance methods pass this to the static
 * forms. The StringValue form resolves the name with DataType.forName and then takes the DataType
 * path.
 */
package com.ixmevia.plugin.aggregatedao.connectivity;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.web.functional.Require;

/**
 * Processor to easily manipulate data types.
 *
 */
abstract class DataTypeProcessor {
	
	public final void process(DataType type) {
		process(type, this);
	}
	
	public final void process(StringValue type) {
		process(type, this);
	}
	
	public static final void process(StringValue type, DataTypeProcessor processor) {
		Require.notNull(processor, "Parameter 'processor' is required");
		// A null or unknown StringValue is skipped silently: no hook runs and nothing is thrown,
		// unlike the DataType form, which requires a non-null type.
		if (type != null && !type.isUnknown()) {
			process(DataType.forName(type.stringValue()), processor);
		}
	}
	
	public static final void process(DataType type, DataTypeProcessor processor) {
		Require.notNull(type, "Parameter 'value' is required");
		Require.notNull(processor, "Parameter 'processor' is required");
		// The first matching equals wins, and exactly one hook runs per call.
		if (DataType.BINARY.equals(type)) {
			processor.processBinary();
		} else if (DataType.BOOLEAN.equals(type)) {
			processor.processBoolean();
		} else if (DataType.CURRENCY.equals(type)) {
			processor.processCurrency();
		} else if (DataType.DATE.equals(type)) {
			processor.processDate();
		} else if (DataType.DATETIME.equals(type)) {
			processor.processDateTime();
		} else if (DataType.INTEGER.equals(type)) {
			processor.processInteger();
		} else if (DataType.NUMBER.equals(type)) {
			processor.processNumber();
		} else if (DataType.PERCENTAGE.equals(type)) {
			processor.processPercentage();
		} else if (DataType.STRING.equals(type)) {
			processor.processString();
		} else {
			// A DataType outside these nine branches is rejected, so supporting a new type needs
			// both a branch here and a new abstract hook.
			throw new IllegalArgumentException("Unsupported data type: " + type);
		}
	}
	
	protected abstract void processBinary();
	protected abstract void processBoolean();
	protected abstract void processCurrency();
	protected abstract void processDateTime();
	public abstract void processDate();
	protected abstract void processInteger();
	protected abstract void processNumber();
	protected abstract void processPercentage();
	protected abstract void processString();
}
