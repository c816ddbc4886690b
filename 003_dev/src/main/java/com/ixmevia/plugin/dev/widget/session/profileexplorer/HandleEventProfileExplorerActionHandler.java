/*
 * Sends a widget event to the expander of the deepest selected node. handle starts at RootExpander
 * and the state's root node. It follows each selected child name, asking the current expander for
 * the child's expander, and then calls that expander's handleEvent. The readonly flag chosen by
 * the widget is reported through isReadOnly.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.portal.IActionContext;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.expander.RootExpander;
import com.ixmevia.web.util.VoidActionResult;

public final class HandleEventProfileExplorerActionHandler implements IActionHandler {

   private final ProfileExplorerState state;

   private final IWidgetContext widgetContext;

   private final IWidgetEvent event;

   /**
    * The caller decides this flag from the action name, and isReadOnly returns it unchanged.
    */
   private final boolean readonly;

   protected HandleEventProfileExplorerActionHandler(ProfileExplorerState state, IWidgetEvent event,
         IWidgetContext widgetContext, boolean readonly) {
      if (widgetContext == null) {
         throw new IllegalArgumentException("widget context is mandatory");
      }
      if (state == null) {
         throw new IllegalArgumentException("state is mandatory");
      }
      if (event == null) {
         throw new IllegalArgumentException("event is mandatory");
      }
      this.widgetContext = widgetContext;
      this.state = state;
      this.event = event;
      this.readonly = readonly;
   }

   @Override
   public boolean isReadOnly() {
      return this.readonly;
   }

   @Override
   public IActionResult handle(IActionContext actionContext) throws PortalException, Exception {

      AbstractExpander expander = RootExpander.instance;

      ExpandedNode select = this.state.getExpandedRootNode();

      // Example: root selects "Singletons", which selects "X", and X has no remembered node. The
      // expander chain goes Root, then Singletons, then X, and the loop ends because select
      // becomes null. With no selection, RootExpander itself handles the event.
      while (select != null && select.getSelectedChild() != null) {
         expander = expander.getExpander(select.getSelectedChild(), actionContext);
         select = select.getSelectedExpandedNode();
      }

      expander.handleEvent(this.event, this.state, actionContext, this.widgetContext);

      return VoidActionResult.INSTANCE;
   }
}
