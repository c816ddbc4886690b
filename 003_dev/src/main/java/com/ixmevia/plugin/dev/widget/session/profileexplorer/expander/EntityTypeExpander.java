/*
 * Lists and creates the instances of one entity type in the profile explorer tree. expand turns
 * each profile instance of the type into a tree node keyed by its instance reference string, and
 * getExpander parses such a key back into an InstanceExpander for the next tree level.
 * composeDetailsContainer adds an "entity_create" button, and handleEvent answers that action by
 * creating an instance and storing its reference as the selected child in the
 * ProfileExplorerState. Both of these take the entity name from the state's current selection, not
 * from the field.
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
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ExpandedNode;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ProfileExplorerState;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  Internal
 *
 */
public final class EntityTypeExpander extends AbstractExpander
{
  /**
   * Entity type name given at construction; only expand reads it.
   */
  private final String entityName;

  /**
   * Internal
   */
  protected EntityTypeExpander(final String entityTypeName) throws AppException
  {
    super();
    entityName = entityTypeName;
  }

  public List<TreeNode> expand(IPortalContext portalContext) throws Exception
  {
    final List<TreeNode> result = new ArrayList<TreeNode>();
    // Each instance yields one node whose key is its reference string, the same form getExpander
    // parses back with EntityValue.valueOf.
    final IEntityInstance[] instances = portalContext.getProfile().getAllInstancesForEntity(entityName, false);
    TreeNode instanceTreeNode;
    for (final IEntityInstance instance : instances)
    {
      instanceTreeNode = new TreeNode(instance.getInstanceReference().stringValue(), InstanceExpander.getInstanceName(instance.getInstanceReference()));
      checkNodeCanHaveChildren(instance, instanceTreeNode);
      result.add(instanceTreeNode);
    }
    return result;
  }

  @Override
  public AbstractExpander getExpander(String key, IPortalContext portalContext) throws Exception
  {
   return new InstanceExpander(EntityValue.valueOf(key));
  }

  @Override
  public void composeDetailsContainer(final Container detailsContainer, final String nodeName, final IPortalContext portalContext, final ProfileExplorerState state, IWidgetContext widgetContext) throws Exception
  {
    super.composeDetailsContainer(detailsContainer, nodeName, portalContext, state, widgetContext);
    // This local shadows the field and comes from the explorer selection, so the button reflects
    // whichever entity type is selected in the tree.
    final String entityName = state.getExpandedRootNode().getSelectedExpandedNode().getSelectedChild();
    IEntityDefinition entityDefinition = portalContext.getMetaModel().getEntityDefinition(entityName);
    // The label is "Create singleton" for singleton types and "Create new" otherwise.
    Button createInstanceButton = new Button("entity_create", new MultilingualText("Create " + (entityDefinition.isSingleton() ? "singleton" : "new")));
    // Read-only outcomes: abstract type is read-only; concrete non-singleton is enabled; singleton
    // with an existing instance is read-only; singleton without one is enabled.
    boolean readonly = entityDefinition.isAbstract();
    if (!readonly && entityDefinition.isSingleton())
    {
      try
      {
        // Only the exception matters here: a normal return means the instance exists,
        // UnknownInstanceException means it does not.
        portalContext.getProfile().getSingletonInstance(entityDefinition.getName(), false);
        //The singleton instance exists
        readonly = true;
      }
      catch (UnknownInstanceException ex)
      {
        //No instance for the singleton, so clicking the button is allowed
        readonly = false;
      }
    }
    createInstanceButton.setReadonly(readonly);
    detailsContainer.addElement(createInstanceButton);
  }

  @Override
  public void handleEvent(IWidgetEvent widgetEvent, ProfileExplorerState state, IPortalContext portalContext, IWidgetContext widgetContext) throws AppException
  {
    // Events without an action, or with any other action name, are ignored.
    if (widgetEvent.getAction() != null && widgetEvent.getAction().getName().equals("entity_create"))
    {
      final String entityName = state.getExpandedRootNode().getSelectedExpandedNode().getSelectedChild();
      IEntityInstance instance = null;
      if (portalContext.getMetaModel().getEntityDefinition(entityName).isSingleton())
      {
        // Passes true here, whereas composeDetailsContainer's existence check passes false.
        instance = portalContext.getProfile().getSingletonInstance(entityName, true);
      }
      else
      {
        // Non-singleton instances get a generated name such as "Order3"; see newInstanceName.
        instance = portalContext.getProfile().createInstance(entityName, null, newInstanceName(entityName, portalContext));
      }
      ExpandedNode typesNode = state.getExpandedRootNode().getSelectedExpandedNode();
      // When no child of the types node is selected, an expanded node for the entity is added
      // first, before the selection is written.
      if (typesNode.getSelectedExpandedNode() == null)
      {
        ExpandedNode instancesNode = new ExpandedNode(entityName);
        typesNode.getExpandedChildren().add(instancesNode);
      }
      ExpandedNode instancesNode = typesNode.getSelectedExpandedNode();
      // Selects the new instance by its tree node key (the instance reference string, as in
      // expand), so the tree shows it selected after the event.
      instancesNode.setSelectedChild(instance.getInstanceReference().stringValue());
    }
  }

  /**
   * Internal
   * 
   * Generates a new and unused name in the format <entityName>&lt;i&gt;, while i starts
   * at 1 and then is increased until no instance with this name exists.
   * 
   * @param entityName The name of the entity for which a new instance name shall be generated.
   * @param portalContext The context.
   * @return the new instance name.
   * @throws AppException forwarded        
   */
  public static String newInstanceName(final String entityName, IPortalContext portalContext) throws AppException
  {
    final String baseName = entityName;
    int i = 1;
    while (true)
    {
      final String candidate = baseName + i;
      try
      {
        // Any AppException other than UnknownInstanceException propagates out of this method. For
        // example, if "Order1" and "Order2" exist, i goes 1, 2, 3 and "Order3" is returned.
        portalContext.getProfile().getInstanceByName(baseName, candidate);
        ++i;
      }
      catch (UnknownInstanceException e)
      {
        return candidate;
      }
    }
  }
}
