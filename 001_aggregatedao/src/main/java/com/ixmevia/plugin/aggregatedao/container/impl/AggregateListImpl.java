/*
 * Builds a paged, sortable and filterable table of aggregates inside a given container, along with
 * the search, limit and navigation controls around it. expand is the entry point: it checks the
 * user's roles and calls initialize, which fills the per-call state (config, column definitions,
 * criteria, visibleColumnCount, simpleFiltering). It then queries the repository and appends a
 * header, the table body, an optional empty message and a footer. The builder methods read that
 * shared state, so they are only valid after initialize has run in the same expand call. Every
 * interactive element gets a callback from the callback factory, and most of those callbacks
 * receive the same config object.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.RendererProperty;
import com.ixmevia.interactions.composer.model.TextElement;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.framework.container.list.state.PagingState;
import com.ixmevia.interactions.framework.container.list.state.Sorting;
import com.ixmevia.interactions.framework.container.model.table.TableBuilder;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IDomainDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.IMaskCall;
import com.ixmevia.interactions.portal.InvocationType;
import com.ixmevia.interactions.profile.model.Domain;
import com.ixmevia.plugin.aggregatedao.config.AggregateListProperties;
import com.ixmevia.plugin.aggregatedao.container.ColumnType;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumnDefinition;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListParameters;
import com.ixmevia.plugin.aggregatedao.container.ICallbackFactory;
import com.ixmevia.plugin.aggregatedao.container.INavigationCallback;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.model.Metadata;
import com.ixmevia.plugin.aggregatedao.repository.AggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.AggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Internal implementation class for creating aggregation lists from container invocation.
 */
public class AggregateListImpl {

    /**
     * Key for default clear button text.
     */
    public static final String MESSAGE_CLEAR = "paging.clear";

    /**
     * Key for default page text.
     */
    public static final String MESSAGE_PAGE = "paging.page";

    /**
     * Key for default paging feedback text
     */
    public static final String MESSAGE_FEEDBACK = "paging.feedback";

    /**
     * Key for default paging limit applied feedback text.
     */
    public static final String MESSAGE_LIMIT_APPLIED_FEEDBACK = "paging.limit.applied.feedback";

    /**
     * Key for default paging limit applied button text.
     */
    public static final String MESSAGE_LIMIT_APPLIED_BUTTON = "paging.limit.applied.button";

    /**
     * Key for default paging limit ignored feedback text.
     */
    public static final String MESSAGE_LIMIT_IGNORED_FEEDBACK = "paging.limit.ignored.feedback";

    /**
     * Key for default paging limit ignored button text.
     */
    public static final String MESSAGE_LIMIT_IGNORED_BUTTON = "paging.limit.ignored.button";

    /**
     * Key for default 'show all' text.
     */
    public static final String MESSAGE_SHOW_ALL = "search.show.all";

    /**
     * Key for default 'show unknown' text.
     */
    public static final String MESSAGE_SHOW_UNKNOWN = "search.show.unknown";

    /**
     * Key for default 'show true' text.
     */
    public static final String MESSAGE_SHOW_TRUE = "search.show.true";

    /**
     * Key for default 'show false' text.
     */
    public static final String MESSAGE_SHOW_FALSE = "search.show.false";

    /**
     * Key for default select all link text
     */
    public static final String MESSAGE_SELECT_ALL = "search.select.all";

    /**
     * Key for default text for filling in today in date field
     */
    public static final String MESSAGE_TODAY = "search.today";

    /**
     * Key for default text for filling in the current date and time in dateTime field
     */
    public static final String MESSAGE_NOW = "search.now";

    /**
     * Receives errors from failed mask applications and from a paging message that cannot be split
     * around its placeholder.
     */
    private static final Logger LOG = LogFactory.getLogger(AggregateListImpl.class);

    /**
     * Names of the three sub-containers that expand appends in the order header, body, footer;
     * LIST_BODY is also the name handed to the TableBuilder.
     */
    public static final String LIST_HEADER = "list_header";
    public static final String LIST_BODY = "list_body";
    public static final String LIST_FOOTER = "list_footer";

    /**
     * parameters and repository are fixed at construction, while config and criteria are replaced
     * on every initialize, so one instance reflects only its latest expand call.
     */
    private final IAggregateListParameters parameters;
    private final IAggregateRepository repository;
    private IContainerContext context;
    private AggregateListConfiguration config;
    private IAggregateCriteria criteria;
    private AggregateListProperties properties;
    private ICallbackFactory callbackFactory;
    /**
     * Counted in initialize and passed to TableBuilder as its column count; it must equal the
     * number of header cells that createTableHeader adds, which holds because both use the same
     * isVisible flag.
     */
    private int visibleColumnCount;
    /**
     * Set by checkSimpleFiltering during initialize and read by createSearchField to mark each
     * search container.
     */
    private boolean simpleFiltering;

