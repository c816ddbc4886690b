/*
 * Stand-in for part of the host platform's Vaadin bridge (a helper of the controllers): the host is not in
 * this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.vaadin.ui.Component;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Small helpers the engine and the controllers share.
 */
public final class Elements {

	private static final ContentStyle TABLE = ContentStyle.valueOf("table");

	private Elements() {
	}

	/**
	 * Whether a newer element stands for the same thing as an element already shown, so its controller can
	 * be updated instead of replaced: same kind, name, content style and presentation styles, and for a
	 * button the same actions. An asset is shown anew unless it is the very same one (a message given again
	 * is shown again).
	 */
	public static boolean same(IElement shown, IElement newer) {
		if (shown == newer) {
			return true;
		}
		if (shown == null || newer == null || shown.getClass() != newer.getClass()) {
			return false;
		}
		if (!equal(shown.getName(), newer.getName())) {
			return false;
		}
		if (shown instanceof ICompositeElement
				&& !equal(((ICompositeElement) shown).getContentStyle(), ((ICompositeElement) newer).getContentStyle())) {
			return false;
		}
		if (shown instanceof IAsset) {
			return false;
		}
		if (shown instanceof IButton && !Arrays.equals(((IButton) shown).getActions(), ((IButton) newer).getActions())) {
			return false;
		}
		return styles(shown).equals(styles(newer));
	}

	/** Whether the element lies inside a table cell. */
	public static boolean inTable(IElement element) {
		for (ICompositeElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof TableCell || TABLE.equals(parent.getContentStyle())) {
				return true;
			}
		}
		return false;
	}

	/** The text in the language (null for no text). */
	public static String text(IMultilingualText text, ILanguage language) {
		if (text == null) {
			return null;
		}
		return text.getValue(language == null ? null : language.getCode());
	}

	/** The value as the user reads and types it: formatted in the language, "" when unknown. */
	public static String display(IValue value, ILanguage language) {
		if (value == null || value.isUnknown()) {
			return "";
		}
		if (value instanceof IPrimitiveValue && language != null) {
			return ((IPrimitiveValue) value).getDisplayValue(language.getCode(), language.getDefaultFormatter());
		}
		return value.stringValue();
	}

	/** Gives the component the element's presentation styles as style names. */
	public static void addStyleNames(Component component, IElement element) {
		PresentationStyle[] styles = element.getPresentationStyles();
		if (styles == null) {
			return;
		}
		for (PresentationStyle style : styles) {
			if (style != null) {
				component.addStyleName(style.getName());
			}
		}
	}

	private static HashSet<PresentationStyle> styles(IElement element) {
		PresentationStyle[] styles = element.getPresentationStyles();
		return styles == null ? new HashSet<PresentationStyle>() : new HashSet<PresentationStyle>(Arrays.asList(styles));
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
