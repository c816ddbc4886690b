/*
 * Presents one profile instance, found through an EntityValue reference, as a node in the profile
 * explorer tree and as a details panel. expand lists the instance's entity-typed attributes that
 * hold a value, and getExpander turns a chosen one into either a MultiValueRelationExpander or a
 * further InstanceExpander for the single related instance. composeDetailsContainer builds an
 * attribute table, a delete button, an expression evaluator and, when the shared
 * ProfileExplorerState names an attribute, an edit or decision graph popup. handleEvent reads
 * button actions, changes the profile and that state, and requests a page recompose so that the
 * next composeDetailsContainer shows the result.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.exception.CreateInstanceException;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.session.expression.ExpressionEvaluatorState;
import com.ixmevia.plugin.dev.widget.session.expression.ExpressionEvaluatorWidget;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ExpandedNode;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ProfileExplorerState;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.ConversionUtil;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.Popup;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles instance display
 */
public final class InstanceExpander extends AbstractExpander {

    /**
     * Reference used to look up the instance in the context's profile on every call, and also the
     * key under which this instance's evaluator state is stored in ProfileExplorerState.
     */
    private final EntityValue instanceRef;

    /**
     * The evaluator's state is not kept here: it is stored in ProfileExplorerState per instanceRef
     * and passed in on every compose and event.
     */
    private final ExpressionEvaluatorWidget evaluatorWidget = new ExpressionEvaluatorWidget();

    protected InstanceExpander(EntityValue instanceRef) {
        this.instanceRef = instanceRef;
    }

    /**
     * Builds one expandable child node per related attribute that currently holds a value, in the
     * name order produced by getNonEmptyRelations. Only single-valued relations get the
     * TREENODE_INSTANCE style, because they lead straight to one instance; multi-valued ones lead
     * to a list node.
     */
    public List<TreeNode> expand(IPortalContext context) throws Exception {
        List<String> relationNames = getNonEmptyRelations(context);
        List<TreeNode> result = new ArrayList<TreeNode>();
        IEntityDefinition entityDefinition = getInstance(context).getEntityDefinition();
        for (String relation : relationNames) {
            TreeNode node = new TreeNode(relation).canHaveChildren();
            // The relation names come from this same entity definition, so the attribute lookup
            // matches a real attribute.
            if (!entityDefinition.getAttribute(relation).isMultiValue()) {
                node.addPresentationStyle(PresentationStyleEnum.TREENODE_INSTANCE.value());
            }
            result.add(node);
        }
        return result;
    }

    @Override
    public AbstractExpander getExpander(String name, IPortalContext context) throws Exception {
        IAttributeValue attributeState = getInstance(context).getAttributeState(name);
        if (attributeState.getDefinition().isMultiValue()) {
            return new MultiValueRelationExpander(instanceRef, name);
        } else {
            return new InstanceExpander((EntityValue) attributeState.getValue());
        }
    }

    @Override
    public void composeDetailsContainer(Container detailsContainer, String text, IPortalContext context,
            ProfileExplorerState state, IWidgetContext widgetContext) throws Exception {
        // The base content is added first so that the type line, table and buttons appear below
        // it.
        super.composeDetailsContainer(detailsContainer, text, context, state, widgetContext);
        detailsContainer.addElement(new PlainText("Instance of " + instanceRef.getTypeName()).asElement());

        IEntityDefinition definition = getInstance(context).getEntityDefinition();
        IAttributeDefinition[] attributes = definition.getAttributes(true);

        // The evaluator state is created once per instance reference and then reused, so
        // expressions typed into the evaluator survive later recomposes of the same instance.
        if (state.getEvaluatorState(instanceRef) == null) {
            state.setEvaluatorState(instanceRef, (ExpressionEvaluatorState) evaluatorWidget.initializeState(null));
        }

        IEntityInstance instance = getInstance(context);
        // Set on every compose so the evaluator always evaluates against the instance currently
        // shown.
        state.getEvaluatorState(instanceRef).setEntityValue(instanceRef);

        // Entity-typed attributes come first, then the rest, each group in case-insensitive name
        // order.
        Arrays.sort(attributes, ATTRIBUTESORTER);
        // Six columns: the last two have blank headers and hold the per-row edit and decision
        // graph buttons.
        Table table = new Table(new TableHeader(new Object[] { "Attribute", "Value", "DataType", "Source", "", "" }));
        table.addPresentationStyle(PresentationStyleEnum.FULL_HEIGHT.value());
        table.addPresentationStyle(PresentationStyleEnum.TABLE_NEW.value());
        for (IAttributeDefinition attribute : attributes) {
            addAttributeRow(table, attribute, instance);
        }
        detailsContainer.addElement(table);

        Button deleteButton = new Button("instance_delete", new MultilingualText("Delete instance"));
        // Singleton and static instances cannot be deleted from here, so the button is shown but
        // made read-only.
        deleteButton.setReadonly(definition.isSingleton() || instance.isStaticInstance());
        detailsContainer.addElement(deleteButton);

        detailsContainer.addElement(evaluatorWidget.composeContainer(widgetContext, state.getEvaluatorState(instanceRef)));
        // An attribute is only present after an edit or drg action stored one in the state, so the
        // popup appears only in that case.
        if (state.getAttribute() != null) {
            addPopup(detailsContainer, state, context, widgetContext);
        }
    }

