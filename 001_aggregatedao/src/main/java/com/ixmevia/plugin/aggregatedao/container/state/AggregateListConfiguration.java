/*
 * Keeps the list state of one aggregate list container: sorting, paging, aggregate type, the
 * latest-only flag, column definitions and the search query. acquireInstance is the entry point.
 * It looks the configuration up in the session scope under a key that includes the container name.
 * On first access it builds the configuration from the parameters and properties. The sorting
 * state lives in the user scope instead, so it is reused when a new session builds a new
 * configuration. Every call refreshes the search query from the parameters. All other values stay
 * as first built for as long as the session attribute exists.
 */
package com.ixmevia.plugin.aggregatedao.container.state;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.framework.container.list.state.ListConfiguration;
import com.ixmevia.interactions.framework.container.list.state.PagingState;
import com.ixmevia.interactions.framework.container.list.state.SortingState;
import com.ixmevia.interactions.framework.container.list.state.UserSortingState;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.portal.ISessionScope;
import com.ixmevia.interactions.userscope.IUserScope;
import com.ixmevia.plugin.aggregatedao.config.AggregateListProperties;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumnDefinition;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListParameters;
import com.ixmevia.plugin.aggregatedao.container.paging.PageSizeStrategy;
import com.ixmevia.plugin.aggregatedao.container.paging.ParameterPageSizeStrategy;
import com.ixmevia.plugin.aggregatedao.container.paging.PresentationStylesPageSizeStrategy;

/**
 * The current state of the aggregate list container.
 * This is kept in the session scope.
 */
public class AggregateListConfiguration extends ListConfiguration
{
  /**
   * acquireInstance never sets this, so it stays null until setColumns is called.
   */
  private IAggregateListColumnDefinition[] columns;
  private String aggregateType;
  private boolean showLatestOnly;

  private String searchQuery;


  public AggregateListConfiguration(SortingState sort, PagingState paging, String aggregateType)
  {
    // Shows only the latest versions unless the four-argument constructor is used.
    this(sort, paging, aggregateType, true);
  }

  public AggregateListConfiguration(SortingState sort, PagingState paging, String aggregateType, boolean showLatestOnly)
  {
    super(sort, paging);
    this.aggregateType = aggregateType;
    this.showLatestOnly = showLatestOnly;
  }

  public static AggregateListConfiguration acquireInstance(Container container, IPortalContext context, IAggregateListParameters parameters, AggregateListProperties properties)
  {
    String containerName = container.getName();
    ISessionScope sessionScope = context.getSessionScope();
    IUserScope userScope = context.getUserScope();

    // Both keys contain the container name, so two list containers keep separate configurations
    // and separate sortings.
    String configKey = "_aggregateListConfiguration_" + containerName;
    String sortKey = "sort_aggregateList_" + containerName;
    AggregateListConfiguration config = (AggregateListConfiguration) sessionScope.getAttribute(configKey);
    if (config == null)
    {
      // Only reached when the session has no configuration; an existing user-scope sorting is
      // reused, and otherwise a new one is built from the column parameters and stored.
      SortingState sortingState = (SortingState) userScope.getAttribute(sortKey);
      if (sortingState == null)
      {
        sortingState = new SortingState(new AggregateListSortingState(parameters), new UserSortingState());
        userScope.setAttribute(sortKey, sortingState);
      }
 
      // a presentation style of the container with a configured page size wins over the PagingSize parameter
      PageSizeStrategy pageSize = new ParameterPageSizeStrategy(parameters);
      // Every style whose name the properties mark as a paging size switches to the
      // presentation-style strategy, and later non-matching styles never switch back; with styles
      // [a, b] where only a is marked, the result is the presentation-style strategy, and with
      // none marked the parameter strategy stays.
      for (PresentationStyle style : container.getPresentationStyles())
      {
        pageSize = properties.isPagingSize(style.getName()) ? new PresentationStylesPageSizeStrategy(container, properties) : pageSize;
      }
      // The page size is read only when the configuration is created, so later changes to the
      // parameters do not reach a stored configuration.
      PagingState pagingState = new PagingState(pageSize.getPageSize());
      String aggregateType = parameters.getAggregateType();
      boolean showLatestOnly = parameters.isShowLatestOnly();
      config = new AggregateListConfiguration(sortingState, pagingState, aggregateType, showLatestOnly);

      sessionScope.setAttribute(configKey, config);
    }

    // Runs for both new and cached configurations, so a stored configuration always carries the
    // query of the current parameters, which may be null.
    config.setSearchQuery(parameters.getSearchQuery()); // the search query always from parameters
    
    return config;
  }

  public IAggregateListColumnDefinition[] getColumns()
  {
    return columns;
  }

  public void setColumns(IAggregateListColumnDefinition[] columns)
  {
    this.columns = columns;
  }

  public String getAggregateType()
  {
    return aggregateType;
  }

  public boolean isShowLatestOnly()
  {
    return showLatestOnly;
  }
  
  public String getSearchQuery()
  {
    return searchQuery;
  }

  public void setSearchQuery(String searchQuery)
  {
    this.searchQuery = searchQuery;
  }

  /**
   * False for null and for ""; a query made only of spaces still counts as present.
   */
  public boolean hasSearchQuery()
  {
    return searchQuery != null && !searchQuery.isEmpty();
  }
}
