/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.BinaryValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;

import java.nio.charset.StandardCharsets;

/**
 * Bytes. The text form is the bytes read as UTF-8, and valueOf(String) stores a text's UTF-8 bytes.
 */
public class BinaryValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final BinaryValue UNKNOWN = new BinaryValue(null);

	public BinaryValue(byte[] value) {
		super(value == null ? null : value.clone());
	}

	public static BinaryValue valueOf(byte[] value) {
		return value == null ? UNKNOWN : new BinaryValue(value);
	}

	public static BinaryValue valueOf(String text) {
		return text == null ? UNKNOWN : new BinaryValue(text.getBytes(StandardCharsets.UTF_8));
	}

	public DataType getDataType() {
		return DataType.BINARY;
	}

	public byte[] binaryValue() {
		return ((byte[]) known()).clone();
	}

	@Override
	protected String format() {
		return new String((byte[]) value, StandardCharsets.UTF_8);
	}
}
