/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.AbstractSelectController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.NativeSelect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the controllers that show a field's domain in a Vaadin select: the items are the domain values
 * (item id = the value's text, caption = its display text), the selection is the field's value. A refresh
 * field submits itself as soon as the selection changes.
 */
public abstract class AbstractSelectController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private AbstractSelect select;
	private boolean updating;

	protected AbstractSelectController(IVaadinEngine engine, IField field) {
		super(engine, field);
	}

	/** Fills the select from the field and makes it this controller's component. */
	protected void init(AbstractSelect select) {
		this.select = select;
		IField field = (IField) getElement();
		if (field.isMultiValue() && !(select instanceof NativeSelect)) {
			select.setMultiSelect(true);
		}
		Elements.addStyleNames(select, field);
		show(field);
		select.setImmediate(field.isRefresh());
		select.addListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			public void valueChange(Property.ValueChangeEvent event) {
				if (!updating && ((IField) getElement()).isRefresh()) {
					getEngine().submit(getElement().getRuntimeKey(), false);
				}
			}
		});
		setComponent(select);
		super.init();
	}

	@Override
	public void update(IElement element) {
		if (select != null) {
			if (select.isReadOnly()) {
				select.setReadOnly(false);
			}
			show((IField) element);
			if (select.isImmediate() != ((IField) element).isRefresh()) {
				select.setImmediate(((IField) element).isRefresh());
			}
		}
		super.update(element);
	}

	public void fillEvent(VaadinEvent event) {
		if (select == null || getElement().isReadonly()) {
			return;
		}
		Object value = select.getValue();
		List<String> values = new ArrayList<String>();
		if (value instanceof Collection) {
			for (Object v : (Collection<?>) value) {
				values.add(String.valueOf(v));
			}
		} else {
			values.add(value == null ? "" : value.toString());
		}
		event.getPortalEvent().setValues(getElement().getRuntimeKey(), values.toArray(new String[values.size()]));
	}

	/** The select, once {@link #init(AbstractSelect)} has run. */
	protected AbstractSelect getSelect() {
		return select;
	}

	private void show(IField field) {
		updating = true;
		try {
			Map<String, String> items = new LinkedHashMap<String, String>();
			IPrimitiveValue[] domain = field.getDomain();
			if (domain != null) {
				for (IPrimitiveValue option : domain) {
					if (option != null && !option.isUnknown()) {
						items.put(option.stringValue(), Elements.display(option, getCurrentLanguage()));
					}
				}
			}
			if (!items.equals(shownItems())) {
				select.removeAllItems();
				for (Map.Entry<String, String> item : items.entrySet()) {
					select.addItem(item.getKey());
					select.setItemCaption(item.getKey(), item.getValue());
				}
			}
			Object value = selection(field.getValue());
			if (value == null ? select.getValue() != null : !value.equals(select.getValue())) {
				select.setValue(value);
			}
		} finally {
			updating = false;
		}
	}

	private Map<String, String> shownItems() {
		Map<String, String> items = new LinkedHashMap<String, String>();
		for (Object id : select.getItemIds()) {
			items.put(String.valueOf(id), select.getItemCaption(id));
		}
		return items;
	}

	/** The item id (or, for a multi-select, the set of ids) the value selects; null for none. */
	private Object selection(IValue value) {
		if (select.isMultiSelect()) {
			Set<String> selected = new LinkedHashSet<String>();
			if (value == null || value.isUnknown()) {
				return selected;
			}
			if (value.isSingleValue()) {
				selected.add(value.stringValue());
			} else {
				for (IPrimitiveValue part : value.toListValue().getValues()) {
					selected.add(part.stringValue());
				}
			}
			return selected;
		}
		return value == null || value.isUnknown() ? null : value.stringValue();
	}
}