    /**
     * Adds one row whose id is the attribute name, which handleEvent reads back from the row that
     * contains a clicked edit or drg button. Any exception while reading the attribute is caught
     * per row: the message goes into the value column and the other cells stay empty, so the rest
     * of the table is still built.
     */
    private void addAttributeRow(com.ixmevia.interactions.framework.container.model.table.Table table,
            IAttributeDefinition attribute, IEntityInstance instance) throws Exception {
        String attributeName = attribute.getName();
        // A missing instance yields no row at all.
        if (instance == null) {
            return;
        }

        String valueText;
        String dataTypeName;
        String sourceName;
        Button editButton;
        Button drgButton;

        try {
            IAttributeValue attributeState = instance.getAttributeState(attribute.getName());

            IValue value = attributeState.getValue();
            // Multi-valued attributes are rendered as a bracketed list; single values are rendered
            // as one text.
            valueText = attribute.isMultiValue() ? createTexts(value) : valueToText(value);
            dataTypeName = attribute.getDataType().getName();
            sourceName = attributeState.getSourceType().getName();
            editButton = new Button("edit", new MultilingualText("Edit..."));
            drgButton = new Button("drg", new MultilingualText(""));

            // Only values whose source is Default or System get the balance icon on the drg
            // button; otherwise the button has an empty label and no icon.
            if (sourceName.equals("Default") || sourceName.equals("System")) {
                drgButton.setPresentationStyle(PresentationStyle.valueOf("ICON_balance.png"));
            }

        } catch (Exception e) {
            valueText = "exception: " + e.getMessage();
            dataTypeName = "";
            sourceName = "";
            editButton = null;
            drgButton = null;
        }

        TableRow row = new TableRow(attribute.getName(), new Object[] { attributeName, valueText, dataTypeName, sourceName, editButton,
                drgButton });

        table.addRow(row);
    }

    private void addPopup(Container detailsContainer, ProfileExplorerState state, IPortalContext context,
            IWidgetContext widgetContext) throws AppException {
        // EDIT builds the value editor popup, DRG builds an HTML popup, and any other event adds
        // nothing.
        switch (state.getEvent()) {
            case EDIT: {
                Container content = new Layout("content").asElement();
                // The popup's close action is edit_cancel, which handleEvent answers by clearing
                // the stored event.
                Container editPopup = new Popup(content, "edit_cancel").caption(state.getAttribute()).modal().dialog().asElement();
                addEditPopupContent(content, state, context);
                detailsContainer.addElement(editPopup);
                break;
            }

            case DRG: {
                IEntityInstance instance = getInstance(context);
                IAttributeDefinition attribute = instance.getEntityDefinition().getAttribute(state.getAttribute());

                Container htmlContent = new Container("content");
                htmlContent.setContentStyle(ContentStyleEnum.HTML_CONTENT.value());
                // The page receives the session id, entity name, instance id and attribute name as
                // query parameters, so it can locate the value whose decision graph it draws.
                htmlContent.setProperty(
                        "filePath",
                        "dev/drg.html?sessionId=" + widgetContext.getActiveSession().getSessionId() + "&entityName="
                                + instance.getEntityDefinition().getName() + "&instanceId=" + instance.getId().getValue()
                                + "&attributeName=" + attribute.getName());

                // This popup also closes through edit_cancel, so closing it goes through the same
                // handler as the edit popup.
                Container DecisionRequirementsGraphPopup = new Popup(htmlContent, "edit_cancel").caption("Decision Requirements Graph")
                        .modal().dialog().asElement();
                detailsContainer.addElement(DecisionRequirementsGraphPopup);
                break;

            }

            default:
                break;
        }
    }

