package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.SourceType;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

/**
 * Default decision manager employed when no other manager is explicitly specified for 
 * the serialization process. All <code>SourceType.USER</code> values will be serialized, 
 * other values will be discarded.
 * When the serialization is done, the serialized data is simply set as data for the aggregate. 
 */
public final class DefaultAggregateSerializationDecisionManager implements IAggregateSerializationDecisionManager {

	@Override
	public boolean isAttributeIncluded(IAggregateSerializationDecisionContext context) {
		IAttributeValue attributeValue = context.getAttributeValue();
		// Unknown values are excluded before the source is checked, so only known values that came
		// from the user are stored.
		return !attributeValue.isUnknown() && attributeValue.getSourceType().equals(SourceType.USER);
	}

	@Override
	public void onSerializationDone(Aggregate aggregate, String data) {
		// The encoded data replaces whatever data the aggregate held before.
		aggregate.setData(data);
	}
}
