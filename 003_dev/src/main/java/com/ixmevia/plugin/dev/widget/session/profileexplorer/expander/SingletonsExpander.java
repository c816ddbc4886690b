/*
 * Builds the profile explorer's list of singleton instances and adds a button to the details panel
 * that asks for every singleton. expand collects the existing singletons through getSingletons and
 * turns each one into a tree node whose id is the instance reference string. getExpander later
 * parses that same id back into an InstanceExpander. One shared instance is used and it has no
 * fields, so calls need no ordering.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ProfileExplorerState;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Get the singletons and show them as nodes
 * of the profile explorer tree
 */
public final class SingletonsExpander extends AbstractExpander {

	public static final SingletonsExpander instance = new SingletonsExpander();

	private SingletonsExpander() {
		// private access, this is a singleton
	}

	public List<TreeNode> expand(final IPortalContext portal) throws Exception {
		List<TreeNode> result = new ArrayList<TreeNode>();
		List<IEntityInstance> instances = getSingletons(portal);

		for (IEntityInstance instance : instances) {
			// Singleton nodes are labelled with the entity definition name, while the id is the
			// reference string that getExpander parses back.
			TreeNode node = new TreeNode(instance.getInstanceReference().stringValue(), instance.getEntityDefinition()
					.getName());
			node.addPresentationStyle(PresentationStyleEnum.TREENODE_INSTANCE.value());
			checkNodeCanHaveChildren(instance, node);
			result.add(node);
		}

		return result;
	}

	public AbstractExpander getExpander(final String id, final IPortalContext portal) throws Exception {
		return new InstanceExpander(EntityValue.valueOf(id));
	}

	private static List<IEntityInstance> getSingletons(final IPortalContext portal) throws AppException {
		List<IEntityInstance> result = new ArrayList<IEntityInstance>();
		// Definitions are fetched with the true flag both here and in handleEvent, so the listing
		// and the create button cover the same set of entities.
		IEntityDefinition[] entityDefinitions = portal.getMetaModel().getEntityDefinitions(true);
		Arrays.sort(entityDefinitions, getEntitySorter());

		for (IEntityDefinition definition : entityDefinitions) {
			if (definition.isSingleton()) {
				try {
					// With the false flag, an entity that has no instance yet raises
					// UnknownInstanceException, which is caught so that entity is simply left out
					// of the tree.
					IEntityInstance instance = portal.getProfile().getSingletonInstance(definition.getName(), false);
					result.add(instance);
				} catch (UnknownInstanceException e) {
					// singleton not created yet, skip it
				}
			}
		}

		// The final order comes from RootExpander.instanceSorter, whatever order the definitions
		// were visited in.
		Collections.sort(result, RootExpander.instanceSorter);
		return result;
	}

	public void composeDetailsContainer(final Container detailsContainer, final String id, final IPortalContext portal,
			final ProfileExplorerState state, final IWidgetContext context) throws Exception {
		super.composeDetailsContainer(detailsContainer, id, portal, state, context);

		Button button = new Button("singletons_create", new MultilingualText("Create all singletons"));
		detailsContainer.addElement(button);
	}

	public void handleEvent(final IWidgetEvent event, final ProfileExplorerState profileExplorerState,
			final IPortalContext portal, final IWidgetContext context) throws AppException {
		// Only the singletons_create action, raised by the button added in
		// composeDetailsContainer, is acted on, and a null action does nothing. Each singleton
		// entity is requested with the true flag and the returned instance is not kept; a later
		// expand fetches them again.
		if (event.getAction() != null && event.getAction().getName().equals("singletons_create")) {
			for (IEntityDefinition entity : portal.getMetaModel().getEntityDefinitions(true)) {
				if (entity.isSingleton()) {
					portal.getProfile().getSingletonInstance(entity.getName(), true);
				}
			}
		}
	}

}