    /**
     * There are three cases: a non-entity attribute gets a memo field restricted to its domain, if
     * it has one; a multi-valued relation gets a table with its own add and delete buttons and
     * returns early, without Ok, Clear or Cancel; a single relation gets a dropdown of candidate
     * instances. Both fields are named editField, the name handleEvent looks for under edit_ok and
     * edit_add.
     */
    private void addEditPopupContent(Container popup, ProfileExplorerState state, IPortalContext context) throws AppException {
        IAttributeValue attributeState = getInstance(context).getAttributeState(state.getAttribute());
        IAttributeDefinition attributeDefinition = attributeState.getDefinition();
        if (attributeDefinition.getDataType() != DataType.ENTITY) {
            Field field = new Field("editField", attributeDefinition.getDataType(), false, new MultilingualText("value"), null);
            field.setMultiValue(attributeDefinition.isMultiValue());
            if (attributeDefinition.getDomain() != null) {
                // Domain values are replaced by their string forms before they are offered as
                // choices.
                field.setDomain(shortValuesOnly(attributeDefinition.getDomain().getSortedValues()));
            }
            field.setPresentationStyle(PresentationStyleEnum.FIELD_MEMO.value());
            field.setValue(attributeState.getValue());
            popup.addElement(field);
        } else if (attributeDefinition.isMultiValue()) {
            addEditMultiValueRelationContent(attributeState, popup, state, context);
            return;
        } else {
            popup.addElement(createInstancesDropdown(attributeDefinition, context));
        }

        popup.addElement(new Button("edit_ok", new MultilingualText("Ok")));
        popup.addElement(new Button("edit_clear", new MultilingualText("Clear")));
        popup.addElement(new Button("edit_cancel", new MultilingualText("Cancel")));
    }

    /**
     * A null domain passes through as null; otherwise the result has the same length and order,
     * with each entry converted.
     */
    private static IPrimitiveValue[] shortValuesOnly(IPrimitiveValue[] values) {
        if (values == null) {
            return null;
        }
        IPrimitiveValue[] result = new IPrimitiveValue[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = shortValuesOnly(values[i]);
        }
        return result;
    }

    /**
     * An unknown value becomes "?", and any other value becomes its stringValue. For example, a
     * number 42 becomes a StringValue built from the text "42".
     */
    private static IPrimitiveValue shortValuesOnly(IPrimitiveValue value) {
        String shortValue = "?";
        if (!value.isUnknown()) {
            shortValue = value.stringValue();
        }
        return new StringValue("shortValue", new MultilingualText(shortValue), shortValue);
    }

    /**
     * Lists the current related instances, one row each, plus a last "<new>" row for adding one.
     */
    private void addEditMultiValueRelationContent(IAttributeValue attributeState, Container popup, ProfileExplorerState state,
            IPortalContext context) throws AppException {

        // Each row id is the instance name (or id), the form toEntityValue resolves on edit_delete,
        // first as a GUID, then as a name.
        IPrimitiveValue[] values = attributeState.getValue().toListValue().getSortedValues();
        // Two columns: the instance label, and a Delete button or, in the last row, the dropdown
        // and Add button.
        Table table = new Table(2);
        for (IPrimitiveValue value : values) {
            table.addRow(getInstanceName((EntityValue) value), new Object[] { getInstanceName((EntityValue) value),
                    new Button("edit_delete", new MultilingualText("Delete")) });
        }
        table.addRow("<new>", new Object[] { createInstancesDropdown(attributeState.getDefinition(), context),
                new Button("edit_add", new MultilingualText("Add")) });
        popup.addElement(table);

    }

    /**
     * Offers "<new>" first, unless the target entity is a singleton, followed by every instance of
     * the target entity, each labelled with getInstanceName. toEntityValue later turns the chosen
     * label back into a reference, creating an instance for "<new>".
     */
    private Element createInstancesDropdown(IAttributeDefinition attributeDefinition, IPortalContext context) throws AppException {
        Field field = new Field("editField", attributeDefinition.getDataType(), false, new MultilingualText("value"), null);
        String targetEntityName = attributeDefinition.getRelation().getEntityName();
        IEntityInstance[] instances = context.getProfile().getAllInstancesForEntity(targetEntityName, true);
        List<IPrimitiveValue> values = new ArrayList<IPrimitiveValue>();
        if (!context.getMetaModel().getEntityDefinition(targetEntityName).isSingleton()) {
            values.add(new StringValue("<new>"));
        }
        for (IEntityInstance instance : instances) {
            values.add(new StringValue(getInstanceName(instance.getInstanceReference())));
        }
        field.setDomain(values.toArray(new IPrimitiveValue[values.size()]));
        return field;
    }

