/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.impl.ExpressionParser: the host is not in this repository.
 */
package com.ixmevia.interactions.rule.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.exception.UnknownAttributeException;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.metamodel.impl.NameValidator;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.interactions.rule.ICondition;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.InferenceContext;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;

/**
 * Reads the expressions the stand-in knows: literals ({@code "text"} or {@code 'text'}, integers,
 * decimals, {@code true}, {@code false}, {@code ?} for unknown) and references: {@code Entity} (the
 * active instance), {@code Entity.attribute}, {@code Entity.relation.attribute} (single relations
 * followed from the active instance). A reference whose instance is missing evaluates to unknown.
 */
public class ExpressionParser implements IExpressionParser {

	private final IMetaModel metaModel;

	public ExpressionParser(IMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	@Override
	public IExpression expressionFor(String text) {
		String t = text == null ? "" : text.trim();
		if (t.isEmpty()) {
			throw new RuleEngineParseException("Empty expression");
		}
		char first = t.charAt(0);
		if ((first == '"' || first == '\'') && t.length() > 1 && t.charAt(t.length() - 1) == first) {
			String s = t.substring(1, t.length() - 1);
			return new Expression(text, new StringValue(s.replace("" + first + first, "" + first)));
		}
		if (t.equals("?")) {
			return new Expression(text, Converter.unknownFor(DataType.STRING));
		}
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
			return new Expression(text, BooleanValue.valueOf(Boolean.parseBoolean(t.toLowerCase())));
		}
		if (t.matches("-?\\d+")) {
			return new Expression(text, new IntegerValue(Long.parseLong(t)));
		}
		if (t.matches("-?\\d*\\.\\d+")) {
			return new Expression(text, new NumberValue(Double.parseDouble(t)));
		}
		String[] path = t.split("\\.", -1);
		for (String part : path) {
			if (!NameValidator.isValidIdentifier(part.trim())) {
				throw new RuleEngineParseException("Cannot read the expression: " + text);
			}
		}
		try {
			IEntityDefinition entity = metaModel.getEntityDefinition(path[0].trim());
			if (path.length == 1) {
				return new Expression(text, entity.getName(), new String[0], DataType.ENTITY, false);
			}
			String[] attributes = new String[path.length - 1];
			IAttributeDefinition attribute = null;
			for (int i = 1; i < path.length; i++) {
				attributes[i - 1] = path[i].trim();
				attribute = entity.getAttribute(attributes[i - 1]);
				if (i < path.length - 1) {
					if (attribute.getRelation() == null || attribute.isMultiValue()) {
						throw new RuleEngineParseException(attribute.getFullName() + " is not a single relation, in: " + text);
					}
					entity = metaModel.getEntityDefinition(attribute.getRelation().getEntityName());
				}
			}
			return new Expression(text, path[0].trim(), attributes, attribute.getDataType(), attribute.isMultiValue());
		} catch (UnknownEntityException e) {
			throw new RuleEngineParseException(e.getMessage() + ", in: " + text);
		} catch (UnknownAttributeException e) {
			throw new RuleEngineParseException(e.getMessage() + ", in: " + text);
		}
	}

	@Override
	public ICondition conditionFor(String text) {
		Expression expression = (Expression) expressionFor(text);
		if (!DataType.BOOLEAN.equals(expression.getDataType())) {
			throw new RuleEngineParseException("Not a boolean expression: " + text);
		}
		return expression;
	}

	private static final class Expression implements IExpression, ICondition {

		private final String text;
		private final IValue literal;
		private final String entity;
		private final String[] attributes;
		private final DataType dataType;
		private final boolean multi;

		Expression(String text, IValue literal) {
			this.text = text;
			this.literal = literal;
			this.entity = null;
			this.attributes = null;
			this.dataType = literal.getDataType();
			this.multi = false;
		}

		Expression(String text, String entity, String[] attributes, DataType dataType, boolean multi) {
			this.text = text;
			this.literal = null;
			this.entity = entity;
			this.attributes = attributes;
			this.dataType = dataType;
			this.multi = multi;
		}

		@Override
		public IValue evaluateWith(InferenceContext context) {
			if (literal != null) {
				return literal;
			}
			try {
				IEntityInstance instance = context.getActiveInstance(entity);
				if (attributes.length == 0) {
					return instance.getInstanceReference();
				}
				for (int i = 0; i < attributes.length - 1; i++) {
					IValue target = instance.getValue(attributes[i]);
					if (target.isUnknown()) {
						return unknown();
					}
					instance = context.getInstance((EntityValue) target);
				}
				return instance.getValue(attributes[attributes.length - 1]);
			} catch (UnknownInstanceException e) {
				return unknown();
			}
		}

		private IValue unknown() {
			return multi ? ListValue.unknownFor(dataType) : Converter.unknownFor(dataType);
		}

		@Override
		public BooleanValue evaluateConditionWith(InferenceContext context, BooleanValue defaultValue) {
			IValue value = evaluateWith(context);
			return value.isUnknown() ? defaultValue : BooleanValue.valueOf(value.booleanValue());
		}

		@Override
		public DataType getDataType() {
			return dataType;
		}

		@Override
		public boolean isMultivalue() {
			return multi;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
