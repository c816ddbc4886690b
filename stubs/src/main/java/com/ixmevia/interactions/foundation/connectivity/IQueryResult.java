/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.IQueryResult: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;

/**
 * The rows of a query; the getters read a column of the current row, SQL NULL as an unknown
 * value (null for bytes). Valid until the query is closed.
 */
public interface IQueryResult {

	boolean next();

	StringValue getString(String column);

	IntegerValue getIntegerValue(String column);

	NumberValue getNumberValue(String column);

	Currency getCurrency(String column);

	Percentage getPercentage(String column);

	BooleanValue getBooleanValue(String column);

	DateValue getDate(String column);

	DateTimeValue getDateTime(String column);

	byte[] getBytes(String column);
}