    /**
     * Acts only on events that carry an action, dispatching on its name. Actions that change the
     * profile or close the editor request a recompose. edit and drg only store the attribute and
     * event in the state, and cancel only clears them, without asking for one.
     */
    public void handleEvent(IWidgetEvent e, ProfileExplorerState state, IPortalContext context, IWidgetContext widgetContext)
            throws AppException {
        SessionToolsEvent event = new SessionToolsEvent(e);
        if (event.getAction() != null) {
            IEntityInstance instance = getInstance(context);
            if ("instance_delete".equals(event.getAction().getName())) {
                // After deletion, the selection is cleared on the node just above the deepest
                // selected node. The loop descends while the selected child itself has a
                // selection. For example, with Entity types, then an entity node, then the deleted
                // instance selected, it stops at the entity node and clears its selection of the
                // instance.
                context.getProfile().deleteInstance(instance, true);
                // we have to modify the tree from here
                ExpandedNode node = state.getExpandedRootNode();
                while (node.getSelectedChild() != null && node.getSelectedExpandedNode() != null
                        && node.getSelectedExpandedNode().getSelectedChild() != null) {
                    node = node.getSelectedExpandedNode();
                }
                node.setSelectedChild(null);
                event.setTriggerCurrentPageRecompose();
            } else if ("edit".equals(event.getAction().getName())) {
                // not so nice, use parents of action
                ICompositeElement row = event.getAction().getParent().getParent();
                state.setEvent((String) ((TableRow) row).getId(), ProfileExplorerState.Event.EDIT);
            } else if ("edit_ok".equals(event.getAction().getName())) {
                // Only the field named editField is applied, and setValue converts its raw value
                // to the attribute's type.
                for (IField field : event.getUpdatedFields()) {
                    if (field.getName().equals("editField")) {
                        setValue(state.getAttribute(), event.getValue(field), context);
                    }
                }
                state.setEvent(null, null);
                event.setTriggerCurrentPageRecompose();
            } else if ("edit_clear".equals(event.getAction().getName())) {
                // Clears the attribute's value and closes the popup.
                instance.clearValue(state.getAttribute());
                state.setEvent(null, null);
                event.setTriggerCurrentPageRecompose();
            } else if ("edit_cancel".equals(event.getAction().getName())) {
                // Closes the popup without asking for a recompose.
                state.setEvent(null, null);
            }

            else if ("edit_add".equals(event.getAction().getName())) {
                // The value "<new>" creates a fresh target instance before adding it. The event
                // state is kept, so the popup stays open for further changes.
                String targetEntity = instance.getEntityDefinition().getAttribute(state.getAttribute()).getRelation().getEntityName();
                for (IField field : event.getUpdatedFields()) {
                    if (field.getName().equals("editField")) {
                        instance.addValue(state.getAttribute(), toEntityValue(event.getValue(field), targetEntity, context));
                    }
                }
                event.setTriggerCurrentPageRecompose();
            } else if ("edit_delete".equals(event.getAction().getName())) {
                String targetEntity = instance.getEntityDefinition().getAttribute(state.getAttribute()).getRelation().getEntityName();
                // The row id is the instance label that toEntityValue resolves, first as an id and
                // then as a name.
                TableRow row = (TableRow) event.getAction().getParent().getParent();
                // The row id is the instance name or id set in addEditMultiValueRelationContent.
                instance.removeValue(state.getAttribute(), toEntityValue(row.getId(), targetEntity, context));
                event.setTriggerCurrentPageRecompose();
            } else if ("evaluate".equals(event.getAction().getName())) {
                // Forwards the event to the evaluator together with this instance's stored
                // evaluator state.
                evaluatorWidget.handleEvent(widgetContext, state.getEvaluatorState(instanceRef), e);
            } else if ("drg".equals(event.getAction().getName())) {
                ICompositeElement row = event.getAction().getParent().getParent();
                // Stores the attribute and DRG in the same way as edit, so the next compose shows
                // the decision graph popup.
                state.setEvent((String) ((TableRow) row).getId(), ProfileExplorerState.Event.DRG);
            }
        }
    }

