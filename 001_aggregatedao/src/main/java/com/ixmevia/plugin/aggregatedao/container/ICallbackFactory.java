/*
 * Creates the callback functions an aggregate list attaches to its controls. Row actions are keyed
 * by object id and target version attribute. List-level callbacks for search, clear search, show
 * all, sort by column index and navigation each take the current AggregateListConfiguration.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

/**
 * Callback factory for an aggregate list.
 *
 */
public interface ICallbackFactory {
	
	public ICallbackFunction createActionCallback(final long objectId, final AttributeReference targetVersionAttr);
	
	public ICallbackFunction createClearSearchCallback(final AggregateListConfiguration configuration);
	public ICallbackFunction createNavigationCallback(final AggregateListConfiguration configuration, final int navigationFunction);
	public ICallbackFunction createSearchCallback(final AggregateListConfiguration configuration);
	public ICallbackFunction createShowAllCallback(final AggregateListConfiguration configuration);
	public ICallbackFunction createSortCallback(final int sortColIdx, final AggregateListConfiguration configuration);
}
