/*
 * Expands one multi-valued relation of an instance into one child node per related value, labelled
 * with that value's stringValue. Choosing a child turns its label back into a reference with
 * EntityValue.valueOf and hands it to an InstanceExpander, so the label has to be a form valueOf
 * accepts. The details panel shows the base content followed by a "Relation" line.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ProfileExplorerState;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles multiple relation values
 */
public class MultiValueRelationExpander extends AbstractExpander {

    private final String relationName;

    private final EntityValue instanceRef;

    protected MultiValueRelationExpander(EntityValue entityValue, String relationName) throws AppException {
        this.instanceRef = entityValue;
        this.relationName = relationName;
    }

    public List<TreeNode> expand(IPortalContext context) throws Exception {
        IEntityInstance instance = context.getProfile().getInstance(instanceRef);
        // The values are read in stored order and not sorted, so the children appear in that
        // order.
        IPrimitiveValue[] values = instance.getAttributeState(relationName).getValue().toListValue().getValues();
        List<TreeNode> result = new ArrayList<TreeNode>();
        for (IPrimitiveValue value : values) {
            result.add(new TreeNode(value.stringValue()).canHaveChildren());
        }
        return result;
    }

    public AbstractExpander getExpander(String name, IPortalContext context) throws Exception {
        // The node name is the label built in expand, parsed back into an instance reference.
        return new InstanceExpander(EntityValue.valueOf(name));
    }

    @Override
    public void composeDetailsContainer(Container optionsContainer, String text, IPortalContext context, ProfileExplorerState state,
            IWidgetContext widgetContext) throws Exception {
        super.composeDetailsContainer(optionsContainer, text, context, state, widgetContext);
        optionsContainer.addElement(new PlainText("Relation").asElement());
    }

}
