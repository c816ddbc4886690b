/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.impl.TypedParameters: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.impl;

import com.ixmevia.interactions.portal.ITypedParameter;
import com.ixmevia.interactions.portal.ITypedParameterValue;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.IExpressionParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parameters given as texts; a value is read as an expression (by the parser) when asked for. */
public class TypedParameters implements ITypedParameters {

	private final IExpressionParser parser;
	private final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	public TypedParameters(IExpressionParser parser) {
		this.parser = parser;
	}

	/** Adds values to the parameter. */
	public TypedParameters add(String name, String... values) {
		List<String> list = parameters.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			parameters.put(name, list);
		}
		list.addAll(Arrays.asList(values));
		return this;
	}

	@Override
	public boolean hasParameter(String name) {
		return parameters.containsKey(name);
	}

	@Override
	public String getParameter(String name) {
		List<String> list = parameters.get(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public String[] getParameterKeys() {
		return parameters.keySet().toArray(new String[parameters.size()]);
	}

	@Override
	public ITypedParameter getTypedParameter(final String name) {
		final List<String> list = parameters.get(name);
		if (list == null) {
			return null;
		}
		return new ITypedParameter() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public ITypedParameterValue[] getValues() {
				ITypedParameterValue[] values = new ITypedParameterValue[list.size()];
				for (int i = 0; i < values.length; i++) {
					final String text = list.get(i);
					values[i] = new ITypedParameterValue() {
						@Override
						public String getValue() {
							return text;
						}

						@Override
						public IExpression getExpression() {
							return parser.expressionFor(text);
						}
					};
				}
				return values;
			}
		};
	}

	@Override
	public String toString() {
		return parameters.toString();
	}
}
