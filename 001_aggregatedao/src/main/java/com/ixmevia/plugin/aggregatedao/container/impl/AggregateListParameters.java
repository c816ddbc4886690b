package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.foundation.IParameters;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.xml.exception.XmlException;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.model.IContainerExpanderDefinition;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListParameters;
import com.ixmevia.plugin.aggregatedao.container.paging.PageSizeStrategy;

/**
 * Container definition.
 */
public class AggregateListParameters implements IAggregateListParameters {

  /** name of the aggregate */
  public static final String AGGREGATE_TYPE = "AggregateType"; //$NON-NLS-1$

  /** text to be rendered if list is empty */
  public static final String EMPTY_TEXT = "EmptyText"; //$NON-NLS-1$

  /** attribute receiving the id of the selected item */
  public static final String TARGET_ID_ATTRIBUTE = "TargetAttribute"; //$NON-NLS-1$
  
  /** attribute receiving the version of the selected item */
  public static final String TARGET_VERSION_ATTRIBUTE = "TargetVersionAttribute"; //$NON-NLS-1$
  
  /** Attribute to control whether to pre-filter history data initially */
  public static final String SHOW_LATEST = "ShowLatestVersionOnly"; //$NON-NLS-1$

  /** columns */
  public static final String COLUMNS = "Columns/AggregateListColumn"; //$NON-NLS-1$

  /** Paging size for the column (element may be absent in order to switch off paging) */
  public static final String PAGING_SIZE = "PagingSize"; //$NON-NLS-1$

  /** Fulltext search */
  public static final String SEARCH_QUERY = "SearchQuery"; //$NON-NLS-1$

  /** basic aggregate type integrating business data */
  private final String aggregateType;

  /** empty list text */
  private final String emptyText;

  /** target attribute for the selected id */
  private final String targetIdAttribute;
  
  /** target attribute for the selected version */
  private final String targetVersionAttribute;
  
  /** paging size (pre-defined by container definition) */
  private final int pageSize;

  /** Flag whether to display the latest version of a data object only (true) or to display all history data (false) */
  private final boolean showLatestOnly;
  
  /** configuration of columns */
  private final IAggregateListColumn[] columns;

  /** Fulltext query */
  private final String searchQuery;

  /**
   * Constructor
   */
  private AggregateListParameters(String aggregateType, String emptyText, String targetIdAttribute, String targetVersionAttribute, int pageSize, boolean showLatestOnly, IAggregateListColumn[] columns, String searchQuery) {
    this.aggregateType = aggregateType;
    this.emptyText = emptyText;
    this.targetIdAttribute = targetIdAttribute;
    this.targetVersionAttribute = targetVersionAttribute;
    this.pageSize = pageSize;
    this.showLatestOnly = showLatestOnly;
    this.columns = columns;
    this.searchQuery = searchQuery;
  }

  /**
   * Parse the 'data' parameter of the container.
   */
  public static IAggregateListParameters parseParameters( IContainerContext context ) throws RuleEngineParseException, XmlException {
    IParameters parameters = context.getParameters();
    IMetaModel metamodel = context.getMetaModel();
    // The complete list configuration arrives as one XML document in the "data" parameter.
    String aggregateListParam = parameters.getParameter("data"); //$NON-NLS-1$
    if (StringUtil.isEmpty(aggregateListParam)) {
      throw new InvalidStateException("Missing aggregate list parameter 'data'."); //$NON-NLS-1$
    }

    // parse xml attributes
    IXmlNode xmlConfig = new XmlDOMParser().parse(aggregateListParam);

    // determine aggregate type
    String aggregateType = xmlConfig.getAttributeSafe(AGGREGATE_TYPE);
    // Both checks must pass before the columns are parsed, because column parsing looks up the
    // aggregate definition by this name.
    if (aggregateType == null) {
      throw new InvalidStateException("Missing aggregate list parameter '" + AGGREGATE_TYPE + "'."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    if (!metamodel.containsAggregate(aggregateType)) {
      throw new InvalidStateException("Unknown aggregate type: " + aggregateType); //$NON-NLS-1$
    }

    // initialize expression builder
    IExpressionParser expressionParser = context.getExpressionParser();

    // check full-text query expression
    String stringQuery = xmlConfig.getAttributeSafe(SEARCH_QUERY);
    String searchQuery = null;
    // The query is an expression evaluated once against the profile while parsing, and only its
    // resulting text is kept. An unknown or empty result leaves searchQuery null, meaning no
    // full-text search.
    if (stringQuery != null) {
      IExpression expression = expressionParser.expressionFor(stringQuery);
      IValue value = expression.evaluateWith(context.getProfile());
      if ((!value.isUnknown()) && (!value.stringValue().isEmpty())) {
        searchQuery = value.stringValue();
      }
    }

    // retrieve basic settings
    // noData text
    String emptyText = xmlConfig.getAttributeSafe(EMPTY_TEXT);
    // target if clicking onto an item
    String targetIdAttribute = xmlConfig.getAttributeSafe(TARGET_ID_ATTRIBUTE);
    String targetVersionAttribute = xmlConfig.getAttributeSafe(TARGET_VERSION_ATTRIBUTE);
    // paging size
    int pageSize = PageSizeStrategy.parsePageSize(xmlConfig.getAttributeSafe(PAGING_SIZE));
    // history settings
    boolean showLatestOnly = Boolean.parseBoolean(xmlConfig.getAttributeSafe(SHOW_LATEST));

    // evaluate column configuration
    IXmlNode[] columnNodes = xmlConfig.getChildren(COLUMNS);
    // The index passed to each column is its position in the XML. With no column elements the
    // array is simply empty.
    IAggregateListColumn[] columns = new IAggregateListColumn[columnNodes.length];
    for (int i = 0; i < columnNodes.length; i++) {
      columns[i] = AggregateListColumn.parse(columnNodes[i], i, metamodel, aggregateType, expressionParser);
    }

    return new AggregateListParameters(aggregateType, emptyText, targetIdAttribute, targetVersionAttribute, pageSize, showLatestOnly, columns, searchQuery);
  }

  /**
   * Checks if the given definition contains a full text query
   * @return <code>true</code> if the definition uses a full text query,
   *         <code>false</code> otherwise
   */
  public static boolean hasFullTextQuery( IContainerExpanderDefinition definition ) {
    // Only checks that the SearchQuery attribute is present and non-empty. The expression is not
    // evaluated, so this can return true even when parseParameters ends up with no search query.
    ITypedParameters parameters = definition.getParameters();
    String data = parameters.getParameter("data");
    IXmlNode xmlConfig = new XmlDOMParser().parse(data);
    String stringQuery = xmlConfig.getAttributeSafe(SEARCH_QUERY);
    if (stringQuery != null && !stringQuery.isEmpty()) {
      return true;
    }
    return false;
  }


  public String getAggregateType() {
    return aggregateType;
  }

  public String getEmptyText() {
    return emptyText;
  }

  public String getTargetIdAttribute() {
    return targetIdAttribute;
  }

  public String getTargetVersionAttribute() {
    return targetVersionAttribute;
  }

  public int getPageSize() {
    return pageSize;
  }

  public boolean isShowLatestOnly() {
    return showLatestOnly;
  }

  public IAggregateListColumn[] getColumns() {
    return columns;
  }

  /**
   * Null when no query is configured or its evaluated text was unknown or empty.
   */
  public String getSearchQuery() {
    return searchQuery;
  }

}
