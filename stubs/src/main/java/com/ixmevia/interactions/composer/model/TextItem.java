/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.TextItem: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.foundation.text.ILanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text element made of text parts per language.
 */
public class TextItem extends Element {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, ArrayList<TextElement>> nodes = new LinkedHashMap<String, ArrayList<TextElement>>();

	public TextItem(final String name) {
		super(name);
	}

	/** Appends a part to the text of the language. */
	public void addNode(final TextElement node, final ILanguage language) {
		addNode(node, language.getCode());
	}

	private void addNode(final TextElement node, final String languageCode) {
		ArrayList<TextElement> list = nodes.get(languageCode);
		if (list == null) {
			list = new ArrayList<TextElement>();
			nodes.put(languageCode, list);
		}
		list.add(node);
	}

	/**
	 * The parts of the language code; when the item has no text in that language, the parts of
	 * the first language it got; empty when it has no text at all.
	 */
	public TextElement[] getNodes(final String languageCode) {
		List<TextElement> list = nodes.get(languageCode);
		if (list == null && !nodes.isEmpty()) {
			list = nodes.values().iterator().next();
		}
		return list == null ? new TextElement[0] : list.toArray(new TextElement[list.size()]);
	}

	public TextElement[] getNodes(final ILanguage language) {
		return getNodes(language.getCode());
	}

	@Override
	protected void copyContent() {
		final LinkedHashMap<String, ArrayList<TextElement>> copy = new LinkedHashMap<String, ArrayList<TextElement>>();
		for (final Map.Entry<String, ArrayList<TextElement>> entry : nodes.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<TextElement>(entry.getValue()));
		}
		nodes = copy;
	}
}
