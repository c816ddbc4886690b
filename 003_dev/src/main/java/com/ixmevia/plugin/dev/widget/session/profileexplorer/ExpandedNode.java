/*
 * Remembers which explorer nodes are expanded and which child is selected, as a tree keyed by node
 * names below a root. expand, collapse and toggleSelected each take a path of names relative to
 * this node. They consume it with remove(0), so the caller's list is shortened or emptied and must
 * be modifiable. Each node keeps at most one selected child name, and getSelectedExpandedNode
 * resolves it to an expanded child when one exists.
 */
package com.ixmevia.plugin.dev.widget.session.profileexplorer;

import com.ixmevia.interactions.foundation.exception.SysException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an expanded node, with its expanded children, in the ProfileExplorer.
 */
public class ExpandedNode {

   // Variables ---------------------------------------------------------------

   /** Name of this node. */
   private String name;

   /** The currently selected child node. */
   private String selectedChild;

   /**
    * Children keep insertion order, and expand reuses a child with a matching name, so it adds no
    * duplicate names.
    */
   private final List<ExpandedNode> expandedChildren = new ArrayList<>();

   // Public Methods ----------------------------------------------------------

   public ExpandedNode(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public List<ExpandedNode> getExpandedChildren() {
      return this.expandedChildren;
   }

   public void expand(List<String> path) {
      if (path.size() == 0) {
         return;
      }

      // Missing levels are created on the way: on an empty node, path [A, B] adds A and then B
      // under A.
      String pathElement = path.remove(0);

      for (ExpandedNode childNode : this.expandedChildren) {
         if (childNode.getName().equals(pathElement)) {
            childNode.expand(path);
            return;
         }
      }

      ExpandedNode newNode = new ExpandedNode(pathElement);
      expandedChildren.add(newNode);
      newNode.expand(path);
   }

   public void collapse(List<String> path) {
      if (path.size() == 0) {
         return;
      }

      // Only the last path element is removed, together with its whole subtree. A name that is not
      // expanded is ignored silently.
      if (path.size() == 1) {
         String name = path.get(0);

         for (Iterator<ExpandedNode> i = expandedChildren.iterator(); i.hasNext();) {
            ExpandedNode child = i.next();
            if (child.getName().equals(name)) {
               i.remove();
               return;
            }
         }

         return;
      }

      String pathElement = path.remove(0);

      for (ExpandedNode childNode : this.expandedChildren) {
         if (childNode.getName().equals(pathElement)) {
            childNode.collapse(path);
            return;
         }
      }

      // A missing intermediate level is an error, whereas a missing last level is ignored above.
      throw new SysException("Path was not expanded: " + pathElement);
   }

   public void toggleSelected(List<String> path) {
      if (path.size() == 0) {
         // An empty path clears the selection at this node and at every node below it.
         unselectAll();
         return;
      }

      String pathElement = path.remove(0);
      // The selection is set even when no expanded child has this name. Example: path [A, B]
      // selects A here, selects B inside child A, and clears every other child's subtree.
      selectedChild = pathElement;

      for (ExpandedNode childNode : this.expandedChildren) {
         if (childNode.getName().equals(pathElement)) {
            childNode.toggleSelected(path);
         } else {
            childNode.unselectAll();
         }
      }
   }

   @SuppressWarnings("synthetic-access")
   private void unselectAll() {
      this.selectedChild = null;

      for (ExpandedNode childNode : this.expandedChildren) {
         childNode.unselectAll();
      }
   }

   public String getSelectedChild() {
      return this.selectedChild;
   }

   public void setSelectedChild(String selectedChild) {
      this.selectedChild = selectedChild;
   }

   /**
    * Returns null when nothing is selected or when the selected name has no expanded child.
    */
   public ExpandedNode getSelectedExpandedNode() {
      for (ExpandedNode child : expandedChildren) {
         if (child.getName().equals(selectedChild)) {
            return child;
         }
      }
      return null;
   }
}
