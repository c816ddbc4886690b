/*
 * Forwards each callback a codec reports while decoding to the same-named method of the
 * AggregateSerializer that created it. The serializer keeps the current instance between calls, so
 * attribute and relation calls apply to the instance chosen by the latest addEntity.
 */
package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.foundation.GUID;

class AggregateSerializerCallbacks implements IAggregateCallbacks {

	private AggregateSerializer serializer;

	AggregateSerializerCallbacks(AggregateSerializer serializer) {
		this.serializer = serializer;
	}
	
	@Override
	public void addEntity(String entityName, GUID instanceId, String instanceName, boolean root) {
		// The serializer first clears its current instance and attribute, then creates or looks up
		// the new one, or leaves it null if the entity is rejected.
		serializer.addEntity(entityName, instanceId, instanceName, root);
	}

	@Override
	public void setAttributeValue(String attributeName, String value) {
		serializer.setAttributeValue(attributeName, value);
	}

	@Override
	public void addAttributeValue(String attributeName, String value) {
		serializer.addAttributeValue(attributeName, value);
	}

	@Override
	public void setRelation(String relationName, GUID instanceId) {
		serializer.setRelation(relationName, instanceId);
	}

	@Override
	public void addRelation(String relationName, GUID instanceId) {
		serializer.addRelation(relationName, instanceId);
	}
}
