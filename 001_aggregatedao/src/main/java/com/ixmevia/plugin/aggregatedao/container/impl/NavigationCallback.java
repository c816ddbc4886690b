package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.framework.container.list.state.ListConfiguration;
import com.ixmevia.interactions.framework.container.list.state.PagingState;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.plugin.aggregatedao.container.INavigationCallback;

/**
 * Moves the paging state of the configuration according to the fixed action code. Unlisted codes,
 * including 4, leave the current page unchanged.
 */
class NavigationCallback implements INavigationCallback {

  /** action to execute during navigation */
  private int action;
  
  /** configuration store */
  private ListConfiguration config;

  public NavigationCallback(ListConfiguration config, int action) {
    this.config = config;
    this.action = action;
  }
  
  public void handle(IElement element, IContainerEventContext context) throws Exception {
    PagingState state = config.getPagingState();
    int current = state.getCurrentPage();
    switch (action) {
      case FIRST:  // navigate to the very first page
        config.getPagingState().navigate(1);
        break;
      case PREVIOUS:  // navigate to the previous page 
        if (state.hasPreviousPage()) {
          // current is read before the switch, so it is the page shown when the event arrived.
          state.navigate(current - 1);
        } else {
          // stay on the first page
          state.navigate(1);
        }
        break;
      case NEXT:
        // forward to the next page
        if (state.hasNextPage()) {
          // At the last page this goes to getTotalPages, so the user stays on the last page.
          state.navigate(current + 1);
        } else {
          // forward to the last page 
          state.navigate(state.getTotalPages());
        }
        break;                
      case LAST:
        // jump to the very last page
        state.navigate(state.getTotalPages());
        break;
      case PAGE_NUMBER:
        // jump to the page number entered in the field
        if (element instanceof Field) {
          Field field = (Field) element;
          if (!field.getValue().isUnknown()) {
            int pageNumber = field.getValue().integerValue();
            // Numbers outside 1..total pages are ignored, e.g. with 4 pages an entry of 0 or 7
            // keeps the current page.
            if (1 <= pageNumber && pageNumber <= state.getTotalPages()) {
              state.navigate(pageNumber);
            }
          }
        }
        break;
    }
  }

}