    /**
     * Create an aggregate list implementation with the default callback factory. The configuration contains parameters
     * from the calling model, list properties, container context and repository.
     * 
     * @param parameters
     *            model parameters, must not be <code>null</code>
     * @param properties
     *            list configuration, must not be <code>null</code>
     * @param context
     *            the container context, must not be <code>null</code>
     * @param repository
     *            aggregate repository, must not be <code>null</code>
     */
    public AggregateListImpl(IAggregateListParameters parameters, AggregateListProperties properties,
        IContainerContext context, IAggregateRepository repository) {
        // Same contract as the full constructor, with a DefaultCallbackFactory supplying all
        // callbacks.
        this(parameters, properties, context, repository, new DefaultCallbackFactory());
    }

    /**
     * Create an aggregate list implementation. The configuration contains parameters
     * from the calling model, list properties, container context and repository.
     * 
     * @param parameters
     *            model parameters, must not be <code>null</code>
     * @param properties
     *            list configuration, must not be <code>null</code>
     * @param context
     *            the container context, must not be <code>null</code>
     * @param repository
     *            aggregate repository, must not be <code>null</code>
     * @param callbackFactory
     *            the factory used to construct any required callbacks
     */
    public AggregateListImpl(IAggregateListParameters parameters, AggregateListProperties properties,
        IContainerContext context, IAggregateRepository repository, ICallbackFactory callbackFactory) {
        // Arguments are checked in declaration order and the first null one decides the exception
        // message; no field is assigned unless all five are non-null.
        if (parameters == null) {
            throw new IllegalArgumentException(
                "Unable to construct an aggregate list implementation with an empty configuration.");
        } else if (properties == null) {
            throw new IllegalArgumentException("Aggregate list properties must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Container context must not be null");
        } else if (repository == null) {
            throw new IllegalArgumentException("Repository must not be null");
        } else if (callbackFactory == null) {
            throw new IllegalArgumentException("Callback factory must not be null");
        } else {
            this.parameters = parameters;
            this.properties = properties;
            this.context = context;
            this.repository = repository;
            this.callbackFactory = callbackFactory;
        }
    }

    private void initialize(Container container) {
        // Config comes from the container, context, parameters and properties on each call, and it
        // carries the paging, sorting and search state that the callbacks receive.
        this.config = AggregateListConfiguration.acquireInstance(container, context, parameters, properties);
        // One definition is kept per configured column, invisible ones included, so position i in
        // config.getColumns() matches parameters.getColumns()[i]; sort button names and sorting
        // lookups rely on that position.
        List<IAggregateListColumnDefinition> definitions = new ArrayList<IAggregateListColumnDefinition>(16);
        IAggregateListColumn[] columns = parameters.getColumns();

        visibleColumnCount = 0;
        for (int i = 0; i < columns.length; i++) {
            // Filter expressions are evaluated against the current user profile on every expand; a
            // column without one gets a null filter value.
            IValue filterValue = evaluateFilterExpression(columns[i]);
            boolean visible =  isVisibleColumn(columns[i]);
            AggregateListColumnDefinition definition = new AggregateListColumnDefinition( columns[i],  filterValue, visible);

            definitions.add(definition);
            if (visible) {
                visibleColumnCount++;
            }
        }

        // Columns must be stored on config before createCriteria runs, because the criteria are
        // built from config.
        config.setColumns(definitions.toArray(new IAggregateListColumnDefinition[definitions.size()]));

        this.criteria = createCriteria(config, properties);
        // Runs after the criteria are built and only inspects the container's presentation styles.
        checkSimpleFiltering(container);
    }

    private IValue evaluateFilterExpression(IAggregateListColumn col) {
        // A null result stands for "no filter on this column".
        if (col.getFilterExpression() != null)
            return col.getFilterExpression()
                    .evaluateWith(context.getProfile());
        
        return null;
    }

    private boolean isVisibleColumn(IAggregateListColumn col) {
        // Columns with no visible condition are always shown; otherwise the condition is evaluated
        // against the profile with BooleanValue.FALSE passed as its second argument.
        if (col.getVisibleCondition() != null)
            return col.getVisibleCondition()
                .evaluateConditionWith(context.getProfile(), BooleanValue.FALSE)
                .booleanValue();

        return true;
    }

    private boolean isSortableColumn(IAggregateListColumn col, boolean readOnly) {
        // In a read-only container no header gets a sort button or a search field; otherwise only
        // METADATA and CUSTOM_METADATA columns qualify, so ACTION columns are never sortable.
        if (readOnly)
            return false;

        return ColumnType.METADATA.equals(col.getColumnType())
                || ColumnType.CUSTOM_METADATA.equals(col.getColumnType());
    }

