/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.NameValidator: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

/** Checks names used in the model and in generated queries. */
public final class NameValidator {

	private NameValidator() {
	}

	/** A letter or underscore, then letters, digits or underscores. */
	public static boolean isValidIdentifier(String name) {
		if (name == null || name.isEmpty() || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		return true;
	}
}
