/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.IQuery: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.StringValue;

import java.util.Date;

/**
 * A prepared SQL statement. Each setter binds the next "?" parameter; null or unknown values bind
 * SQL NULL. Database errors throw SysException. Close it when done.
 */
public interface IQuery {

	void setString(String value);

	void setStringValue(StringValue value);

	void setInteger(int value);

	void setLong(long value);

	void setLong(Long value);

	void setDouble(double value);

	void setBoolean(boolean value);

	/** Binds a timestamp. */
	void setDate(Date value);

	void setDateValue(DateValue value);

	void setDateTimeValue(DateTimeValue value);

	void setBytes(byte[] value);

	/** Binds SQL NULL typed for the data type. */
	void setNull(DataType type);

	IQueryResult execute();

	int executeUpdate();

	/** The generated key of the last update (see ISqlConnection.createQuery(String, String)); -1 when there is none. */
	long getIdentity();

	void close();
}
