/*
 * Holds what the expression evaluator widget keeps between requests: the typed expression, the
 * last evaluation Result, an optional generic error message and an optional entity instance.
 * ExpressionEvaluatorWidget writes the expression and result in handleEvent and reads them back in
 * composeContainer. When an entity value is present, evaluation runs in that instance's context.
 */
package com.ixmevia.plugin.dev.widget.session.expression;

import com.ixmevia.interactions.composer.IMessage;
import com.ixmevia.interactions.composer.model.ComposerErrorMessage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.plugin.dev.widget.IWidgetState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpressionEvaluatorState implements IWidgetState {
	/**
	 * The certified serialization version ID of this class.
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LoggerFactory.getLogger(ExpressionEvaluatorState.class);

	private IMessage genericError;
	/**
	 * Starts empty, so the input field never shows null before the first edit.
	 */
	private String expression = "";
	private ExpressionEvaluatorHandler.Result result;
	private EntityValue entityValue;

	public void setExpression(String expression) {
		// Null is stored as "" so getExpression never returns null.
		this.expression = (expression != null) ? expression : "";
	}

	public String getExpression() {
		return expression;
	}

	public void setResult(ExpressionEvaluatorHandler.Result value) {
		result = value;
	}

	public ExpressionEvaluatorHandler.Result getResult() {
		return result;
	}

	/**
	 * Logs the throwable and wraps it in an error message with the code "Generic"; the text is
	 * e.getMessage(), which may be null.
	 */
	public void setGenericError(Throwable e) {
		LOG.error("Generic error: ", e);
		genericError = new ComposerErrorMessage("Generic", new MultilingualText(e.getMessage()), e, false);
	}

	public IMessage getGenericError() {
		return genericError;
	}

	public EntityValue getEntityValue() {
		return entityValue;
	}

	public void setEntityValue(EntityValue entityValue) {
		this.entityValue = entityValue;
	}

	/**
	 * Overload that takes a ready-made message and does not log.
	 */
	public void setGenericError(IMessage genericError) {
		this.genericError = genericError;
	}
}
