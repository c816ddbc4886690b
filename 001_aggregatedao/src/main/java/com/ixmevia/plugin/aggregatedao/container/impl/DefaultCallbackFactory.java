/*
 * Factory that answers each callback request of an aggregate container with a new callback object,
 * passing its arguments straight through, so configuration-based callbacks act on the caller's
 * configuration.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.plugin.aggregatedao.container.ICallbackFactory;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

/**
 * Default callback factory for aggregate containers
 */
public class DefaultCallbackFactory implements ICallbackFactory {

  /**
   * The value and attribute are fixed at creation; handling writes that value into the profile's
   * singleton entity instance.
   */
  public ICallbackFunction createActionCallback ( long value, AttributeReference ref ) {
    return new ActionCallback(value, ref);
  }

  public ICallbackFunction createClearSearchCallback ( AggregateListConfiguration config ) {
    return new ClearSearchCallback(config);
  }

  /**
   * The action selects FIRST, PREVIOUS, NEXT, LAST or PAGE_NUMBER navigation; any other code makes
   * the callback do nothing.
   */
  public ICallbackFunction createNavigationCallback ( AggregateListConfiguration config, int action ) {
    return new NavigationCallback(config, action);
  }

  public ICallbackFunction createSearchCallback ( AggregateListConfiguration config ) {
    return new SearchCallback(config);
  }

  public ICallbackFunction createShowAllCallback ( AggregateListConfiguration config ) {
    return new ShowAllCallback(config);
  }

  public ICallbackFunction createSortCallback ( int index, AggregateListConfiguration config ) {
    return new SortCallback(index, config);
  }

}
