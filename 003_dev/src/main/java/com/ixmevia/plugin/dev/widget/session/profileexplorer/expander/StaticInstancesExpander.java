/*
 * Lists every static instance definition in the metamodel as a node of the profile explorer tree.
 * getStaticInstances sorts the definitions by instance name and looks each one up in the profile
 * by entity name and instance name. expand turns each result into a node keyed by its reference
 * string, and getExpander parses that string back into an InstanceExpander.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.IInstanceDefinition;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Get the static instances and show them as nodes
 * of the profile explorer tree
 */
public final class StaticInstancesExpander extends AbstractExpander {

	public static final StaticInstancesExpander instance = new StaticInstancesExpander();

	private StaticInstancesExpander() {
		// private access, this is a singleton
	}

	public List<TreeNode> expand(final IPortalContext portal) throws Exception {
		List<TreeNode> result = new ArrayList<TreeNode>();
		List<IEntityInstance> instances = getStaticInstances(portal);

		for (IEntityInstance instance : instances) {
			// Unlike singleton nodes, these nodes are labelled with the instance name.
			TreeNode node = new TreeNode(instance.getInstanceReference().stringValue(), instance.getName());
			node.addPresentationStyle(PresentationStyleEnum.TREENODE_INSTANCE.value());
			checkNodeCanHaveChildren(instance, node);
			result.add(node);
		}

		return result;
	}

	private static List<IEntityInstance> getStaticInstances(final IPortalContext portal) throws AppException {
		List<IEntityInstance> result = new ArrayList<IEntityInstance>();
		IInstanceDefinition[] instances = portal.getMetaModel().getAllInstanceDefinitions();
		Arrays.sort(instances, instanceSorter);

		for (IInstanceDefinition instance : instances) {
			// Nothing is caught here, so any exception from getInstanceByName ends the listing and
			// propagates out of expand.
			result.add(portal.getProfile().getInstanceByName(instance.getEntityDefinition().getName(),
					instance.getInstanceName()));
		}

		return result;
	}

	public AbstractExpander getExpander(final String id, final IPortalContext portal) throws Exception {
		return new InstanceExpander(EntityValue.valueOf(id));
	}

	/**
	 * Orders definitions by instance name, ignoring case, so "alpha" sorts before "Beta". The
	 * entity name plays no part, and equal names keep their input order because Arrays.sort on
	 * objects is stable.
	 */
	private static final Comparator<IInstanceDefinition> instanceSorter = new Comparator<IInstanceDefinition>() {
		public int compare(final IInstanceDefinition first, final IInstanceDefinition second) {
			return String.CASE_INSENSITIVE_ORDER.compare(first.getInstanceName(), second.getInstanceName());
		}
	};

}
