/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.IListColumn: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list;

import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.rule.ICondition;
import com.ixmevia.interactions.rule.IExpression;

/**
 * The configuration of one column of a list container.
 */
public interface IListColumn {

	/** The position of the column in the list's column configuration. */
	int getColumnIndex();

	/** The name of the text item shown in the header, or null. */
	String getHeaderTextItem();

	/** The default direction: true ascending, false descending, unknown or null for none. */
	BooleanValue getSortAscending();

	PresentationStyle getPresentationStyle();

	/** The name of the mask applied to the cell values, or null. */
	String getMaskCallName();

	String getButtonName();

	String getButtonEvent();

	String[] getButtonActions();

	/** When the column is shown, or null for always. */
	ICondition getVisibleCondition();

	/** The value the column is filtered on, or null. */
	IExpression getFilterExpression();

	ConditionOperator getFilterOperator();

	DataType getDataType();
}
