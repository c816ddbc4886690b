/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.SelectListController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractSelectController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.NativeSelect;

/**
 * Shows a domain field as a drop-down list (a multi-select list when the field is multi-valued).
 */
public class SelectListController extends AbstractSelectController {

	private static final long serialVersionUID = 1L;

	public SelectListController(IVaadinEngine engine, IField field) {
		super(engine, field);
	}

	@Override
	public void init() {
		IField field = (IField) getElement();
		if (field.isMultiValue()) {
			ListSelect list = new ListSelect();
			list.setRows(Math.min(8, Math.max(3, field.getDomain() == null ? 0 : field.getDomain().length)));
			super.init(list);
		} else {
			super.init(new NativeSelect());
		}
	}
}
