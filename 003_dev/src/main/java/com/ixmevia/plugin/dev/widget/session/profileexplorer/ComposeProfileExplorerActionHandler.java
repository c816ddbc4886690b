/*
 * Builds the whole explorer view as a horizontal split panel, with the tree in a left column and
 * the details container in a right column. RootExpander.expandTo walks the state's remembered
 * expansion tree and returns the visible children. As a side effect it fills the details
 * container, so that container must exist before the call. The finished Container is returned
 * wrapped in an ObjectActionResult for the caller to unwrap.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.portal.IActionContext;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.expander.RootExpander;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;
import com.ixmevia.web.util.ObjectActionResult;

public final class ComposeProfileExplorerActionHandler implements IActionHandler {

   private final ProfileExplorerState state;

   private final IWidgetContext widgetContext;

   /**
    * Both arguments are checked here, so a missing one fails at construction rather than later
    * inside handle.
    */
   protected ComposeProfileExplorerActionHandler(IWidgetContext widgetContext, ProfileExplorerState state) {
      if (widgetContext == null) {
         throw new IllegalArgumentException("widget context is mandatory");
      }
      if (state == null) {
         throw new IllegalArgumentException("state is mandatory");
      }
      this.widgetContext = widgetContext;
      this.state = state;
   }

   @Override
   public boolean isReadOnly() {
      // Composing only reads the state and the portal, so this handler always reports itself as
      // read-only.
      return true;
   }

   @SuppressWarnings("boxing")
   @Override
   public IActionResult handle(IActionContext actionContext) throws PortalException, Exception {

      // The widget's path builder climbs parent elements until it reaches an element named "main",
      // so this name ends that walk.
      Container main = new Container("main");
      main.setContentStyle(ContentStyleEnum.SPLIT_PANEL.value());
      main.addPresentationStyle(PresentationStyleEnum.HORIZONTAL.value());

      TreeNode node = new TreeNode("root");
      // The root node is hidden, so its children appear as the top level of the tree.
      node.dontShow();

      Container detailsContainer = new Container("profiledetails");
      detailsContainer.addPresentationStyle(PresentationStyleEnum.PROFILE_EXPLORER_DETAILS.value());

      // The details container is filled while the tree is expanded; it is placed in the right
      // column only afterwards.
      node.addAll(RootExpander.instance.expandTo(this.state.getExpandedRootNode(), detailsContainer, actionContext,
         this.state, this.widgetContext));
      Container leftcontainer = new Layout("leftColumn").asElement();
      leftcontainer.addElement(node.asElement());

      Container rightcontainer = new Layout("rightColumn").fullHeight().asElement();
      rightcontainer.addElement(detailsContainer);

      main.addElement(leftcontainer);
      main.addElement(rightcontainer);

      return ObjectActionResult.fromObject(main);
   }

}
