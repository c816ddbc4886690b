/*
 * Forms the top of the profile explorer tree with three fixed expandable children, and maps each
 * child name to its shared expander. Names that match none of the three go to the superclass.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Expands the root node
 */
public final class RootExpander extends AbstractExpander {

    /**
     * Orders instances by the name of their entity definition, using case-sensitive String order.
     */
    public static final Comparator<IEntityInstance> instanceSorter = new Comparator<IEntityInstance>() {
        @Override
        public int compare(IEntityInstance o1, IEntityInstance o2) {
            return o1.getEntityDefinition().getName().compareTo(o2.getEntityDefinition().getName());
        }
    };

    /**
     * The single shared instance, since the constructor is private.
     */
    public static RootExpander instance = new RootExpander();

    public static final String NODE_SINGLETONS = "Singletons";

    public static final String NODE_STATIC_INSTANCES = "Static instances";

    public static final String NODE_TYPES = "Entity types";

    private RootExpander() {
    }

    @Override
    public List<TreeNode> expand(IPortalContext context) {

        ArrayList<TreeNode> result = new ArrayList<TreeNode>();
        result.add(new TreeNode(NODE_SINGLETONS).canHaveChildren());
        result.add(new TreeNode(NODE_STATIC_INSTANCES).canHaveChildren());
        result.add(new TreeNode(NODE_TYPES).canHaveChildren());
        return result;
    }

    @Override
    public AbstractExpander getExpander(String name, IPortalContext context) throws Exception {
        if (NODE_SINGLETONS.equals(name)) {
            return SingletonsExpander.instance;
        } else if (NODE_STATIC_INSTANCES.equals(name)) {
            return StaticInstancesExpander.instance;
        } else if (NODE_TYPES.equals(name)) {
            return EntityTypesExpander.INSTANCE;
        }
        // Unmatched names are left to the base class behaviour.
        return super.getExpander(name, context);
    }

}
