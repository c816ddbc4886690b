/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.IProject: the host is not in this repository.
 */
package com.ixmevia.interactions.project;

import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.portal.ApplicationID;

/** The project a session runs: its id, languages and messages. */
public interface IProject {

	ApplicationID getApplicationId();

	ILanguage getDefaultLanguage();

	/** The language with the code, or the default language. */
	ILanguage getLanguage(String code);

	/** The message in every language (falling back to the default language, then to the key). */
	MultilingualText getMessage(String key);

	/** The message with {0}, {1}, ... replaced by the parameters. */
	MultilingualText getMessage(String key, String[] parameters);
}