    /**
     * Expands the container.
     * @param container the container to expand
     * 
     * @return the expanded container, never <code>null</code>.
     */
    public Container expand(Container container) {
        // The definition is looked up by the aggregate type configured in parameters, not by the
        // types of the rows returned.
        IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition(parameters.getAggregateType());
        // Users holding none of the definition's roles get the container back untouched;
        // initialize and the repository are not reached.
        if (!aggregateDefinition.hasAnyRole(context.getSessionScope().getActiveUser().getRoles())) {
            return container;
        }

        initialize(container);
        // First query; its paging window comes from the criteria built out of the current config.
        AggregateResult result = repository.findByCriteria(this.criteria);

        // Shortcut for a list that is genuinely empty: no user filters, valid criteria, and a
        // reported total of 0. Only the plain empty text is added, with no style and no header,
        // table or footer.
        if (!criteria.hasUserFilters() && criteria.isValid() && result.isTotalAvailable() && result.getTotal() == 0
            && criteria.isValid()) { // Repository wasn't limited so we can check if nothing is found.
            container.addElement(createEmptyMessage(null));
            return container;
        }

        // Handles a page that has gone empty, e.g. page 3 of a list that now fits on 2 pages. It
        // steps back one page and queries again, and the criteria must be rebuilt because they
        // read the paging state from config.
        if (result.getAggregates().size() == 0 && this.config.getPagingState().hasPreviousPage()) {
            this.config.getPagingState().navigate(this.config.getPagingState().getCurrentPage() - 1); // new page will be always valid

            this.criteria = createCriteria(config, properties);
            result = repository.findByCriteria(this.criteria);
        }

        // The paging state's record total is updated only when the repository reports one;
        // otherwise the earlier total stays and drives totalPages in the footer.
        if (result.isTotalAvailable()) {
            this.config.getPagingState().setTotalRecords(result.getTotal());
        }

        // The header needs limitReached and total to decide whether to show the limit notice.
        container.addElement(createListHeader(result.isLimitReached(), result.getTotal()));
        container.addElement(createListBody(container, result));

        // An empty page that got past the shortcut (for example, user filters that match nothing)
        // still gets header and table, and the empty text with the al-empty-message style is
        // placed after the table.
        if (result.getAggregates().size() == 0) {
            container.addElement(createEmptyMessage(PresentationStyle.valueOf("al-empty-message")));
        }

        // The footer takes the number of rows actually shown so that it can compute the record
        // range.
        container.addElement(createListFooter(result.getAggregates().size()));
        return container;

    }

    private void checkSimpleFiltering(Container container) {
        // The flag is reset first so that a previous expand cannot leave it set; it becomes true
        // only if a container style is named exactly simple_filtering.
        setSimpleFiltering(false);
        String simpleStyle = buildSimpleFilteringPresentationStyle();
        for (PresentationStyle style : container.getPresentationStyles()) {
            if (StringUtil.equal(style.getName(), simpleStyle)) {
                setSimpleFiltering(true);
                break;
            }
        }
    }

    private String buildSimpleFilteringPresentationStyle() {
        return "simple_filtering";
    }

    private Element createListHeader(boolean limitReached, int total) {
        Container result = new Container(LIST_HEADER);

        // A single free-text search field is prefilled with the JSON search kept in config, and
        // refresh is set so that an edit triggers the search callback registered below.
        Field searchField = new Field(qualify("search"), DataType.STRING, false, null, null);
        searchField.setRefresh(true);
        searchField.setValue(StringValue.valueOf(config.getJsonSearch()));
        result.addElement(searchField);
        context.registerCallback(searchField, this.callbackFactory.createSearchCallback(config), InvocationType.ON_EVENT);

        // The notice appears either when the repository says its limit was hit, or when a limit is
        // configured and the unlimited total exceeds it. Example: with limit 100, a limited query
        // gives the "applied" texts, and an unlimited query returning 250 gives the "ignored"
        // texts.
        if (limitReached || (properties.hasLimit() && total > properties.getLimit())) {
            IMultilingualText msg = null;
            IMultilingualText caption = null;

            if (limitReached) {
                // Only the applied-feedback message gets a parameter, the configured limit as a
                // string.
                String[] params = { String.valueOf(properties.getLimit()) };
                msg = context.getProject().getMessage( MESSAGE_LIMIT_APPLIED_FEEDBACK, params);
                caption = context.getProject().getMessage(MESSAGE_LIMIT_APPLIED_BUTTON);
            } else {
                msg = context.getProject().getMessage(MESSAGE_LIMIT_IGNORED_FEEDBACK);
                caption = context.getProject().getMessage(MESSAGE_LIMIT_IGNORED_BUTTON);
            }

            Container limitContainer = new Container("limitContainer");
            limitContainer.addElement(new Asset(null, null, msg));

            // The show-all button shares the limit container with the feedback text and refreshes
            // through the show-all callback built from config.
            Button button = new Button(qualify("showAll"), caption);
            button.setRefresh(true);
            limitContainer.addElement(button);
            result.addElement(limitContainer);
            context.registerCallback(button, this.callbackFactory.createShowAllCallback(config), InvocationType.ON_EVENT);
        }
        
        // The renderer gets the container name as a property of the header.
        result.setProperty("containerName", new com.ixmevia.interactions.composer.model.RendererProperty(context.getContainerName()));
        
        return result;
    }