    /**
     * Returns "?" for an unknown list. Otherwise it joins each element's valueToText with ", "
     * inside brackets, adding the separator once anything follows the opening bracket. For
     * example, the strings a and b give ["a", "b"].
     */
    private String createTexts(IValue listValue) {
        if (listValue.isUnknown()) {
            return "?";
        }
        StringBuffer result = new StringBuffer();
        result.append("[");
        for (IPrimitiveValue value : listValue.toListValue().getValues()) {
            if (result.length() > 1) {
                result.append(", ");
            }
            result.append(valueToText(value));
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Unknown values show as "?", strings are quoted, entity references show by name or id, and
     * everything else shows its plain string value.
     */
    private String valueToText(IValue value) {
        if (value.isUnknown()) {
            return "?";
        } else if (value.getDataType() == DataType.STRING) {
            return "\"" + value.stringValue() + "\"";
        } else if (value.getDataType() == DataType.ENTITY) {
            return getInstanceName((EntityValue) value);
        }
        return value.stringValue();
    }

    /**
     * An entity attribute resolves the raw value to an instance reference, possibly creating one
     * for "<new>". Other attributes are parsed by the default converter, as a collection when
     * multi-valued, before being stored.
     */
    private void setValue(String editingAttribute, Object value, IPortalContext context) throws AppException {
        IEntityInstance instance = getInstance(context);
        IAttributeDefinition attribute = instance.getEntityDefinition().getAttribute(editingAttribute);
        if (attribute.getDataType() == DataType.ENTITY) {
            String targetEntity = attribute.getRelation().getEntityName();
            EntityValue entityValue = toEntityValue(value, targetEntity, context);
            instance.setValue(editingAttribute, entityValue);
        } else {
            IValue convertedValue = null;
            if (attribute.isMultiValue()) {
                convertedValue = ConversionUtil.DEFAULT_CONVERTER.parseCollection(value, attribute.getDataType(), false);
            } else {
                convertedValue = ConversionUtil.DEFAULT_CONVERTER.parse(value, attribute.getDataType());
            }
            instance.setValue(editingAttribute, convertedValue);
        }
    }

    /**
     * "<new>" creates a target instance named by EntityTypeExpander.newInstanceName. Any other
     * value is cast to String, tried first as a GUID id and, on UnknownInstanceException, looked
     * up by name.
     */
    private EntityValue toEntityValue(Object value, String targetEntity, IPortalContext context) throws UnknownEntityException,
            CreateInstanceException, AppException {
        if ("<new>".equals(value)) {
            IEntityInstance instance = context.getProfile().createInstance(targetEntity, null,
                    EntityTypeExpander.newInstanceName(targetEntity, context));
            return instance.getInstanceReference();
        } else {
            try {
                return context.getProfile().getInstanceById(targetEntity, GUID.valueOf((String) value)).getInstanceReference();
            } catch (UnknownInstanceException e) {
                return context.getProfile().getInstanceByName(targetEntity, (String) value).getInstanceReference();
            }
        }
    }

    /**
     * Use this instead of always calling {@link EntityValue#getName()}
     * 
     * @param instance
     *            the instance
     * @return the name of an instance
     */
    public static String getInstanceName(EntityValue instance) {
        // Falls back to the id's string form when the reference has no name.
        String name = instance.getName();
        if (name == null) {
            name = instance.getId().toString();
        }
        return name;
    }

    /**
     * Keeps only entity-typed attributes that are known and hold one or more values. The list is
     * sorted in case-sensitive natural order, unlike the case-insensitive order used for the
     * table.
     */
    private List<String> getNonEmptyRelations(IPortalContext context) throws Exception {
        List<String> result = new ArrayList<String>();
        IEntityInstance instance = getInstance(context);
        IAttributeDefinition[] attributes = instance.getEntityDefinition().getAttributes(true);
        for (IAttributeDefinition attribute : attributes) {
            if (attribute.getDataType() == DataType.ENTITY) {
                IAttributeValue attributeState = instance.getAttributeState(attribute.getName());
                if (!attributeState.isUnknown() && (attributeState.hasMultipleValues() || attributeState.hasSingleValue())) {
                    result.add(attribute.getName());
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    private IEntityInstance getInstance(IPortalContext context) {
        // Looks the instance up in the profile on each call instead of holding it.
        return context.getProfile().getInstance(instanceRef);
    }

    /**
     * Sorts attributes (first all entity values, then primitive values, each section is sorted by name)
     */
    private static final Comparator<IAttributeDefinition> ATTRIBUTESORTER = new Comparator<IAttributeDefinition>() {
        // Places entity-typed attributes before all others, with case-insensitive names within
        // each group. For example, name (STRING), Address (ENTITY) and age (NUMBER) sort as
        // Address, age, name.
        public int compare(IAttributeDefinition o1, IAttributeDefinition o2) {
            if (o1.getDataType() == DataType.ENTITY) {
                if (o2.getDataType() != DataType.ENTITY) {
                    return -1;
                } else {
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                }
            } else {
                if (o2.getDataType() == DataType.ENTITY) {
                    return 1;
                } else {
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                }
            }
        }
    };

}
