/*
 * Checks decoded search conditions against the column they target and turns their text fields into
 * nullable numbers and dates. Invalid values are reported rather than thrown: each check logs an
 * error with the whole JSON and returns true, and each parser logs and returns null, so callers
 * treat true as reject and null as no condition. The type checks compare a value's type name with
 * a column's FieldType or custom DataType, while the parsers cast the model's value to the numeric
 * or integer subclass and read its eq, lte or gte text.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.validation;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.IntegerSearchValue;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableDate;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableDouble;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NullableLong;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.NumericSearchValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AggregateSearchValidator {

	private static final Logger LOG = LogFactory.getLogger(AggregateSearchValidator.class);
	/**
	 * The raw search JSON, kept only so every logged error shows the request that caused it.
	 */
	private String json;

	public AggregateSearchValidator(String json) {
		this.json = json;
	}

	/**
	 * A built-in column must match the search type: "string" needs a creator, updater or type
	 * field, "date" or "datetime" a creation or update date, "integer" the ID, "boolean" the
	 * latest flag. A mismatch is logged and returns true; any other type, such as "numeric" or
	 * "domain", returns false.
	 */
	public boolean notValidStandardMetadataConfiguration(String type, IAggregateListColumn config) {
		boolean notValid = false;

		FieldType dataType = config.getFieldType();
		if (StringUtil.equal(AggregateSearchValue.STRING, type)) {
			if (!FieldType.CREATED_BY_ID.equals(dataType) && 
					!FieldType.CREATED_BY_USERNAME.equals(dataType) && 
					!FieldType.LAST_UPDATED_BY_ID.equals(dataType) && 
					!FieldType.LAST_UPDATED_BY_USERNAME.equals(dataType) && 
					!FieldType.TYPE.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.DATE, type) || StringUtil.equal(AggregateSearchValue.DATE_TIME, type)) {
			if (!FieldType.CREATION_DATE.equals(dataType) && !FieldType.LAST_UPDATED.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.INTEGER, type)) {
			if (!FieldType.ID.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.BOOLEAN, type)) {
			if (!FieldType.LATEST.equals(dataType)) {
				notValid = true;
			}
		}

		if (notValid) {
			LOG.error("Standard Metadata Column is not of type " + type + ". Actualt type is " + config.getFieldType() + ". json = " + json);
		}
		return notValid;
	}

	/**
	 * Same check for custom columns against their DataType; "numeric" accepts currency, number or
	 * percentage, and a type not listed here, such as "domain", returns false.
	 */
	public boolean notValidCustomMetadataConfiguration(String type, IAggregateListColumn config) {
		boolean notValid = false;

		DataType dataType = config.getCustomFieldType();
	
		if (StringUtil.equal(AggregateSearchValue.STRING, type)) {
			if (!DataType.STRING.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.INTEGER, type)) {
			if (!DataType.INTEGER.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.NUMERIC, type)) {
			if (!DataType.CURRENCY.equals(dataType) && !DataType.NUMBER.equals(dataType) && !DataType.PERCENTAGE.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.BOOLEAN, type)) {
			if (!DataType.BOOLEAN.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.DATE, type)) {
			if (!DataType.DATE.equals(dataType)) {
				notValid = true;
			}
		} else if (StringUtil.equal(AggregateSearchValue.DATE_TIME, type)) {
			if (!DataType.DATETIME.equals(dataType)) {
				notValid = true;
			}
		} 

		if (notValid) {
			LOG.error("Custom Metadata Column is not of type " + type + ". Actualt type is " + config.getCustomFieldType() + ". json = " + json);
		}
		return notValid;
	}

	/**
	 * True when on is given together with before or after; before and after together form a range
	 * and are allowed, and all three null is valid.
	 */
	public boolean notValidDateCondition(NullableDate on, NullableDate before, NullableDate after) {
		if ((before != null && on != null) || (after != null && on != null)) {
			LOG.error("Condition (on) and contitions (before, after) are mutually exclusive. json = " + json);
			return true;
		}

		return false;
	}

	/**
	 * Same rule for equality versus the bounds; only nullness is compared, so parsed values or raw
	 * strings may be passed.
	 */
	public boolean notValidNumericCondition(Object eq, Object lte, Object gte) {
		if ((lte != null && eq != null) || (gte != null && eq != null)) {
			LOG.error("Condition (=) and contitions (<=) and (>=) are mutually exclusive. json = " + json);
			return true;
		}

		return false;
	}

	/**
	 * The model's value must be a NumericSearchValue or the cast throws. Empty and unparsable text
	 * both yield null: "12.5" gives 12.5, "abc" is logged and gives null.
	 */
	public NullableDouble getValidNumericEqualsWith(AggregateSearchModel model) {
		try {
			String eq = ((NumericSearchValue) model.getValue()).getEq();
			return StringUtil.isEmpty(eq) ? null : NullableDouble.fromDouble(Double.parseDouble(eq));
		} catch (NumberFormatException e) {
			LOG.error("Value to be equal with is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	/**
	 * Long.parseLong rejects decimals and values beyond the long range, so "1.5" or
	 * "9223372036854775808" is logged and returns null.
	 */
	public NullableLong getValidIntegerEqualsWith(AggregateSearchModel model) {
		try {
			String eq = ((IntegerSearchValue) model.getValue()).getEq();
			return StringUtil.isEmpty(eq) ? null : NullableLong.fromLong(Long.parseLong(eq));
		} catch (NumberFormatException e) {
			LOG.error("Value to be equal with is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	public NullableDouble getValidNumericLessThanOrEqual(AggregateSearchModel model) {
		try {
			String lte = ((NumericSearchValue) model.getValue()).getLte();
			return StringUtil.isEmpty(lte) ? null : NullableDouble.fromDouble(Double.parseDouble(lte));
		} catch (NumberFormatException e) {
			LOG.error("Value to be less than or equal to is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	public NullableLong getValidIntegerLessThanOrEqual(AggregateSearchModel model) {
		try {
			String lte = ((IntegerSearchValue) model.getValue()).getLte();
			return StringUtil.isEmpty(lte) ? null : NullableLong.fromLong(Long.parseLong(lte));
		} catch (NumberFormatException e) {
			LOG.error("Value to be less than or equal to is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	public NullableDouble getValidNumericGreaterThanOrEqual(AggregateSearchModel model) {
		try {
			String gte = ((NumericSearchValue) model.getValue()).getGte();
			return StringUtil.isEmpty(gte) ? null : NullableDouble.fromDouble(Double.parseDouble(gte));
		} catch (NumberFormatException e) {
			LOG.error("Value to be greater than or equal to is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	public NullableLong getValidIntegerGreaterThanOrEqual(AggregateSearchModel model) {
		try {
			String gte = ((IntegerSearchValue) model.getValue()).getGte();
			return StringUtil.isEmpty(gte) ? null : NullableLong.fromLong(Long.parseLong(gte));
		} catch (NumberFormatException e) {
			LOG.error("Value to be greater than or equal to is not a number. Value = " + model.getValue() + ". json = " + json);
			return null;
		}
	}

	/**
	 * Returns null for empty input and for text that does not parse, logging only the latter.
	 */
	public NullableDate getValidDateTime(String model) {
		if(StringUtil.isEmpty(model)){
			return null;
		}
		
		try {
			Date date = parseJsonDate(model);
			return NullableDate.fromDate(date);
		} catch (ParseException e) {
			LOG.error("Value is not a date. Value = " + model + ". json = " + json);
			return null;
		}
	}

	private Date parseJsonDate(String input) throws ParseException {
		// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
		// being shared; the pattern needs milliseconds before the zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

		// SimpleDateFormat's 'z' expects a "GMT+hh:mm" zone, so rewrite the ISO offset or 'Z' suffix
		if (input.endsWith("Z")) {
			// A trailing Z means UTC, so it becomes a zero offset in the GMT form.
			input = input.substring(0, input.length() - 1) + "GMT-00:00";
		} else {
			// Takes the last six characters as the offset, so "+02:00" becomes "GMT+02:00"; text
			// shorter than six characters makes substring throw, and that exception is not caught
			// here.
			int inset = 6;
			String s0 = input.substring(0, input.length() - inset);
			String s1 = input.substring(input.length() - inset, input.length());

			input = s0 + "GMT" + s1;
		}

		return df.parse(input);
	}

}
