/*
 * Base class for expanders that build the explorer tree and fill its details panel. expandTo asks
 * expand for the child TreeNodes. For each child that is also among the remembered expanded
 * children, it recurses through getExpander(name). It highlights the child named by
 * getSelectedChild. The base versions show no children, reject every getExpander name, ignore
 * events and show only a header, so subclasses override the parts their node needs.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.portal.IPortalContext;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AbstractExpander {

   /**
    * Create a Text element
    */
   private static Element createText(String text) {
      // The header style makes the node's text the title of the details panel.
      PlainText plainText = new PlainText(text);
      plainText.presentationStyle(PresentationStyleEnum.HEADER1.value());
      return plainText.asElement();
   }

   /**
    * With no override, any name throws NoSuchElementException, so a subclass whose expand returns
    * children must resolve every child name that can be expanded or selected.
    */
   public AbstractExpander getExpander(String nodeName, IPortalContext portalContext) throws Exception {
      throw new NoSuchElementException(nodeName);
   }

   public List<TreeNode> expand(IPortalContext portalContext) throws Exception {
      return Collections.emptyList();
   }

   public void composeDetailsContainer(Container detailsContainer, String nodeName, IPortalContext portalContext,
         ProfileExplorerState state, IWidgetContext widgetContext) throws Exception {
      // Clearing first makes the panel show only the current selection rather than adding to
      // earlier content.
      detailsContainer.removeAllElements();
      detailsContainer.addElement(createText(nodeName));
   }

   public List<TreeNode> expandTo(ExpandedNode expandedNode, Container detailsContainer, IPortalContext portalContext,
         ProfileExplorerState state, IWidgetContext widgetContext) throws Exception {

      // The children are rebuilt from expand on every call; only expansion and selection names
      // come from the state.
      List<TreeNode> children = expand(portalContext);

      for (TreeNode treeNode : children) {

         // Children are matched by name, and the break means only the first remembered child with
         // that name is followed.
         for (ExpandedNode expandedChild : expandedNode.getExpandedChildren()) {
            if (treeNode.getName().equals(expandedChild.getName())) {
               AbstractExpander expander = getExpander(treeNode.getName(), portalContext);
               // The same details container and state are passed down, so a deeper expander can
               // fill the panel.
               treeNode.addAll(expander.expandTo(expandedChild, detailsContainer, portalContext, state, widgetContext));
               break;
            }

         }
         
         if (treeNode.getName().equals(expandedNode.getSelectedChild())) {
            AbstractExpander expander = getExpander(treeNode.getName(), portalContext);
            // Details are composed only at the deepest selection. If root selects "Singletons" and
            // that node selects "X", root skips here because the selected node has its own
            // selection, and the Singletons level highlights X and fills the panel.
            if (!(expandedNode.getSelectedExpandedNode() != null && expandedNode.getSelectedExpandedNode()
               .getSelectedChild() != null)) {
               treeNode.addPresentationStyle(PresentationStyleEnum.ELEMENT_SELECTED.value());
               // The node's display text is passed here, not its name, so the panel heading shows
               // the text.
               expander.composeDetailsContainer(detailsContainer, treeNode.getText(), portalContext, state,
                  widgetContext);
            }
         }
      }

      return children;
   }

   public void handleEvent(IWidgetEvent widgetEvent, ProfileExplorerState state, IPortalContext portalContext,
         IWidgetContext widgetContext) throws AppException {
   }

   /**
    * The check stops at the first attribute of ENTITY type whose value is not unknown. If there is
    * none, parent is left unchanged.
    */
   protected void checkNodeCanHaveChildren(IEntityInstance entityInstance, TreeNode parent) {
      for (IAttributeDefinition attributeDefinition : entityInstance.getEntityDefinition().getAttributes(true)) {
         if (attributeDefinition.getDataType().equals(DataType.ENTITY)
            && !entityInstance.getValue(attributeDefinition.getName()).isUnknown()) {
            parent.canHaveChildren();
            break;
         }
      }
   }

   /**
    * Names are compared ignoring case, so "Account" and "account" compare as equal.
    */
   private static final Comparator<IEntityDefinition> ENTITYSORTER = new Comparator<IEntityDefinition>() {
      @Override
      public int compare(IEntityDefinition o1, IEntityDefinition o2) {
         return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
      }
   };

   protected static Comparator<IEntityDefinition> getEntitySorter() {
      return ENTITYSORTER;
   }
}
