/*
 * Base for the typed filter values: Jackson reads the "type" property of each JSON object and
 * builds the subclass registered under that name, so {"type":"boolean","showTrue":true} becomes a
 * BooleanSearchValue. The shared showAll and showUnknown flags live here, and the string constants
 * let other code, such as the validator, compare a value's type against the same names.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.model;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(  use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({ 
	  @JsonSubTypes.Type(value = BooleanSearchValue.class, name = "boolean"), 
	  @JsonSubTypes.Type(value = StringSearchValue.class, name = "string"), 
	  @JsonSubTypes.Type(value = IntegerSearchValue.class, name = "integer"), 
	  @JsonSubTypes.Type(value = NumericSearchValue.class, name = "numeric"), 
	  @JsonSubTypes.Type(value = DateSearchValue.class, name = "date"), 
	  @JsonSubTypes.Type(value = DateTimeSearchValue.class, name = "datetime"),
	  @JsonSubTypes.Type(value = DomainSearchValue.class, name = "domain")
	})
public abstract class AggregateSearchValue {

	// Each constant equals the name of one registered subtype above; changing one without the
	// other breaks the comparisons made against these names.
	public static final String BOOLEAN = "boolean";
	public static final String STRING = "string";
	public static final String NUMERIC = "numeric";
	public static final String INTEGER = "integer";
	public static final String DATE = "date";
	public static final String DATE_TIME = "datetime";
	public static final String DOMAIN = "domain";
	
	private String type;
	private boolean showAll;
	private boolean showUnknown;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public boolean isShowUnknown() {
		return showUnknown;
	}

	public void setShowUnknown(boolean showUnknown) {
		this.showUnknown = showUnknown;
	}
	
}
