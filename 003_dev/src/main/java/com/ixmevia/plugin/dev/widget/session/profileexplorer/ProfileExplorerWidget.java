/*
 * Entry point of the profile explorer widget. initializeState starts with "Singletons" expanded
 * under the root. handleEvent treats a button inside a tree node as a change to expansion or
 * selection and applies it to the state by path. Any other action is run inline through
 * HandleEventProfileExplorerActionHandler. composeContainer runs
 * ComposeProfileExplorerActionHandler inline and unwraps the resulting Container.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;
import com.ixmevia.web.util.ObjectActionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileExplorerWidget extends AbstractIxmeviaWidget implements IIxmeviaWidget {

   @Override
   public IWidgetState initializeState(IWidgetContext widgetContext) throws AppException {
      ProfileExplorerState state = new ProfileExplorerState();
      state.getExpandedRootNode().getExpandedChildren().add(new ExpandedNode("Singletons"));
      return state;
   }

   @Override
   public void handleEvent(IWidgetContext widgetContext, IWidgetState widgetState, IWidgetEvent event)
         throws AppException {
      ProfileExplorerState state = (ProfileExplorerState) widgetState;

      if (event.getAction() instanceof IButton) {
         IButton button = (IButton) event.getAction();

         ICompositeElement parent = button.getParent();
         // Buttons that are not in a tree node belong to the expanders' details content, so they
         // go to the selected expander.
         if (!ContentStyleEnum.TREENODE.value().equals(parent.getContentStyle())) {
            HandleEventProfileExplorerActionHandler actionHandler = new HandleEventProfileExplorerActionHandler(state,
               event, widgetContext, isReadonly(event.getAction()));
            widgetContext.getActiveSession().executeInlineAction(actionHandler, null);
            return;
         }

         // The action is matched by identity against the buttons at the tree node's fixed indexes;
         // a button matching none of them changes nothing.
         if (parent.getElement(TreeNode.TOGGLE_SELECTION_BUTTON_INDEX) == event.getAction()) {
            toggleSelectedNode(parent, state);
         } else if (parent.getElement(TreeNode.EXPAND_BUTTON_INDEX) == event.getAction()) {
            expandNode(parent, state);
         } else if (parent.getElement(TreeNode.COLLAPSE_BUTTON_INDEX) == event.getAction()) {
            collapseNode(parent, state);
         }
      } else {
         HandleEventProfileExplorerActionHandler actionHandler = new HandleEventProfileExplorerActionHandler(state,
            event, widgetContext, isReadonly(event.getAction()));
         widgetContext.getActiveSession().executeInlineAction(actionHandler, null);
      }
   }

   private boolean isReadonly(IElement action) {
      if (action == null) {
         return true;
      }
      // The suffix decides the flag: "itemDelete" becomes "itemdelete", which ends with "delete",
      // so it is not read-only, while "refresh" is read-only.
      String name = action.getName().toLowerCase();

      return !(name.endsWith("ok") || name.endsWith("add") || name.endsWith("delete") || name.endsWith("create") || name
         .endsWith("clear"));
   }

   private List<String> createPathTo(ICompositeElement node) {
      List<String> path = new ArrayList<String>();
      // The walk assumes each tree node element sits two levels below its parent node. Clicking X
      // under Singletons collects [X, Singletons, root] before the walk reaches "main".
      while (!"main".equals(node.getName())) {
         path.add(node.getName());
         node = node.getParent().getParent();
      }
      // The last name collected is the hidden root node. Dropping it and reversing gives
      // [Singletons, X], which is relative to the expanded root node.
      path.remove(path.size() - 1); // remove root
      Collections.reverse(path);
      return path;
   }

   private void collapseNode(ICompositeElement node, ProfileExplorerState state) {
      List<String> path = createPathTo(node);
      state.getExpandedRootNode().collapse(path);
   }

   private void expandNode(ICompositeElement node, ProfileExplorerState state) {
      List<String> path = createPathTo(node);
      state.getExpandedRootNode().expand(path);
   }

   private void toggleSelectedNode(ICompositeElement node, ProfileExplorerState state) {
      List<String> path = createPathTo(node);
      state.getExpandedRootNode().toggleSelected(path);
   }

   @Override
   public Container composeContainer(IWidgetContext widgetContext, IWidgetState widgetState) throws AppException {
      Container container;

      ProfileExplorerState state = (ProfileExplorerState) widgetState;

      // The compose handler takes no parameters, so an empty map is passed.
      Map<String, Object> parameters = new HashMap<String, Object>();
      IActionResult actionResult = widgetContext.getActiveSession().executeInlineAction(
         new ComposeProfileExplorerActionHandler(widgetContext, state), parameters);
      // The cast relies on the compose handler returning its Container through ObjectActionResult.
      container = (Container) ObjectActionResult.getObject(actionResult);
      return container;
   }

   public String getDisplayName() {
      return "Profile Explorer";
   }
}