    private Element createListBody(Container container, AggregateResult result) {
        // The table is sized by the visible column count computed in initialize.
        TableBuilder builder = new TableBuilder(LIST_BODY, visibleColumnCount);

        // Header cells are built even when there are no rows, so column titles, sorting and search
        // stay available on an empty page.
        createTableHeader(builder, container.isReadonly());

        if (result.getAggregates().size() > 0) {
            createTableRows(builder, result);
        }

        Container tableContainer = builder.toContainer();
        return tableContainer;
    }

    private Element createListFooter(int displayedRecordCount) {
        Container result = new Container(LIST_FOOTER);

        PagingState state = config.getPagingState();
        int currentPage = state.getCurrentPage();
        int totalPages = state.getTotalPages();

        // recordStart is 0-based, so the feedback shows a 1-based range. Example: recordStart 20
        // with 10 rows and 57 records gives start 21, end 30, total 57.
        int recordStart = state.getRecordStart(); // 0 based
        int recordEnd = recordStart + displayedRecordCount;
        int totalRecords = state.getTotalRecords();

        // First (<<)
        result.addElement(this.createNavigationButton(this.qualify("first"), "<<", currentPage > 1, INavigationCallback.FIRST, "pagination"));
        // Previous (<)
        result.addElement(this.createNavigationButton(this.qualify("prev"), "<", currentPage > 1, INavigationCallback.PREVIOUS, "pagination"));

        // Footer order is first, previous, page selector, next, last, then clear and feedback.
        // First and previous are disabled on page 1, and next and last are disabled once
        // currentPage reaches totalPages.
        result.addElement(this.createPagingContainer( currentPage, totalPages));

        // Next
        result.addElement(this.createNavigationButton(this.qualify("next"), ">", currentPage < totalPages, INavigationCallback.NEXT, "pagination"));
        // Last
        result.addElement(this.createNavigationButton(this.qualify("last"), ">>", currentPage < totalPages, INavigationCallback.LAST, "pagination"));

        // Clear
        Button clearButton = new Button(this.qualify("clear"), context.getProject().getMessage(MESSAGE_CLEAR));
        clearButton.setRefresh(true);
        result.addElement(clearButton);
        // Clear is always present and enabled, and its callback gets the same config as the other
        // controls.
        context.registerCallback(clearButton, this.callbackFactory.createClearSearchCallback(config), InvocationType.ON_EVENT);

        // No range feedback is added when the page shows no rows, because start would be greater
        // than end.
        if (displayedRecordCount != 0) {
            result.addElement(createPagingFeedback(recordStart + 1, recordEnd, totalRecords));
        }

        return result;
    }

