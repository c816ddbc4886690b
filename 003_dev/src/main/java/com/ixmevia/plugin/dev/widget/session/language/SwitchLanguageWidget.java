/*
 * Lets the developer change the main session's language to one of the project's languages.
 * composeContainer builds a "switch_language" container with one required domain field. That field
 * lists each project language by code and name and is preselected with the current language.
 * handleEvent reads the first updated field, sets that code as the main session's language and
 * asks for the current page to be refreshed. No widget state is kept between calls.
 */
package com.ixmevia.plugin.dev.widget.session.language;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.DomainField;

import java.util.List;

public class SwitchLanguageWidget extends AbstractIxmeviaWidget {
	@Override
	public IWidgetState initializeState(IWidgetContext context) {
		return null; //do not need state
	}
	
	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
		SessionToolsEvent toolsEvent = new SessionToolsEvent(event);
		// With no updated field there is no selection to apply, so the event is ignored.
		if (toolsEvent.getUpdatedFields().length == 0) return;
		
		// Only the first updated field is read; the composed container holds just the language
		// field, so it carries the chosen code.
		String selectedLanguageCode = (String)toolsEvent.getValue(toolsEvent.getUpdatedFields()[0]);
		// An empty code leaves the session language unchanged and skips the refresh.
		if (StringUtil.isEmpty(selectedLanguageCode)) return;
		
		context.getMainSession().setLanguage(selectedLanguageCode);
		// The refresh is requested only after the language is set, so the redrawn page sees the
		// new language.
		toolsEvent.setTriggerCurrentPageRefresh();
	}
	
	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) {
		List<ILanguage> languages = context.getMainSession().getProjectDetails().getLanguages();
		Container container = new Container("switch_language");
		
		//build language domain
		DomainField languageField = new DomainField("language", "Select language", true);		
		for (ILanguage language : languages) {
			languageField.addDomainValue(language.getCode(), language.getName());
		}
		// Preselects the language the main session currently uses, so the field shows the active
		// choice.
		languageField.setAndGetValue(context.getMainSession().getCurrentLanguage().getCode());
		
		container.addElement(languageField.asElement());
		return container;
	}
	
	@Override
	public String getDisplayName() {
		return "Switch language";
	}
}
