/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.impl.Project: the host is not in this repository.
 */
package com.ixmevia.interactions.project.impl;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IElementComposer;
import com.ixmevia.interactions.portal.IMaskCall;
import com.ixmevia.interactions.portal.IMaskManager;
import com.ixmevia.interactions.project.IProject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory project: languages (the first is the default), messages per language, named text
 * items, buttons and masks.
 */
public class Project implements IProject, IElementComposer, IMaskManager {

	private final ApplicationID applicationId;
	private final Map<String, ILanguage> languages = new LinkedHashMap<String, ILanguage>();
	private final Map<String, Map<String, String>> messages = new HashMap<String, Map<String, String>>();
	private final Map<String, IMultilingualText> texts = new HashMap<String, IMultilingualText>();
	private final Map<String, IMultilingualText> buttons = new HashMap<String, IMultilingualText>();
	private final Map<String, String> buttonEvents = new HashMap<String, String>();
	private final Map<String, IMaskCall> masks = new HashMap<String, IMaskCall>();

	public Project(ApplicationID applicationId, ILanguage defaultLanguage, ILanguage... otherLanguages) {
		this.applicationId = applicationId;
		languages.put(defaultLanguage.getCode(), defaultLanguage);
		for (ILanguage language : otherLanguages) {
			languages.put(language.getCode(), language);
		}
	}

	public Project setMessage(String languageCode, String key, String text) {
		Map<String, String> languageMessages = messages.get(languageCode);
		if (languageMessages == null) {
			languageMessages = new HashMap<String, String>();
			messages.put(languageCode, languageMessages);
		}
		languageMessages.put(key, text);
		return this;
	}

	public Project addText(String name, IMultilingualText text) {
		texts.put(name, text);
		return this;
	}

	/** @param eventName the event the button raises, or null */
	public Project addButton(String name, IMultilingualText caption, String eventName) {
		buttons.put(name, caption);
		buttonEvents.put(name, eventName);
		return this;
	}

	public Project addMask(String name, IMaskCall mask) {
		masks.put(name, mask);
		return this;
	}

	@Override
	public ApplicationID getApplicationId() {
		return applicationId;
	}

	@Override
	public ILanguage getDefaultLanguage() {
		return languages.values().iterator().next();
	}

	@Override
	public ILanguage getLanguage(String code) {
		ILanguage language = code == null ? null : languages.get(code);
		return language != null ? language : getDefaultLanguage();
	}

	@Override
	public MultilingualText getMessage(String key) {
		return getMessage(key, new String[0]);
	}

	@Override
	public MultilingualText getMessage(String key, String[] parameters) {
		MultilingualText text = new MultilingualText(fill(message(getDefaultLanguage().getCode(), key), parameters));
		for (String code : languages.keySet()) {
			text.setValue(code, fill(message(code, key), parameters));
		}
		return text;
	}

	private String message(String code, String key) {
		Map<String, String> languageMessages = messages.get(code);
		if (languageMessages != null && languageMessages.containsKey(key)) {
			return languageMessages.get(key);
		}
		languageMessages = messages.get(getDefaultLanguage().getCode());
		return languageMessages != null && languageMessages.containsKey(key) ? languageMessages.get(key) : key;
	}

	private static String fill(String pattern, String[] parameters) {
		String result = pattern;
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(parameters[i]));
		}
		return result;
	}

	@Override
	public TextItem expandText(String name) {
		IMultilingualText text = texts.get(name);
		if (text == null) {
			throw new IllegalArgumentException("Unknown text item: " + name);
		}
		TextItem item = new TextItem(name);
		for (ILanguage language : languages.values()) {
			item.addNode(new TextNode(text.getValue(language.getCode(), getDefaultLanguage().getCode())), language);
		}
		return item;
	}

	@Override
	public Button expandButton(String name) {
		IMultilingualText caption = buttons.get(name);
		if (caption == null) {
			throw new IllegalArgumentException("Unknown button: " + name);
		}
		Button button = new Button(name, caption);
		if (buttonEvents.get(name) != null) {
			button.setEventName(buttonEvents.get(name));
		}
		return button;
	}

	@Override
	public IMaskCall getMaskCall(String name) {
		IMaskCall mask = masks.get(name);
		if (mask == null) {
			throw new IllegalArgumentException("Unknown mask: " + name);
		}
		return mask;
	}

	@Override
	public String toString() {
		return String.valueOf(applicationId);
	}
}
