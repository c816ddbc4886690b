package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IDomainDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.rule.ICondition;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.plugin.aggregatedao.container.ColumnType;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;

/**
 * Column configuration of an aggregate container.
 * 
 */
public class AggregateListColumn implements IAggregateListColumn {

  /** column type */
  public static final String TYPE = "Type"; //$NON-NLS-1$

  /** column header */
  public static final String HEADER = "Header"; //$NON-NLS-1$

  /** condition to check whether to render the column */
  public static final String VISIBLE = "Visible"; //$NON-NLS-1$

  /** metadata column */
  public static final String METADATA_COLUMN = "ColumnMetadata"; //$NON-NLS-1$

  /** action button column */
  public static final String ACTION_COLUMN = "ColumnAction"; //$NON-NLS-1$

  /** custom metadata column */
  public static final String CUSTOM_METADATA_COLUMN = "ColumnCustomMetadata"; //$NON-NLS-1$

  /** attribute containing the field type */
  public static final String FIELD = "Field"; //$NON-NLS-1$

  /** Sort order */
  public static final String ORDER_BY = "OrderBy"; //$NON-NLS-1$

  /** name of the mask call */
  public static final String MASK = "Mask"; //$NON-NLS-1$

  /** attribute containing the presentation style of the mask (attribute) */
  public static final String PRESENTATION_STYLES = "PresentationStyles"; //$NON-NLS-1$

  /** comparison operator */
  public static final String FILTER_OPERATION = "FilterOperation"; //$NON-NLS-1$

  /**
   * filter to be used from initial loading onwards. Does not affect the filter
   * value
   */
  public static final String FILTER = "Filter"; //$NON-NLS-1$

  /** name of the button rendered in the column */
  public static final String BUTTON = "Button"; //$NON-NLS-1$

  /** event that is invoked on button click */
  public static final String EVENT = "Event"; //$NON-NLS-1$

  /** parameters for event (stored as array of strings) */
  public static final String EVENT_PARAMETERS = "EventParameters"; //$NON-NLS-1$

  /** keyword for ascending field ordering */
  public static final String ASCENDING = "Ascending"; //$NON-NLS-1$

  /** keyword for descending field ordering */
  public static final String DESCENDING = "Descending"; //$NON-NLS-1$
  
  public static final String NONE = "None"; // $NON-NLS-1$

  /**
   * 0-based position of the column, taken from the element order in the container XML.
   */
  private final int columnIndex;
  
  /** TI referenced by the column header */
  private final String headerTextItem;

  /** field ordering */
  private final BooleanValue sortAscending;

  /** mask presentation style */
  private final PresentationStyle[] presentationStyles;

  /** name of the mask call */
  private final String maskCallName;

  /** name of the button */
  private final String buttonName;

  /** name of the toolbar event */
  private final String buttonEvent;

  /** parameters of the button event */
  private final String[] buttonActions;

  /** when to use this field? */
  private final ICondition visibleCondition;

  /** comparison operator */
  private final ConditionOperator filterOperator;

  /** initial filter condition (string must be parsed) */
  private final IExpression filterExpression;
  
  /** type of the column, mainly metadata, custom metadata or action button */
  private final ColumnType columnType;

  /** field for metadata columns */
  private final FieldType field;

  /** custom metadata field name */
  private final String customField;
  
  /** custom metadata field type */
  private final DataType customFieldType;

    /** storing domain reference */
  private final IDomainDefinition domain;

  /** Constructor */
  private AggregateListColumn( int columnIndex, String headerTextItem, BooleanValue sortAscending, PresentationStyle[] presentationStyles, String maskCallName, String buttonName, String buttonEvent, String[] buttonActions, ICondition visibleCondition, ConditionOperator filterOperator, IExpression filterExpression, ColumnType columnType, FieldType field, String customField, DataType customFieldType, IDomainDefinition domain ) {
    this.columnIndex = columnIndex;
    this.headerTextItem = headerTextItem;
    this.sortAscending = sortAscending;
    this.presentationStyles = presentationStyles;
    this.maskCallName = maskCallName;
    this.buttonName = buttonName;
    this.buttonEvent = buttonEvent;
    this.buttonActions = buttonActions;
    this.visibleCondition = visibleCondition;
    this.filterOperator = filterOperator;
    this.filterExpression = filterExpression;
    this.columnType = columnType;
    this.field = field;
    this.customField = customField;
    this.customFieldType = customFieldType;
    this.domain = domain;
  }

