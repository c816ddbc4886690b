/*
 * Lets a developer type an expression and evaluate it in the active session. handleEvent copies
 * the edited text into ExpressionEvaluatorState and, on the "evaluate" action, runs an
 * ExpressionEvaluatorHandler as an inline action on the active session, storing the returned
 * Result. composeContainer then draws the memo input and the button. Below them it shows either
 * one error line per message, or the value fields followed by the data type and multivalued flag.
 * Each value field carries its display text in every project language as an explanation.
 */
package com.ixmevia.plugin.dev.widget.session.expression;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.List;

public class ExpressionEvaluatorWidget extends AbstractIxmeviaWidget {

	@Override
	public IWidgetState initializeState(IWidgetContext context) {
		return new ExpressionEvaluatorState();
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException {

		ExpressionEvaluatorState state = (ExpressionEvaluatorState) s;

		// Only the first updated field is read, and it is cast to String; the widget has a single
		// editable field.
		if (event.getUpdatedFields().length > 0) {
			state.setExpression((String) event.getValue(event.getUpdatedFields()[0]));
		}

		// The text update above runs first, so pressing the button evaluates what was just typed.
		if (event.getAction() != null && event.getAction().getName().equals("evaluate")) {
			ExpressionEvaluatorHandler actionHandler;
			if(state.getEntityValue() != null){
				actionHandler = new ExpressionEvaluatorHandler(state.getExpression(), state.getEntityValue());
			} else {
				actionHandler = new ExpressionEvaluatorHandler(state.getExpression());
			}

			// The cast matches what the handler returns; the result replaces any previous one in
			// state.
			ExpressionEvaluatorHandler.Result result = (ExpressionEvaluatorHandler.Result) context.getActiveSession().executeInlineAction(actionHandler, null);
			state.setResult(result);
		}
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState s) throws AppException {
		ExpressionEvaluatorState state = (ExpressionEvaluatorState) s;
		Container container = new Layout("expression_evaluator").asElement();
		container.addElement(createInputField(state));
		container.addElement(new Button("evaluate", new MultilingualText("Evaluate")));
		// A non-null error list means the evaluation failed, so the error lines replace the value
		// fields.
		if (state.getResult() != null && state.getResult().getErrorMessages() != null) {
			for (String message : state.getResult().getErrorMessages()) {
				container.addElement(new IconText(message, Icon.ERROR).asElement());
			}
		} else {
			addResult(state, container, context);
		}

		return container;
	}

	@Override
	public String getDisplayName() {
		return "Expression evaluator";
	}

	private Field createInputField(ExpressionEvaluatorState state) {

		final String explain;
		if(state.getEntityValue() != null){
			// Explains which instance is used, by its id value and entity type name.
			explain = "The expression will be evaluated with the selected instance " + state.getEntityValue().getId().getValue() + " from entity " + state.getEntityValue().getTypeName();
		} else {
			explain = "The expression will be evaluated without any instance context (No active instances).";
		}

		Field field = new Field("expression", DataType.STRING, false, new MultilingualText("Expression"), new MultilingualText(explain));
		field.setPresentationStyle(PresentationStyleEnum.FIELD_MEMO.value());
		field.setValue(new StringValue(state.getExpression()));
		return field;
	}

	private void addResult(ExpressionEvaluatorState state, Container container, IWidgetContext context) {
		// Nothing is shown before the first evaluation or when there is no value, such as for an
		// empty expression.
		if (state.getResult() == null || state.getResult().getValue() == null) {
			return;
		}
		if (state.getResult().getValue().isUnknown()) {
			container.addElement(createResultField("Result", new StringValue("UNKNOWN"), context));
		} else {
			// Single values are converted to a list too, so single and multivalued results use one
			// loop. An empty multivalued result adds "EMPTY LIST" and the loop runs zero times.
			// For three values, three fields appear, and only the first is labelled "Result".
			IListValue list = state.getResult().getValue().toListValue();
			if (list.isEmpty() && state.getResult().isMultivalued()) {
				container.addElement(createResultField("Result", new StringValue("EMPTY LIST"), context));
			}
			for (int i = 0; i < list.getValueCount(); i++) {
				String label = (i == 0) ? "Result" : null;
				container.addElement(createResultField(label, list.getValueAt(i), context));
			}
		}

		Field type = new Field("result_type", DataType.STRING, false, new MultilingualText("Type"), null);
		// Safe to dereference here, because a non-null value only comes from a successful
		// evaluation, which also sets the type.
		type.setValue(new StringValue(state.getResult().getDataType().getName()));
		type.setReadonly(true);

		Field multivalued = new Field("result_multivalued", DataType.STRING, false, new MultilingualText("Multivalued"), null);
		multivalued.setValue(new StringValue(state.getResult().isMultivalued() ? "Yes" : "No"));
		multivalued.setReadonly(true);

		container.addElement(type);
		container.addElement(multivalued);
	}

	private Field createResultField(String display, IPrimitiveValue value, IWidgetContext context) {
		StringBuilder explainText = new StringBuilder();
		// Collects one display text per project language and skips languages with no display
		// value. For example, en "Yes" and nl "Ja" give `en: "Yes", nl: "Ja"`.
		List<ILanguage> languages = context.getActiveSession().getProjectDetails().getLanguages();
		for (ILanguage language : languages) {
			String displayValue = value.getDisplayValue(language.getCode(), null);
			if (displayValue == null) {
				continue;
			}
			if (explainText.length() > 0) {
				explainText.append(", "); 
			}
			explainText.append(String.format("%s: \"%s\"", language.getCode(), displayValue));
		}
		// Follow-on rows get no label, and the explanation is omitted when no language produced a
		// display value.
		Field result = new Field("result", DataType.STRING, false, 
				(display == null) ? null : new MultilingualText(display), 
				(explainText.length() > 0) ?  new MultilingualText(explainText.toString()) : null);
		result.setValue(value);
		result.setReadonly(true);
		return result;
	}
}
