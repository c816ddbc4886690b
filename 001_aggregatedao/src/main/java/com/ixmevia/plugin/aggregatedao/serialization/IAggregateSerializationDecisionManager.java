package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.plugin.aggregatedao.model.Aggregate;

/**
 * Determines the way the aggregate serializer works by providing callbacks to mark the stages of
 * serialization. 
 */
public interface IAggregateSerializationDecisionManager {

	/**
	 * Determines whether the current treated attribute will be included in the 
	 * result aggregate data.
	 * @param context
	 *    the decision context
	 * @return 
	 * 	  true if the attribute should be serialized, false otherwise
	 */
	boolean isAttributeIncluded(IAggregateSerializationDecisionContext context);
	
	/**
	 * Marks the end of the serialization process.
	 * @param aggregate
	 *    the currently processed aggregate
	 * @param data
	 * 	  the result aggregate data
	 */
	void onSerializationDone(Aggregate aggregate, String data);
	
}