  /**
   * Parse xml definition and return column configuration based on static information, i.e. based on column type.
   * @param xmlNode Aggregate column configuration  
   * @param columnIndex Index of this column (0-based) 
   * @param metamodel configured metamodel
   * @param aggregateType Aggregate type
   * @param expressionParser Expression parser to parse filter criteria
   * @return generic metadata for column display
   */
  protected static IAggregateListColumn parse ( IXmlNode xmlNode, int columnIndex, IMetaModel metamodel, String aggregateType, IExpressionParser expressionParser ) {
    // Looked up for every column type, but only the custom metadata branch uses it.
    IAggregateDefinition aggregate = metamodel.getAggregateDefinition(aggregateType);
    String type = xmlNode.getAttribute(TYPE);
    // Type is the only mandatory attribute at this level; missing or empty text fails before any
    // other attribute is read.
    if (StringUtil.isEmpty(type)) {
      throw new InvalidStateException("Missing aggregate list parameter '" + TYPE + "'."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    String headerTextItem = xmlNode.getAttributeSafe(HEADER);
    String visibleConditionStr = xmlNode.getAttributeSafe(VISIBLE);
    // Parsed once at configuration time; null means no visibility condition was configured.
    ICondition visibleCondition = StringUtil.notEmpty(visibleConditionStr) ? expressionParser.conditionFor(visibleConditionStr) : null;

    IAggregateListColumn aggregateListColumn = null;
      
    // retrieve main column configuration based on the column type, e.g. type of field set for the column, available buttons, etc.
    final ColumnType columnType = ColumnType.forName(type);
    // Each builder reads only its own child node (ColumnMetadata, ColumnAction or
    // ColumnCustomMetadata), so settings placed under another type's node are ignored.
    if (ColumnType.METADATA.equals(columnType)) {
      aggregateListColumn = buildMetaDataColumn(columnIndex, columnType, headerTextItem, visibleCondition, xmlNode, expressionParser);
    } else if (ColumnType.ACTION.equals(columnType)) {
      aggregateListColumn = buildActionColumn(columnIndex, columnType, headerTextItem, visibleCondition, xmlNode, expressionParser);
    } else if (ColumnType.CUSTOM_METADATA.equals(columnType)) {
      aggregateListColumn = buildCustomMetadataColumn(columnIndex, aggregate, columnType, headerTextItem, visibleCondition, xmlNode, expressionParser, metamodel, aggregateType);
    } else {
      // Any column type without a branch here is rejected, so a new ColumnType needs its own
      // builder added to this chain.
      throw new IllegalArgumentException("Unsupported column type: " + columnType);
    }
    
    return aggregateListColumn;

  }

  private static IAggregateListColumn buildMetaDataColumn( int columnIndex, ColumnType type, String headerTextItem, ICondition visibleCondition, IXmlNode xmlNode, IExpressionParser expressionParser ) {
    IXmlNode metaDataNode = xmlNode.getChildSafe(METADATA_COLUMN);

    String order = metaDataNode.getAttributeSafe(ORDER_BY);
    String filter = metaDataNode.getAttributeSafe(FILTER);
    String filterOp = metaDataNode.getAttributeSafe(FILTER_OPERATION);
    String mask = metaDataNode.getAttributeSafe(MASK);
    String fieldType = metaDataNode.getAttributeSafe(FIELD);

    PresentationStyle[] presentationStyles = buildPresentationStyles(metaDataNode.getAttributeSafe(PRESENTATION_STYLES));
    // Matching ignores case, so "ascending" gives TRUE and "DESCENDING" gives FALSE. An absent or
    // unrecognised value leaves UNKNOWN, meaning no sort order is configured.
    BooleanValue sortAscending = BooleanValue.UNKNOWN;
    if (ASCENDING.equalsIgnoreCase(order)) {
      sortAscending = BooleanValue.TRUE;
    } else if (DESCENDING.equalsIgnoreCase(order)) {
      sortAscending = BooleanValue.FALSE;
    }

    // configure initial filter criteria
    IExpression filterExpression = StringUtil.notEmpty(filter) ? expressionParser.expressionFor(filter) : null;
    // Defaults to EQ when no operator is set. Otherwise the text goes to ConditionOperator.valueOf
    // unchanged, without trimming or case folding, so it must match an operator name exactly.
    ConditionOperator filterOperator = StringUtil.notEmpty(filterOp) ? ConditionOperator.valueOf(filterOp) : ConditionOperator.EQ;

    // A metadata column has no button, custom field, custom type or domain; those stay null.
    return new AggregateListColumn(columnIndex, headerTextItem, sortAscending, presentationStyles, mask, null, null, null, visibleCondition, filterOperator, filterExpression, type, FieldType.forName(fieldType), null, null, null);
  }

  private static IAggregateListColumn buildActionColumn( int columnIndex, ColumnType type, String headerTextItem, ICondition visibleCondition, IXmlNode xmlNode, IExpressionParser expressionParser ) {
    IXmlNode actionNode = xmlNode.getChildSafe(ACTION_COLUMN);

    String buttonName = actionNode.getAttributeSafe(BUTTON);
    String buttonEvent = actionNode.getAttributeSafe(EVENT);
    String buttonActionsStr = actionNode.getAttributeSafe(EVENT_PARAMETERS);
    // The parameters are split on '|' into one event parameter per token. An absent attribute
    // yields an empty array, so an action column never returns null button actions.
    String[] buttonActions = buttonActionsStr != null ? StringUtil.split(buttonActionsStr, "|") : new String[0]; //$NON-NLS-1$

    PresentationStyle[] presentationStyles = buildPresentationStyles(actionNode.getAttributeSafe(PRESENTATION_STYLES));
    // Action columns have no sort order, filter or mask. sortAscending is null here, unlike the
    // UNKNOWN default of the metadata builders, so callers must handle both.
    return new AggregateListColumn(columnIndex, headerTextItem, null, presentationStyles, null, buttonName, buttonEvent, buttonActions, visibleCondition, null, null, type, null, null, null, null);
  }

  private static IAggregateListColumn buildCustomMetadataColumn( int columnIndex, IAggregateDefinition aggregate, ColumnType type, String headerTextItem, ICondition visibleCondition, IXmlNode xmlNode, IExpressionParser expressionParser, IMetaModel metamodel, String aggregateType ) {
    IXmlNode metaDataNode = xmlNode.getChildSafe(CUSTOM_METADATA_COLUMN);

    String order = metaDataNode.getAttributeSafe(ORDER_BY);
    String filter = metaDataNode.getAttributeSafe(FILTER);
    String filterOp = metaDataNode.getAttributeSafe(FILTER_OPERATION);
    String mask = metaDataNode.getAttributeSafe(MASK);
    String customField = metaDataNode.getAttributeSafe(FIELD);
    DataType customFieldType = null;

    // validate custom field
    if (StringUtil.isEmpty(customField)) {
      throw new IllegalStateException("Custom metadata field not specified in custom metadata column");
    } else if (!aggregate.containsMetadata(customField)) {
      throw new IllegalStateException("Aggregate " + aggregate.getName() + " doesn't have a metadata named " + customField);
    }
    
    IDomainDefinition domain = null;
    IAggregateDefinition aggregateDefinition = metamodel.getAggregateDefinition(aggregateType);
    // take over the domain of the custom metadata, if any
    IMetadataDefinition customMetadata = aggregateDefinition.getMetadata(customField);
    // The domain stays null when the metadata defines none.
    if (customMetadata != null) {
      domain = customMetadata.getDomain();
    }
    
    // determine data type
    customFieldType = aggregate.getMetadata(customField).getDataType();

    PresentationStyle[] presentationStyles = buildPresentationStyles(metaDataNode.getAttributeSafe(PRESENTATION_STYLES));
    BooleanValue sortAscending = BooleanValue.UNKNOWN;
    if (ASCENDING.equalsIgnoreCase(order)) {
      sortAscending = BooleanValue.TRUE;
    } else if (DESCENDING.equalsIgnoreCase(order)) {
      sortAscending = BooleanValue.FALSE;
    }

    // configure initial filter criteria
    IExpression filterExpression = StringUtil.notEmpty(filter) ? expressionParser.expressionFor(filter) : null;
    ConditionOperator filterOperator = StringUtil.notEmpty(filterOp) ? ConditionOperator.valueOf(filterOp) : ConditionOperator.EQ;

    return new AggregateListColumn(columnIndex, headerTextItem, sortAscending, presentationStyles, mask, null, null, null, visibleCondition, filterOperator, filterExpression, type, null, customField, customFieldType, domain);
  }

  /**
   * Turns a '|'-separated list into one PresentationStyle per token, in the given order. A token
   * that is not a PresentationStyle name makes the whole column parse fail. An absent attribute
   * gives an empty array, never null.
   */
  private static PresentationStyle[] buildPresentationStyles( String strPresentationStyles ) {
    PresentationStyle[] presentationStyles = null;
    // retrieve the presentation style (mask)
    if (strPresentationStyles != null) {
      String[] tokens = StringUtil.split(strPresentationStyles, "|"); //$NON-NLS-1$
      presentationStyles = new PresentationStyle[tokens.length];

      for (int i = 0; i < tokens.length; i++) {
        presentationStyles[i] = PresentationStyle.valueOf(tokens[i]);
      }
    } else {
      presentationStyles = new PresentationStyle[0];
    }

    return presentationStyles;
  }
  
  public String getHeaderTextItem() {
    return headerTextItem;
  }
  
  public BooleanValue getSortAscending() {
    // UNKNOWN when metadata columns configure no order; null for action columns.
    return sortAscending;
  }
  
  /**
   * Do not use this method, because Aggregate lists can have several presentation styles.
   * @return throws an UnsupportedOperationException
   */
  public PresentationStyle getPresentationStyle() {
    // A single style cannot represent a column with several styles, so this always throws; use
    // getPresentationStyles.
    throw new UnsupportedOperationException("getPresentationStyle() is deprecated for aggregate lists, because aggregate list columns can have multiple presentation styles. Use getPresentationStyles() instead"); // $NON-NLS-1$
  }
  
  public PresentationStyle[] getPresentationStyles() {
    return presentationStyles;
  }
  
  public String getMaskCallName() {
    return maskCallName;
  }
  
  public String getButtonName() {
    return buttonName;
  }
  
  public String getButtonEvent() {
    return buttonEvent;
  }
  
  /**
   * Null for metadata and custom metadata columns.
   */
  public String[] getButtonActions() {
    return buttonActions;
  }
  
  public ICondition getVisibleCondition() {
    return visibleCondition;
  }
  
  /**
   * EQ by default for both metadata column types; null for action columns.
   */
  public ConditionOperator getFilterOperator() {
    return filterOperator;
  }
  
  public IExpression getFilterExpression() {
    return filterExpression;
  }
  
  public ColumnType getColumnType() {
    return columnType;
  }
  
  /**
   * Null for action and custom metadata columns.
   */
  public FieldType getFieldType() {
    return field;
  }
  
  /**
   * Set only for custom metadata columns, null otherwise.
   */
  public String getCustomField() {
    return customField;
  }

  public DataType getCustomFieldType() {
    return customFieldType;
  }

  public int getColumnIndex() {
    return this.columnIndex;
  }

  public boolean isMetadataColumn() {
    return ColumnType.METADATA.equals(this.columnType);
  }

  public boolean isCustomMetadataColumn() {
    return ColumnType.CUSTOM_METADATA.equals(this.columnType);
  }
  
  public boolean isActionColumn() {
    return ColumnType.ACTION.equals(this.columnType);
  }

  @Override
  public IDomainDefinition getDomain() {
    // Only custom metadata columns carry a domain, and only when their metadata defines one.
    return this.domain;
  }

  @Override
  public DataType getDataType() {
    // Always null; for custom metadata columns the type comes from getCustomFieldType.
    return null;
  }
}
