/*
 * Evaluates one expression string as an inline portal action against the profile of the session
 * that runs it. It packs the value, data type and multivalue flag into a Result. With an entity
 * value the expression runs in the context of that entity's instance; without one it runs in the
 * profile's default context. Parse and evaluation failures are caught and returned as a Result
 * carrying the message chain, so handle does not throw them.
 */
package com.ixmevia.plugin.dev.widget.session.expression;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.portal.IActionContext;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.InferenceContext;
import com.ixmevia.interactions.rule.inference.DefaultContext;
import com.ixmevia.interactions.rule.inference.InstanceContext;

import java.util.ArrayList;
import java.util.List;

public class ExpressionEvaluatorHandler implements IActionHandler {

	private final String expression;
	private final EntityValue entityValue;

	/**
	 * Protected shortcut for evaluating without any instance context.
	 */
	protected ExpressionEvaluatorHandler(String expression) {
		this(expression, null);
	}

	public ExpressionEvaluatorHandler(String expression, EntityValue entityValue){
		this.expression = expression;
		this.entityValue = entityValue;
	}

	@Override
	public IActionResult handle(IActionContext context) throws PortalException, Exception {

		// An empty expression yields a Result with no value, no type and no error, so the widget
		// shows nothing for it.
		if (StringUtil.isEmpty(expression)) {
			return new Result(null, null, false);
		}

		try {
			// This local shadows the field; this.expression is the source text, and the local is
			// its parsed form.
			IExpression expression = context.getExpressionParser().expressionFor(this.expression);
			InferenceContext ic;
			if(entityValue != null){
				ic = new InstanceContext(context.getProfile(), context.getProfile().getInstance(entityValue));
			} else {
				ic = new DefaultContext(context.getProfile());
			}
			return new Result(expression.evaluateWith(ic), expression.getDataType(), expression.isMultivalue());
		} catch (Exception e) {
			Result result = new Result(null, null, false);
			result.setError(e);
			return result;
		}
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	/**
	 * Non-static inner class, so instances are created by a handler. The widget reads it through
	 * the protected getters from the same package.
	 */
	class Result implements IActionResult {
		/**
		 * The certified serialization version ID of this class.
		 */
		private static final long serialVersionUID = 1L;
		
		private final IValue result;
		private final DataType type;
		private final boolean isMultivalued;
		private List<String> errorMessages;

		protected Result(IValue result, DataType type, boolean isMultivalued) {
			this.result = result;
			this.type = type;
			this.isMultivalued = isMultivalued;
		}

		/**
		 * Walks the cause chain from the outermost exception inward and keeps each non-null
		 * message. For example, "A" caused by an exception without a message, which is caused by
		 * "B", gives ["A", "B"]. A non-null list marks the result as failed even when it holds no
		 * messages.
		 */
		public void setError(Throwable ex) {
			Throwable exception = ex;
			this.errorMessages = new ArrayList<String>(16);
			while (exception != null) {
				if (exception.getMessage() != null) {
					this.errorMessages.add(exception.getMessage());
				}
				exception = exception.getCause();
			}
		}

		protected List<String> getErrorMessages() {
			return errorMessages;
		}

		protected IValue getValue() {
			return result;
		}

		protected boolean isMultivalued() {
			return isMultivalued;
		}

		protected DataType getDataType() {
			return type;
		}
	}
}
