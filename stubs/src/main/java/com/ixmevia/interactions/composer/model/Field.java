/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Field: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IFieldValidation;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.profile.model.Domain;

import java.util.ArrayList;

/**
 * An input field: data type, value, optional domain (the values to choose from), question and
 * explanation texts, and a refresh flag.
 */
public class Field extends Element implements IField {

	private static final long serialVersionUID = 1L;

	private DataType dataType;
	private boolean multiValue;
	private IMultilingualText questionText;
	private IMultilingualText explainText;
	private IValue value;
	private IPrimitiveValue[] domain;
	private boolean refresh;
	private ArrayList<IFieldValidation> validations = new ArrayList<IFieldValidation>();

	public Field(final String name, final DataType dataType, final boolean multiValue,
			final IMultilingualText questionText, final IMultilingualText explainText) {
		super(name);
		this.dataType = dataType;
		this.multiValue = multiValue;
		this.questionText = questionText;
		this.explainText = explainText;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public boolean isMultiValue() {
		return multiValue;
	}

	public void setMultiValue(final boolean multiValue) {
		this.multiValue = multiValue;
	}

	@Override
	public IValue getValue() {
		return value;
	}

	public void setValue(final IValue value) {
		this.value = value;
	}

	@Override
	public IPrimitiveValue[] getDomain() {
		return domain == null ? null : domain.clone();
	}

	/** Sets the values to choose from; null removes the domain. */
	public void setDomain(final IPrimitiveValue[] domain) {
		this.domain = domain == null ? null : domain.clone();
	}

	/** Sets the values of the domain to choose from; null removes the domain. */
	public void setDomain(final Domain domain) {
		setDomain(domain == null ? null : domain.getValues());
	}

	@Override
	public IMultilingualText getQuestionText() {
		return questionText;
	}

	@Override
	public IMultilingualText getExplainText() {
		return explainText;
	}

	@Override
	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(final boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	public IFieldValidation[] getValidations() {
		return validations.toArray(new IFieldValidation[validations.size()]);
	}

	public void addValidation(final IFieldValidation validation) {
		validations.add(validation);
	}

	@Override
	protected void copyContent() {
		validations = new ArrayList<IFieldValidation>(validations);
	}
}
