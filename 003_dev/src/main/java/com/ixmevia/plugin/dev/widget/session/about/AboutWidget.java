/*
 * Builds a read-only "about" panel: two long fields with the platform version and the license
 * name, a memo field of system information, and a row of links that open in a new window.
 * composeContainer rebuilds all four parts in that order on every call, using only the constructor
 * arguments and the widget context. The system information comes from a session attachment and a
 * server attachment that write into one shared byte buffer, which is then decoded as text. The
 * widget keeps no state, so initializeState returns null and handleEvent ignores every event.
 */
package com.ixmevia.plugin.dev.widget.session.about;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.ims.attach.ServerInfoAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.SessionInfoAttachment;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AboutWidget extends AbstractIxmeviaWidget {
	
	/**
	 * May be null; getLicenseName then shows "no license" instead of failing. The same provider is
	 * handed to the server info attachment.
	 */
	private final ILicenseProvider licenseProvider;
	/**
	 * Base address for the community and documentation links; "/display/DOC" is appended to it
	 * directly, so a value ending in a slash gives a double slash.
	 */
	private final String wikiUrl;

	public AboutWidget(ILicenseProvider licenseProvider, String wikiUrl) {
		// Gives the widget a size of 3 by 2 in the settings inherited from the base widget.
		getSettings().setWidth(3);
		getSettings().setHeight(2);
		this.licenseProvider = licenseProvider;
		this.wikiUrl = wikiUrl;
	}
	
	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
		Container result = new Layout("about").asElement();
		
		result.addElement(createField("Blueriq version",FoundationVersion.VERSION.getString()));
		result.addElement(createField("Blueriq license", getLicenseName()));
		
		result.addElement(createSystemInfo(context));
		
		result.addElement(createButtons(context));
		
		return result;
	}
	
	/**
	 * Falls back to a fixed text when no provider is configured or the provider holds no key, so
	 * the license field always has a value.
	 */
	private String getLicenseName() {
		if (licenseProvider != null && licenseProvider.hasLicenseKey()) {
			return licenseProvider.getLicenseKey().getName();
		} else {
			return "no license";
		}
	}
	
	private Element createButtons(IWidgetContext context) {
		Container result = new Container("aboutButtons");
		result.addElement(createLink("vendor.example", "http://www.vendor.example"));
		result.addElement(createLink("Blueriq community", this.wikiUrl));
		result.addElement(createLink("Blueriq documentation", this.wikiUrl + "/display/DOC"));
		result.addElement(createLink("Blueriq forum", "https://answers.vendor.example"));
		return result;
	}

	private Element createLink(String caption, String url) {
		ButtonLink link = new ButtonLink(caption, url);
		link.setTarget(LinkTarget.BLANK );
		return link.asElement();
	}

	private Element createSystemInfo(IWidgetContext context) throws AppException {
		Field result = new Field("info", DataType.STRING, false, new MultilingualText("System info"), null);
		// Both attachments append to this one buffer, so the session part, when present, comes
		// before the server part. The bytes are decoded as UTF-8 once, after both writers have
		// finished.
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			// Session details are written only when a main session exists; server details are
			// written in every case.
			if (context.getMainSession() != null) {
				new SessionInfoAttachment().writeContent(content, context);			
			}
			new ServerInfoAttachment(this.licenseProvider).writeContent(content, context);
		} catch (IOException e) {
			// A write failure aborts the whole compose with a message, rather than showing partial
			// system information.
			throw new InvalidStateException("Unable to create system information", e);
		}
		result.setValue(new StringValue(EncodingUtil.decodeUTF8String(content.toByteArray())));
		result.addPresentationStyle(PresentationStyleEnum.FIELD_MEMO.value());
		result.setReadonly(true);
		return result;
	}

	private Field createField(String name, String value) {
		// Every field made here gets the same id "name"; only the label and the value tell them
		// apart.
		Field result = new Field("name", DataType.STRING, false, new MultilingualText(name), null);
		result.addPresentationStyle(PresentationStyleEnum.FIELD_LONGFIELD.value());
		result.setReadonly(true);
		result.setValue(new StringValue(value));
		return result;
	}

	@Override
	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		return null;
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {		
	}

	@Override
	public String getDisplayName() {
		return "About";
	}
}
