/*
 * Holds the profile explorer's per-widget state. This is the remembered expansion and selection
 * tree under a node named "root", the last event kind together with its attribute name, and the
 * expression evaluator states kept for each entity instance reference.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.expression.ExpressionEvaluatorState;

import java.util.HashMap;

public class ProfileExplorerState implements IWidgetState {

   public enum Event {
      EDIT,
      DRG
   }

   private Event event;

   private String attribute;

   // Variables ---------------------------------------------------------------

   /** The root expanded node. */
   private final ExpandedNode expandedRootNode = new ExpandedNode("root");

   /**
    * Lookups depend on EntityValue equality and hashing, and getEvaluatorState returns null for a
    * reference that was never stored.
    */
   private final HashMap<EntityValue, ExpressionEvaluatorState> evaluatorStates = new HashMap<EntityValue, ExpressionEvaluatorState>();

   public ExpandedNode getExpandedRootNode() {
      return this.expandedRootNode;
   }

   /**
    * The attribute and the event are always replaced together, so they describe the same pending
    * action.
    */
   public void setEvent(String attribute, Event event) {
      this.attribute = attribute;
      this.event = event;
   }

   public Event getEvent() {
      return this.event;
   }

   public String getAttribute() {
      return this.attribute;
   }

   public ExpressionEvaluatorState getEvaluatorState(EntityValue instanceRef) {
      return this.evaluatorStates.get(instanceRef);
   }

   public void setEvaluatorState(EntityValue instanceRef, ExpressionEvaluatorState evaluatorState) {
      this.evaluatorStates.put(instanceRef, evaluatorState);
   }
}
