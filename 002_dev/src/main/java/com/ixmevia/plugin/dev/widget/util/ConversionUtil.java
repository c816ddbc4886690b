/*
 * Holds shared English-based defaults for value formatting: one format definition per data type, a
 * formatter built from those definitions, a language bound to that formatter, and a converter that
 * parses strings through an XSS-safe wrapper of the same formatter. Everything is static and built
 * once when the class is initialised. The fields depend on each other in declaration order, so the
 * locale must come before the definitions, the definitions before the formatter, and the formatter
 * before the language and converter.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.ds.ValueFormatDefinition;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.convert.IConverterDelegate;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.project.impl.Language;
import com.ixmevia.interactions.project.impl.ValueFormat;
import com.ixmevia.interactions.project.impl.ValueFormatter;
import com.ixmevia.interactions.project.impl.XssSafeValueFormatter;

import java.util.Locale;

public final class ConversionUtil {
	
	/**
	 * Private constructor, because the class only carries static constants and is never
	 * instantiated.
	 */
	private ConversionUtil() {}
	
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	/**
	 * Each definition's name is the locale display name plus a type suffix.
	 * Locale.getDisplayName() is rendered in the JVM's default display locale, so on an English
	 * JVM this one is named English-int-default, and other JVM locales yield other names.
	 */
	public static final ValueFormatDefinition FORMAT_INTEGER = new ValueFormatDefinition(
			DataType.INTEGER.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-int-default", 
			"#0", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_NUMBER = new ValueFormatDefinition(
			DataType.NUMBER.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-number-default", 
			"#0.0000", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_CURRENCY = new ValueFormatDefinition(
			DataType.CURRENCY.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-currency-default", 
			"#0.00", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_PERCENTAGE = new ValueFormatDefinition(
			DataType.PERCENTAGE.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-percentage-default", 
			"#0.00", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_DATE = new ValueFormatDefinition(
			DataType.DATE.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-date-default", 
			"dd-MM-yyyy", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_DATETIME = new ValueFormatDefinition(
			DataType.DATETIME.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-datetime-default", 
			"dd-MM-yyyy HH:mm:ss", DEFAULT_LOCALE.getDisplayName());
	
	public static final ValueFormatDefinition FORMAT_BOOLEAN = new ValueFormatDefinition(
			DataType.BOOLEAN.getName(), 
			DEFAULT_LOCALE.getDisplayName() + "-boolean-default", 
			"true,on;false,off", DEFAULT_LOCALE.getDisplayName());
	
	/**
	 * Reads the name, type and pattern back from each definition above. A definition used here
	 * must be declared earlier, or it is still null at this point and the static initialiser
	 * fails.
	 */
	public static final IValueFormatter DEFAULT_FORMATTER = new ValueFormatter(
			new ValueFormat(
					FORMAT_INTEGER.getName(), 
					FORMAT_INTEGER.getType(), 
					DEFAULT_LOCALE,
					FORMAT_INTEGER.getPattern()),
			new ValueFormat(
					FORMAT_NUMBER.getName(), 
					FORMAT_NUMBER.getType(), 
					DEFAULT_LOCALE,
					FORMAT_NUMBER.getPattern()),
			new ValueFormat(
					FORMAT_CURRENCY.getName(), 
					FORMAT_CURRENCY.getType(), 
					DEFAULT_LOCALE,
					FORMAT_CURRENCY.getPattern()),
			new ValueFormat(
					FORMAT_PERCENTAGE.getName(), 
					FORMAT_PERCENTAGE.getType(), 
					DEFAULT_LOCALE,
					FORMAT_PERCENTAGE.getPattern()),
			new ValueFormat(
					FORMAT_DATE.getName(), 
					FORMAT_DATE.getType(), 
					DEFAULT_LOCALE,
					FORMAT_DATE.getPattern()),
			new ValueFormat(
					FORMAT_DATETIME.getName(), 
					FORMAT_DATETIME.getType(), 
					DEFAULT_LOCALE,
					FORMAT_DATETIME.getPattern()),
			new ValueFormat(
					FORMAT_BOOLEAN.getName(), 
					FORMAT_BOOLEAN.getType(), 
					DEFAULT_LOCALE,
					FORMAT_BOOLEAN.getPattern()));
	
	public static final ILanguage DEFAULT_LANGUAGE = new Language(
			"en-GB", 
			"English", 
			DEFAULT_LOCALE, 
			DEFAULT_FORMATTER);
	
	/**
	 * Converter with a default formatter protecting it from XSS attacks.
	 */
	public static final Converter DEFAULT_CONVERTER = new Converter(new IConverterDelegate() {
		
		// Built from DEFAULT_FORMATTER, so parsing uses the same seven formats that the rest of
		// this class defines.
		private final IValueFormatter xssSafeFormatter = new XssSafeValueFormatter(DEFAULT_FORMATTER);

		public IPrimitiveValue parse(final Object value, final DataType type)
				throws ConversionException {
			// The cast lets only String input reach the formatter; any other object throws
			// ClassCastException here before parsing starts.
			return xssSafeFormatter.parse((String)value, type);
		}
	});
}
