/*
 * Builds the top level of the profile explorer tree: one node per entity definition from the meta
 * model, sorted by the inherited entity sorter and styled as an entity node. A node's key is the
 * entity name, which getExpander hands to a new EntityTypeExpander to list that type's instances.
 * A single shared INSTANCE serves every caller.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer.expander;

import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.AbstractExpander;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Internal
 *
 */
public final class EntityTypesExpander extends AbstractExpander
{
  /**
   * Private so that INSTANCE is the only object of this class.
   */
  private EntityTypesExpander()
  {
  }
  
  public static final EntityTypesExpander INSTANCE = new EntityTypesExpander();

  /**
   * Generate the tree nodes for all available entity types.
   */
  public List<TreeNode> expand(IPortalContext context)
      throws Exception
  {
    final List<TreeNode> result = new ArrayList<TreeNode>();
    final IEntityDefinition[] entityDefinitions = context.getMetaModel().getEntityDefinitions(true);
    Arrays.sort(entityDefinitions, getEntitySorter());
    for (final IEntityDefinition definition : entityDefinitions)
    {
      TreeNode entityNode = new TreeNode(definition.getName());
      entityNode.addPresentationStyle(PresentationStyleEnum.TREENODE_ENTITY.value());
      
      // canHaveChildren is called only when the profile returns at least one instance for the
      // type.
      if (context.getProfile().getAllInstancesForEntity(definition.getName(), true).length > 0)
      {
        entityNode.canHaveChildren();
      }
      result.add(entityNode);

    }
    return result;
  }

  @Override
  public AbstractExpander getExpander(String key, IPortalContext contextInput)
      throws Exception
  {
    // The key is an entity name, as set in expand, so each selected type gets its own
    // EntityTypeExpander.
    return new EntityTypeExpander(key);
  }
}