    private void createTableHeader(TableBuilder builder, boolean readOnly) {
        // i counts positions among all columns, including invisible ones, and is passed to the
        // header cell, where it names the sort button and selects the sorting state.
        IAggregateListColumnDefinition[] columns = config.getColumns();

        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isVisible()) {
                builder.addHeaderCell(this.createTableHeaderCell(i, columns[i].getConfig(), readOnly));

                // The column's presentation styles go onto the header cell that was just added.
                for (PresentationStyle style : columns[i].getConfig().getPresentationStyles()) {
                    builder.addHeaderCellPresentationStyle(style);
                }
            }
        }
    }

    private void createTableRows(TableBuilder builder, AggregateResult result) {
        List<Aggregate> aggregates = result.getAggregates();

        for (Aggregate aggregate : aggregates) {
            // Each aggregate opens a new row, and cells are added for visible columns in the same
            // order as the header so that cells line up under their headings.
            builder.addRow();
            for (IAggregateListColumnDefinition col : config.getColumns()) {
            	IAggregateListColumn aggregateListColumn = col.getConfig();
                if (col.isVisible()) {
                    // METADATA and CUSTOM_METADATA columns render as text assets, while ACTION
                    // columns render as a per-row button.
                    if (ColumnType.METADATA.equals(aggregateListColumn.getColumnType())) {
                        builder.addRowCell(new Asset(null, null, this.getMetadataRowContent(aggregate, aggregateListColumn)));
                    } else if (ColumnType.ACTION.equals(aggregateListColumn.getColumnType())) {
                        builder.addRowCell(this.createActionButton(aggregate, aggregateListColumn));
                    } else if (ColumnType.CUSTOM_METADATA.equals(aggregateListColumn.getColumnType())) {
                        builder.addRowCell(new Asset(null, null, this.getCustomMetadataRowContent(aggregate, aggregateListColumn)));
                    }

                    for (PresentationStyle style : aggregateListColumn.getPresentationStyles()) {
                        builder.addRowCellPresentationStyle(style);
                    }
                }
            }
        }
    }

    private IMultilingualText getMetadataRowContent(Aggregate aggregate, IAggregateListColumn col) {
        FieldType type = col.getFieldType();
        // The mask is resolved only when a mask call name is set; a null mask makes applyMask fall
        // back to plain formatting.
        IMaskCall mask = null;
        if (!StringUtil.isEmpty(col.getMaskCallName())) {
            mask = context.getMaskManager().getMaskCall(col.getMaskCallName());
        }

        // Each built-in field is wrapped in its typed value before masking, e.g. the ID as an
        // IntegerValue and creation date as a DateTimeValue; any other FieldType throws
        // IllegalArgumentException.
        if (FieldType.ID.equals(type)) {
            return this.applyMask(mask, IntegerValue.valueOf(aggregate.getAggregateId()));

        } else if (FieldType.TYPE.equals(type)) {
            return this.applyMask(mask, StringValue.valueOf(aggregate.getType()));

        } else if (FieldType.CREATION_DATE.equals(type)) {
            return this.applyMask(mask, DateTimeValue.valueOf(aggregate.getCreationDate()));
            
        } else if (FieldType.CREATED_BY_USERNAME.equals(type)) {
            return applyMask(mask, StringValue.valueOf(aggregate.getCreatedByUsername()));

        } else if (FieldType.CREATED_BY_ID.equals(type)) {
            return applyMask(mask, StringValue.valueOf(aggregate.getCreatedById()));

        } else if (FieldType.LAST_UPDATED.equals(type)) {
            return applyMask(mask, DateTimeValue.valueOf(aggregate.getLastUpdated()));
            
        } else if (FieldType.LAST_UPDATED_BY_USERNAME.equals(type)) {
            return applyMask(mask, StringValue.valueOf(aggregate.getLastUpdatedByUsername()));

        } else if (FieldType.LAST_UPDATED_BY_ID.equals(type)) {
            return applyMask(mask, StringValue.valueOf(aggregate.getLastUpdatedById()));
            
        } else if (FieldType.VERSION.equals(type)) {
            return applyMask(mask, IntegerValue.valueOf(aggregate.getVersion()));

        } else {
            throw new IllegalArgumentException("Unknown metadata type:" + type);
        }
    }

    private IMultilingualText getCustomMetadataRowContent( Aggregate aggregate, IAggregateListColumn col) {
        String name = col.getCustomField();
        IMaskCall mask = null;
        if (!StringUtil.isEmpty(col.getMaskCallName())) {
            mask = context.getMaskManager().getMaskCall(col.getMaskCallName());
        }
        // Custom metadata is described by the row aggregate's own type, so rows of different types
        // each use their own definition and domain.
        IAggregateDefinition aggregateDefinition = this.context.getMetaModel().getAggregateDefinition(aggregate.getType());
        IMetadataDefinition metadataDefinition = aggregateDefinition.getMetadata( name);
        IDomainDefinition domainDefinition = metadataDefinition.getDomain();

        // A multi-valued field can yield several entries, and an empty list leads to an empty cell
        // further down.
        List<Metadata> metadataList = aggregate.getMetadata(name);
        // The definition's data type picks which typed getter is read from each Metadata entry; an
        // unsupported type throws.
        DataType type = metadataDefinition.getDataType();

        List<IMultilingualText> values = new ArrayList<IMultilingualText>();
        for (Metadata metadata : metadataList) {
            IPrimitiveValue  value;
            if (DataType.BOOLEAN.equals(type)) {
                value = BooleanValue.valueOf(metadata.getBooleanValue());

            } else if (DataType.CURRENCY.equals(type)) {
                value = com.ixmevia.interactions.foundation.types.Currency.valueOf(metadata.getCurrencyValue());

            } else if (DataType.DATE.equals(type)) {
                value = DateValue.valueOf(metadata.getDateValue());

            } else if (DataType.DATETIME.equals(type)) {
                value = DateTimeValue.valueOf(metadata.getDateTimeValue());

            } else if (DataType.INTEGER.equals(type)) {
                value = IntegerValue.valueOf(metadata.getIntValue());

            } else if (DataType.NUMBER.equals(type)) {
                value = NumberValue.valueOf(metadata.getNumberValue());

            } else if (DataType.PERCENTAGE.equals(type)) {
                value = com.ixmevia.interactions.foundation.types.Percentage.valueOf(metadata.getPercentageValue());

            } else if (DataType.STRING.equals(type)) {
                value = StringValue.valueOf(metadata.getStringValue());

            } else {
                throw new IllegalArgumentException("Unknown custom metadata type:" + type);
            }
            // Each value is turned into display text through the mask, the domain or the
            // formatter, in that order of preference.
            values.add(this.getValueDisplayText(value, mask, domainDefinition));
        }

        if (values.size() == 0) {
            return new MultilingualText("");
        } else {
            // Values are resolved in the current language, falling back to the project default,
            // and joined with ", "; e.g. two values "A" and "B" give the single string "A, B".
            String defaultLanguageCode = context.getProject().getDefaultLanguage().getCode();
            String languageCode = context.getCurrentLanguage().getCode();
            String stringResult = values.get(0).getValue(languageCode, defaultLanguageCode);

            for (int i = 1; i < values.size(); i++) {
                stringResult += ", " + values.get(i).getValue(languageCode, defaultLanguageCode);
            }
            return new MultilingualText(stringResult);
        }
    }

    private IMultilingualText getValueDisplayText( IPrimitiveValue value, IMaskCall mask, IDomainDefinition domainDefinition) {
        // A mask takes precedence, so the domain is not consulted when a mask is configured.
        if (mask != null) {
            return applyMask(mask, value);
        }
        // Arrays.binarySearch expects getSortedValues to be ordered by the values' natural
        // ordering. On a hit the domain's own value object is formatted; on a miss, or for an
        // unknown value, the raw value is formatted.
        if (domainDefinition != null && !value.isUnknown()) {
            IPrimitiveValue[] values = domainDefinition.getSortedValues();
            int valueIndex = Arrays.binarySearch(values, value);

            return new MultilingualText(this.formatValue(valueIndex >= 0 ? values[valueIndex] : value));
        } else {
            return new MultilingualText(this.formatValue(value));
        }
    }

    /**
     * This String variant resolves the mask by the column's mask call name and is used for the
     * boolean search labels. Any exception is logged and defaultValue returned, and defaultValue
     * is also returned when no mask is named.
     */
    private String applyMask(IAggregateListColumn col, IPrimitiveValue value, String defaultValue) {
        String maskCallName = col.getMaskCallName();
        if (!StringUtil.isEmpty(maskCallName)) {
            try {
                IMaskCall call = this.context.getMaskManager().getMaskCall(maskCallName);

                return call.apply(value)
                    .getValue(context.getCurrentLanguage().getCode(), context.getProject().getDefaultLanguage().getCode());
            } catch (Exception e) {
                String msg = String.format("Mask %s could not be applied to %s", maskCallName, value);
                LOG.error(msg, e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Exceptions thrown by the mask are logged rather than propagated, and the cell then shows the
     * value formatted without a mask.
     */
    private IMultilingualText applyMask(IMaskCall mask, IPrimitiveValue value) {
        if (mask != null) {
            try {
                return mask.apply(value);
            } catch (Exception e) {
                LOG.error(String.format("Unable to apply mask %s to value %s", mask, value), e);
            }
        }
        return new MultilingualText(this.formatValue(value));
    }

    private String formatValue(IPrimitiveValue value) {
        // Formatting uses the current language code and that language's default formatter.
        return value.getDisplayValue(context.getCurrentLanguage().getCode(), context.getCurrentLanguage().getDefaultFormatter());
    }

    private Element[] createTableHeaderCell(int index, IAggregateListColumn column, boolean readOnly) {
        List<Element> result = new ArrayList<Element>(2);

        // The header text item is optional; without it the cell holds only the sort button and
        // search field, or nothing at all for a non-sortable column.
        String textItemName = column.getHeaderTextItem();
        if (!StringUtil.isEmpty(textItemName)) {
            TextItem textItem = context.getElementComposer().expandText(textItemName);
            result.add(textItem);
        }

        if(this.isSortableColumn(column, readOnly)) {
            Button sortButton = this.createSortButton(index, column);
            result.add(sortButton);

            result.add(this.createSearchField(column));
        }

        return result.toArray(new Element[result.size()]);
    }

	private Button createSortButton(int index, IAggregateListColumn column) {
		// The button is named after the column position and has a blank caption; its look comes
		// from the "sort" style, plus a direction style when the column is sorted.
		Button sortButton = new Button(qualify("sort_" + index), new MultilingualText(" "));
		sortButton.setRefresh(true);
		sortButton.addPresentationStyle(PresentationStyle.valueOf("sort"));

		// A null Sorting means the column is not part of the current sort, so only the base "sort"
		// style applies.
		Sorting sort = this.config.getSortingState().getSortingByColumn(index);
		if(sort != null) {
			sortButton.addPresentationStyle(PresentationStyle.valueOf(sort.isAscending() ? "ascending" : "descending"));
		}
		// The sort callback receives the column position and config, which holds the sorting state
		// read above.
		context.registerCallback(sortButton, this.callbackFactory.createSortCallback(index, config), InvocationType.ON_EVENT);
		return sortButton;
	}

    private Element createSearchField(IAggregateListColumn column) {
        // The search container and field are named with column.getColumnIndex(), not with the
        // header position used for the sort button.
        Container container = new Container(qualify("searchContainer_" + column.getColumnIndex()));
        Field searchField = null;
        DataType type = null;

        // Built-in metadata search fields take their data type from the FieldType, are
        // single-valued, and pick a content style named after that type.
        if (column.isMetadataColumn()) {
            FieldType field = column.getFieldType();

            type = field.getDataType();
            searchField = new Field(qualify("search_" + column.getColumnIndex()), field.getDataType(), false, null, null);
            container.setContentStyle(ContentStyle.valueOf("al_search_" + searchField.getDataType().getName()));

        } else if (column.isCustomMetadataColumn()) {
            String customField = column.getCustomField();
            // Custom search fields use the definition under the parameters' aggregate type, and
            // they are multi-valued exactly when the definition is.
            IMetadataDefinition definition = context.getMetaModel().getAggregateDefinition(parameters.getAggregateType()).getMetadata(customField);

            type = definition.getDataType();
            boolean multivalue = definition.isMultiValued();

            searchField = new Field(qualify("search_" + column.getColumnIndex()), type, multivalue, null, null);
            // A column with a domain gets the generic domain content style and a Domain on the
            // field instead of the type-specific style.
            if(column.getDomain()!=null) {
                container.setContentStyle(ContentStyle.valueOf("al_search_domain"));
                searchField.setDomain(new Domain(column.getDomain()));
            } else {
                container.setContentStyle(ContentStyle.valueOf("al_search_" + searchField.getDataType().getName()));
            }
        }

        // The title property is the first non-empty text node of the header text item in the
        // current language; non-text nodes are skipped.
        if (!StringUtil.isEmpty(column.getHeaderTextItem())) {
            TextItem textItem = context.getElementComposer().expandText(column.getHeaderTextItem());
            if (textItem != null) {
                TextElement[] elements = textItem.getNodes(context.getCurrentLanguage().getCode());
                for (TextElement element : elements) {
                    if ((element instanceof TextNode) && !StringUtil.isEmpty(((TextNode) element).getText())) {
                        container.setProperty("title", new RendererProperty(((TextNode) element).getText()));
                        break;
                    }
                }
            }
        }

        // The "simple" property is set only when the container carries the simple_filtering style.
        if (isSimpleFiltering()) {
            container.setProperty("simple", new RendererProperty(true));
        }

        // Localized labels are passed to the renderer as properties, each resolved with the
        // project default language as fallback.
        container.setProperty("index", new RendererProperty(column.getColumnIndex()));
        container.setProperty("containerName", new com.ixmevia.interactions.composer.model.RendererProperty(context.getContainerName()));
        container.setProperty("showAll", new RendererProperty(getMessageAsString(MESSAGE_SHOW_ALL)));
        container.setProperty("showUnknown", new RendererProperty(getMessageAsString(MESSAGE_SHOW_UNKNOWN)));
        // Only the domain branch adds the field element itself. The boolean branch labels true and
        // false through the column's mask when it has one, and otherwise through the default
        // show-true and show-false messages.
        if (searchField.getDomain() != null) {
            container.setProperty("selectAll", new RendererProperty(getMessageAsString(MESSAGE_SELECT_ALL)));
            container.addElement(searchField);
        } else if (DataType.BOOLEAN.equals(type)) {
            container.setProperty("showTrue", new RendererProperty(this.applyMask(column, BooleanValue.TRUE, getMessageAsString(MESSAGE_SHOW_TRUE))));
            container.setProperty("showFalse", new RendererProperty(this.applyMask(column, BooleanValue.FALSE, getMessageAsString(MESSAGE_SHOW_FALSE))));
        } else if (DataType.DATE.equals(type)) {
            container.setProperty("today", new com.ixmevia.interactions.composer.model.RendererProperty(getMessageAsString(MESSAGE_TODAY)));
        } else if (DataType.DATETIME.equals(type)) {
            container.setProperty("today", new com.ixmevia.interactions.composer.model.RendererProperty(getMessageAsString(MESSAGE_TODAY)));
            container.setProperty("now", new com.ixmevia.interactions.composer.model.RendererProperty(getMessageAsString(MESSAGE_NOW)));
        }

        return container;
    }

    private Button createActionButton(Aggregate aggregate, IAggregateListColumn column) {
        // The button template is expanded by name, and the column then overrides its event name
        // and actions.
        Button button = context.getElementComposer().expandButton(column.getButtonName());
        button.setEventName(column.getButtonEvent());
        button.setActions(column.getButtonActions());

        // When a target id attribute is configured, a callback built from this row's aggregate id
        // and a reference to that attribute is registered on the button.
        if (!StringUtil.isEmpty(this.parameters.getTargetIdAttribute())) {
            AttributeReference idRef = new AttributeReference(this.parameters.getTargetIdAttribute());
            context.registerCallback(button, this.callbackFactory.createActionCallback(aggregate.getAggregateId(), idRef),
                    InvocationType.ON_EVENT);
        }

        // The version gets its own callback on the same button when a target version attribute is
        // set, so a button can carry both callbacks.
        if (!StringUtil.isEmpty(this.parameters.getTargetVersionAttribute())) {
            AttributeReference versionRef = new AttributeReference(this.parameters.getTargetVersionAttribute());
            context.registerCallback(button, this.callbackFactory.createActionCallback(aggregate.getVersion(), versionRef),
                    InvocationType.ON_EVENT);
        }

        for (PresentationStyle style : column.getPresentationStyles()) {
            button.addPresentationStyle(style);
        }
        return button;
    }

    private Element createNavigationButton(String name, String caption, boolean enabled, int action, String presentationStyle) {
        Button button = new Button( name, new MultilingualText(caption));
        // A disabled control is made read-only rather than left out, which keeps the footer layout
        // the same on every page; the action constant tells the navigation callback which move to
        // make.
        button.setReadonly(!enabled);
        button.setRefresh(true);
        button.setPresentationStyle(PresentationStyle.valueOf(presentationStyle));
        context.registerCallback(button, this.callbackFactory.createNavigationCallback(config, action), InvocationType.ON_EVENT);

        return button;
    }

    private Element createPagingContainer(int current, int total) {
        Field field = new Field( qualify("pageSelector"), DataType.INTEGER, false, null, null);
        field.setRefresh(true);
        // The selector shows the current page, and its PAGE_NUMBER callback navigates to whatever
        // number the user enters.
        field.setValue(IntegerValue.valueOf(current));
        // action PAGE_NUMBER: navigate to the page entered in the selector field
        context.registerCallback(field, this.callbackFactory.createNavigationCallback(config, INavigationCallback.PAGE_NUMBER), InvocationType.ON_EVENT);

        // A freshly generated GUID acts as a placeholder unlikely to occur in any message text.
        // The message receives it as the first parameter and the total page count as the second,
        // and the rendered text is split around it; e.g. a text rendered as "Page X of 7", with X
        // the GUID, splits into "Page " and " of 7".
        String separator = GUID.generate().getValue();
        String[] params = { separator, String.valueOf(total) };
        IMultilingualText text = context.getProject().getMessage( MESSAGE_PAGE, params);
        String str = text.getValue(context.getCurrentLanguage().getCode());

        String[] tokens = StringUtil.split(str, separator);
        Asset prefix = null;
        Asset suffix = null;

        // Exactly two pieces are needed. If the placeholder is missing or appears twice, an error
        // is logged and empty texts surround the field, so the page selector still renders.
        if (tokens.length == 2) {
            prefix = new Asset( null, null, new MultilingualText(tokens[0]));
            suffix = new Asset( null, null, new MultilingualText(tokens[1]));
        } else {
            LOG.error(String.format("Mandatory parameter '{0}' is missing from message %s", MESSAGE_PAGE));
            MultilingualText empty = new MultilingualText("");
            prefix = new Asset( null, null, empty);
            suffix = new Asset( null, null, empty);
        }

        // The field sits between the localized text before and after the placeholder.
        Container result = new Container(qualify("pagingSelector"));
        result.addElement(prefix);
        result.addElement(field);
        result.addElement(suffix);

        return result;
    }

    private Element createPagingFeedback(int start, int end, int total) {
        // The feedback message receives start, end and total, in that order, as strings.
        String[] params = { String.valueOf(start), String.valueOf(end), String.valueOf(total) };
        IMultilingualText msg = context.getProject().getMessage(MESSAGE_FEEDBACK, params);
        return new Asset( null, null, msg);
    }

    private Element createEmptyMessage(PresentationStyle style) {
        TextItem result = null;

        // A configured empty text is expanded and given the style when one is passed. Without it
        // an empty TextItem holding one empty node in the current language is returned, and the
        // style is ignored.
        if (!StringUtil.isEmpty(parameters.getEmptyText())) {
            result = context.getElementComposer().expandText(parameters.getEmptyText());
            if (style != null) {
                result.addPresentationStyle(style);
            }
        } else {
            result = new TextItem("");
            result.addNode(new TextNode(""), context.getCurrentLanguage());
        }

        return result;
    }

    private AggregateCriteria createCriteria(AggregateListConfiguration config, AggregateListProperties properties) {
        AggregateCriteria criteria = null;

        // A row limit is passed only when the properties define one and config is currently
        // limited; otherwise the criteria carry no limit, and that case is what the header's
        // "limit ignored" notice reports.
        if (properties.hasLimit() && config.isLimited()) {
            criteria = new AggregateCriteria(config, true, properties.getLimit());
        } else {
            criteria = new AggregateCriteria(config, true);
        }
        // The active session user is attached to every criteria object, including the one rebuilt
        // after stepping back a page.
        criteria.setUser(context.getSessionScope().getActiveUser());
        return criteria;
    }

    private String qualify(String name) {
        return name;
    }

    private String getMessageAsString(String key) {
        // Resolves a project message key to text in the current language, falling back to the
        // project's default language.
        return context.getProject()
            .getMessage(key)
            .getValue(context.getCurrentLanguage().getCode(), context.getProject().getDefaultLanguage().getCode());
    }

    private boolean isSimpleFiltering() {
        return simpleFiltering;
    }

    private void setSimpleFiltering(boolean simpleFiltering) {
        this.simpleFiltering = simpleFiltering;
    }
}
