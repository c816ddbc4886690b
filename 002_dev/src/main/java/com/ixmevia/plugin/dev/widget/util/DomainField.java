package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;

import java.util.ArrayList;

import org.springframework.util.Assert;

/**
 * Util for creating a "classical" domain field with a simple caption, domain values and an optional default value.
 * 
 *
 */
public class DomainField {
	
	private final String name;
	private final String questionText;
	/**
	 * The two lists run in parallel: index i of each describes the same domain entry.
	 * addDomainValue is the only place that adds to them, which keeps them the same length.
	 */
	private final  ArrayList<String> domainShortValues = new ArrayList<>(16);
	private final  ArrayList<String> domainDisplayValues = new ArrayList<>(16);
	private final boolean refresh;
	private String value;
	private PresentationStyle presentationStyle;
	private String defaultValue;
	private boolean allowEmptyValue = false;
	private IMultilingualText explainText = null;
	
	/**
	 * Create a new field wrapper. The refresh parameter sets a flag
	 * on the element resulting from {@link #asElement()} to ask clients for a refresh.
	 * 
	 * @param name The internal name for the element. Should be unique within a form.
	 * @param questionText The display text
	 * @param refresh Whether this field wants a refresh from client-side.  
	 */
	public DomainField(final String name, final String questionText, final boolean refresh) {
		Assert.notNull(name, "Name is mandatory");
		Assert.notNull(questionText, "Question text is mandatory");
		
		this.name = name;
		this.questionText = questionText;
		this.refresh = refresh;
	}
	
	/**
	 * Sets the default value, used when a set value is not valid in the domain.
	 * 
	 * @param value The default value. 
	 */ 
	public void setDefaultValue(final String value) {
		this.defaultValue = value;
	}
	
	/**
	 * Adds a value to the domain list, using it as both short and display value.
	 * 
	 * @param shortValue The value to add to the domain.
	 */
	public void addDomainValue(final String shortValue) {
		addDomainValue(shortValue, shortValue);
	}
	
	/**
	 * Adds a value to the domain list.
	 * 
	 * @param shortValue The value to add to the domain.
	 * @param displayValue The text displayed for the value.
	 */
	public void addDomainValue(final String shortValue, final String displayValue) {
		// Duplicates are not rejected. A repeated short value appears twice in the rendered
		// domain.
		this.domainShortValues.add(shortValue);
		this.domainDisplayValues.add(displayValue);
	}
	
	/**
	 * Sets the value for the field if it is valid in the current domain. Otherwise the default value is used if it is valid,
	 * and if no empty value is allowed the first domain value is used.
	 * 
	 * @param value The value to set
	 * @return The effectively set value or <code>null</code>
	 */
	public String setAndGetValue(final String value) {
		// Precedence is: a valid value, then a valid default, then the first domain entry (unless
		// empty is allowed), then null. With domain ["a","b"] and default "b", "x" gives "b". With
		// no default it gives "a". With allowEmptyValue and no default it gives null.
		if (value == null) {
			this.value = null;
		} else {
			if (domainShortValues.contains(value)) {
				this.value = value;
			} else {
				this.value = null;
			}
		}
		
		if (this.value == null && defaultValue != null) {
			if(domainShortValues.contains(defaultValue)) {
				this.value = defaultValue;
			}
		}
		
		//set first value if no empty value is allowd and the old one is not valid
		if ((!allowEmptyValue) && this.value == null && domainShortValues.size() > 0) {
			this.value = domainShortValues.get(0);
		}
		
		return this.value;
	}
	
	public void setPresentationStyle(final PresentationStyle presentationStyle) {
		this.presentationStyle = presentationStyle;
	}

	public Element asElement() {
		//Create field element
		final Field result = new Field(name, DataType.STRING, false, new MultilingualText(questionText), explainText);
		
		//Set domain
		final IPrimitiveValue[] domain = new IPrimitiveValue[domainShortValues.size()];
		// Every domain entry gets the element name "domain".
		for(int i = 0; i < domain.length; i++) {
			domain[i] = new StringValue(
					"domain", 
					new MultilingualText(domainDisplayValues.get(i)), 
					domainShortValues.get(i));
		}
		
		result.setRefresh(refresh);
		result.setDomain(domain);
		
		//Set value
		result.setValue(value == null ? StringValue.UNKNOWN : new StringValue(value));
		
		//Set style
		result.setPresentationStyle(presentationStyle);
		
		return result;
	}

	/**
	 * Only affects later setAndGetValue calls. A value already stored is not recomputed.
	 */
	public void allowEmptyValue(final boolean allowEmptyValue) {
		this.allowEmptyValue = allowEmptyValue;
	}

	public void setExplainText(final IMultilingualText explainText) {
		this.explainText = explainText;
	}
	
	public void setExplainText(final String explainText) {
		this.explainText = new MultilingualText(explainText);
	}
}
