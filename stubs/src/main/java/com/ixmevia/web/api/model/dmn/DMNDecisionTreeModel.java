/*
 * Stand-in for the host platform's class com.ixmevia.web.api.model.dmn.DMNDecisionTreeModel: the host is not in this repository.
 */
package com.ixmevia.web.api.model.dmn;

/** The decision of one attribute of one profile instance: its value and where the value came from. Sent as JSON. */
public class DMNDecisionTreeModel {

	private final String entityName;
	private final String instanceId;
	private final String attributeName;
	private final String dataType;
	private final boolean unknown;
	private final String value;
	private final String sourceType;

	public DMNDecisionTreeModel(String entityName, String instanceId, String attributeName, String dataType,
			boolean unknown, String value, String sourceType) {
		this.entityName = entityName;
		this.instanceId = instanceId;
		this.attributeName = attributeName;
		this.dataType = dataType;
		this.unknown = unknown;
		this.value = value;
		this.sourceType = sourceType;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isUnknown() {
		return unknown;
	}

	/** The value as text; null when unknown. */
	public String getValue() {
		return value;
	}

	/** How the value was set (e.g. User, Default, System). */
	public String getSourceType() {
		return sourceType;
	}
}
