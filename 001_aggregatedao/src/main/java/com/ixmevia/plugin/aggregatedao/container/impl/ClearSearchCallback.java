/*
 * Callback that clears the stored search of an aggregate list configuration when its event fires.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

class ClearSearchCallback implements ICallbackFunction {

  /** configuration store */
  private AggregateListConfiguration config;
  
  public ClearSearchCallback(AggregateListConfiguration config) {
    this.config = config;
  }

  public void handle(IElement element, IContainerEventContext context) throws Exception {
    // Element and context are ignored; setting null removes the search on the configuration
    // instance passed in at construction.
    config.setJsonSearch(null);
  }

}
