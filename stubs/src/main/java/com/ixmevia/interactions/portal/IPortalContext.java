/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IPortalContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.project.IProject;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.IRuleEngine;
import com.ixmevia.interactions.userscope.IUserScope;

/** What the host hands to plug-in code running in a session. */
public interface IPortalContext {

	IProfile getProfile();

	IMetaModel getMetaModel();

	IProject getProject();

	ILanguage getCurrentLanguage();

	IExpressionParser getExpressionParser();

	IRuleEngine getRuleEngine();

	ISessionScope getSessionScope();

	IUserScope getUserScope();

	IScope getPageScope();
}
