/*
 * Part of the stand-in for the host platform's SQL connections: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.connectivity.IQuery;
import com.ixmevia.interactions.foundation.connectivity.IQueryResult;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * An IQuery over a JDBC prepared statement on its own connection.
 */
class JdbcQuery implements IQuery, IQueryResult {

	private final Connection connection;
	private final PreparedStatement statement;
	private final String sql;
	private int index = 1;
	private ResultSet result;
	private long identity = -1;
	private final boolean generatedKey;

	JdbcQuery(Connection connection, String sql, String generatedKeyColumn) throws SQLException {
		this.connection = connection;
		this.sql = sql;
		this.generatedKey = generatedKeyColumn != null;
		this.statement = generatedKey ? connection.prepareStatement(sql, new String[] { generatedKeyColumn }) : connection.prepareStatement(sql);
	}

	private SysException fail(SQLException e) {
		return new SysException("Query failed: " + sql + ": " + e.getMessage(), e);
	}

	private void bind(int sqlType, Object value) {
		try {
			if (value == null) {
				statement.setNull(index++, sqlType);
			} else {
				statement.setObject(index++, value, sqlType);
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public void setString(String value) {
		bind(Types.VARCHAR, value);
	}

	public void setStringValue(StringValue value) {
		bind(Types.VARCHAR, value == null ? null : value.stringValue());
	}

	public void setInteger(int value) {
		bind(Types.INTEGER, Integer.valueOf(value));
	}

	public void setLong(long value) {
		bind(Types.BIGINT, Long.valueOf(value));
	}

	public void setLong(Long value) {
		bind(Types.BIGINT, value);
	}

	public void setDouble(double value) {
		bind(Types.DOUBLE, Double.valueOf(value));
	}

	public void setBoolean(boolean value) {
		bind(Types.BOOLEAN, Boolean.valueOf(value));
	}

	public void setDate(Date value) {
		bind(Types.TIMESTAMP, value == null ? null : new Timestamp(value.getTime()));
	}

	public void setDateValue(DateValue value) {
		bind(Types.DATE, value == null || value.isUnknown() ? null : new java.sql.Date(value.dateValue().getTime()));
	}

	public void setDateTimeValue(DateTimeValue value) {
		bind(Types.TIMESTAMP, value == null || value.isUnknown() ? null : new Timestamp(value.dateValue().getTime()));
	}

	public void setBytes(byte[] value) {
		try {
			if (value == null) {
				statement.setNull(index++, Types.VARBINARY);
			} else {
				statement.setBytes(index++, value);
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public void setNull(DataType type) {
		bind(sqlType(type), null);
	}

	private static int sqlType(DataType type) {
		if (type == DataType.BOOLEAN) {
			return Types.BOOLEAN;
		} else if (type == DataType.INTEGER) {
			return Types.BIGINT;
		} else if (type == DataType.NUMBER || type == DataType.CURRENCY || type == DataType.PERCENTAGE) {
			return Types.DOUBLE;
		} else if (type == DataType.DATE) {
			return Types.DATE;
		} else if (type == DataType.DATETIME) {
			return Types.TIMESTAMP;
		} else if (type == DataType.BINARY) {
			return Types.VARBINARY;
		}
		return Types.VARCHAR;
	}

	public IQueryResult execute() {
		try {
			result = statement.executeQuery();
			return this;
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public int executeUpdate() {
		try {
			int count = statement.executeUpdate();
			if (generatedKey) {
				ResultSet keys = statement.getGeneratedKeys();
				try {
					identity = keys.next() ? keys.getLong(1) : -1;
				} finally {
					keys.close();
				}
			}
			return count;
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public long getIdentity() {
		return identity;
	}

	public void close() {
		try {
			if (result != null) {
				result.close();
			}
			statement.close();
		} catch (SQLException e) {
			throw fail(e);
		} finally {
			try {
				connection.close();
			} catch (SQLException e) {
				// closing the statement failed or succeeded; the connection is given up either way
			}
		}
	}

	// IQueryResult over the current result set

	private ResultSet rows() {
		if (result == null) {
			throw new SysException("Query has not been executed: " + sql);
		}
		return result;
	}

	public boolean next() {
		try {
			return rows().next();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	private Object read(String column, Class<?> type) {
		try {
			ResultSet rs = rows();
			Object value;
			if (type == Long.class) {
				value = Long.valueOf(rs.getLong(column));
			} else if (type == Double.class) {
				value = Double.valueOf(rs.getDouble(column));
			} else if (type == Boolean.class) {
				value = Boolean.valueOf(rs.getBoolean(column));
			} else if (type == Timestamp.class) {
				value = rs.getTimestamp(column);
			} else if (type == byte[].class) {
				value = rs.getBytes(column);
			} else {
				value = rs.getString(column);
			}
			return rs.wasNull() ? null : value;
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public StringValue getString(String column) {
		return StringValue.valueOf((String) read(column, String.class));
	}

	public IntegerValue getIntegerValue(String column) {
		return IntegerValue.valueOf((Long) read(column, Long.class));
	}

	public NumberValue getNumberValue(String column) {
		return NumberValue.valueOf((Double) read(column, Double.class));
	}

	public Currency getCurrency(String column) {
		return Currency.valueOf((Double) read(column, Double.class));
	}

	public Percentage getPercentage(String column) {
		return Percentage.valueOf((Double) read(column, Double.class));
	}

	public BooleanValue getBooleanValue(String column) {
		return BooleanValue.valueOf((Boolean) read(column, Boolean.class));
	}

	public DateValue getDate(String column) {
		return DateValue.valueOf((Date) read(column, Timestamp.class));
	}

	public DateTimeValue getDateTime(String column) {
		return DateTimeValue.valueOf((Date) read(column, Timestamp.class));
	}

	public byte[] getBytes(String column) {
		return (byte[]) read(column, byte[].class);
	}
}
