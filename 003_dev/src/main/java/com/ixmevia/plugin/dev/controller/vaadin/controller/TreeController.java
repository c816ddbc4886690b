/*
 * Mirrors a composer container as a Vaadin tree whose items are the composer elements themselves.
 * Each node container supplies expand, collapse and selection buttons at TreeNode indexes and
 * keeps its child nodes in a sub-container; tree expand, collapse and selection events submit the
 * matching button. The container last used to build the tree is kept as the tree's data, and
 * update rebuilds all items only when the new element structure differs from it, otherwise leaving
 * the items as they are.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.utility.EqualsUtil;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.plugin.dev.widget.util.TreeNode;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.data.Property;
import com.vaadin.terminal.Resource;
import com.vaadin.ui.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller for a hierarchical editor.
 * 
 * 
 */
@SuppressWarnings("serial")
public class TreeController extends AbstractController {

  /**
   * Same engine as passed to the superclass; the listeners submit buttons through it.
   */
  private final IVaadinEngine engine;

  private final Tree tree;

  /**
   * Constructor.
   * 
   * @param engine Ixmevia engine
   * @param container Container
   */
  public TreeController(IVaadinEngine engine, IContainer container) {
    super(engine, container);
    this.engine = engine;
    this.tree = this.createTree(container);
    // The tree's data is the baseline that update compares a new element against.
    this.tree.setData(container);
    super.setComponent(this.tree);
  }

  /**
   * Not supported.
   * 
   * @see com.ixmevia.web.ui.vaadin.controller.IController#fillEvent(com.ixmevia.web.ui.vaadin.engine.VaadinEvent)
   */
  public void fillEvent(VaadinEvent event) {
  // not supported
  }


  @Override
  public void update(IElement element) {
    // rebuild the tree when the element structure changed
    List<IElement> oldElements = new ArrayList<IElement>();
    // Both structures are flattened in the same pre-order, so equal positions refer to matching
    // elements when the shapes agree.
    getAllChildrenFromElement(oldElements, (IElement) this.tree.getData());

    List<IElement> newElements = new ArrayList<IElement>();
    getAllChildrenFromElement(newElements, element);

    // For example, a node gaining one child makes the lists differ in size and forces a rebuild
    // without comparing any elements.
    if (newElements.size() != oldElements.size()) {
      resetTree(element);
      return;
    }

    int i = 0;

    for (IElement newElement : newElements) {
      IElement oldElement = oldElements.get(i);
      // Elements are compared pairwise by position; the first pair that differs triggers a
      // rebuild.
      if (!similarElements(newElement, oldElement)) {
        resetTree(element);
        return;
      }
      i++;
    }

    // When nothing differs the items are kept and the tree's data is not replaced, so later
    // comparisons stay against the last rebuilt structure.
    super.update(element);
  }

  private void resetTree(IElement newElement) {
    // Clears every item, rebuilds from the new container and stores it as the new baseline; the
    // cast requires the new element to be a container.
    this.tree.removeAllItems();
    this.setupExpandedTree(this.tree, (IContainer) newElement);
    this.tree.setData(newElement);
    super.update(newElement);
  }

  /**
   * The check is shallow. It requires the same name and read-only state, both root or both
   * non-root, the same child count for composites, and the same number of property keys. Every
   * key of the first must also have a non-null value in the second, and the number of
   * presentation styles must match.
   * Property values and style names are not compared.
   */
  private boolean similarElements(IElement element1, IElement element2) {
    if (element1 == null && element2 == null) {
      return true;
    } else if (element1 == null || element2 == null) {
      return false;
    }

    if (!EqualsUtil.equals(element1.getName(), element2.getName())
        || element1.isReadonly() != element2.isReadonly()) {
      return false;
    }

    // Two roots that match by name and read-only state count as similar without the remaining
    // checks.
    if (element1.getParent() == null && element2.getParent() == null) {
      return true;
    } else if (element1.getParent() == null || element2.getParent() == null) {
      return false;
    }

    if (element1 instanceof ICompositeElement && element2 instanceof ICompositeElement) {
      ICompositeElement e1 = (ICompositeElement) element1;
      ICompositeElement e2 = (ICompositeElement) element2;
      if (e1.getElementCount() != e2.getElementCount()) {
        return false;
      }
    }

    String[] keys1 = element1.getPropertyKeys();
    String[] keys2 = element2.getPropertyKeys();

    if (keys1.length != keys2.length) {
      return false;
    }
    for (String key : keys1) {
      if (element2.getProperty(key) == null) {
        return false;
      }
    }

    if (element1.getPresentationStyles().length != element2.getPresentationStyles().length) {
      return false;
    }

    return true;
  }

  /**
   * Adds the element and then, depth first, each of its descendants; a container with children a
   * and b, where a holds c, gives container, a, c, b.
   */
  private List<IElement> getAllChildrenFromElement(List<IElement> list, IElement element) {
    list.add(element);
    if (element instanceof IContainer) {
      IContainer icomposite = (IContainer) element;
      IElement[] children = icomposite.getElements();
      for (IElement child : children) {
        getAllChildrenFromElement(list, child);
      }
    }
    return list;
  }

  /**
   * Creates the tree.
   * 
   * @param container Container
   * 
   * @return Tree
   */
  protected Tree createTree(IContainer container) {
    Tree t = new Tree();
    t.setWidth("100%");

    // Items are added before any listener is registered, so the expandItem and setValue calls made
    // while building the first tree submit no button.
    this.setupExpandedTree(t, container);
    // Immediate mode makes selection changes reach the server right away.
    t.setImmediate(true);
    t.setItemStyleGenerator(this.generateItemStyleGenerator());

    t.addListener(this.generateValueChangeListener());

    t.addListener(this.generateExpandListener());

    t.addListener(this.generateCollapseListener());

    return t;
  }

  protected void setupExpandedTree(Tree t, IContainer container) {
    this.addElementToTree(t, container, null);
  }

  /**
   * Use this method to generate your own styles for the tree rows (e.g.for the selected one).
   * 
   * @return ItemStyleGenerator
   */
  protected Tree.ItemStyleGenerator generateItemStyleGenerator() {
    return new Tree.ItemStyleGenerator() {

      // Elements with the highlight presentation style get the highlight row style; returning null
      // leaves every other row unstyled.
      public String getStyle(Object itemId) {
        if (itemId instanceof IElement) {
          IElement element = (IElement) itemId;
          if (element.hasPresentationStyle(PresentationStyleEnum.ELEMENT_HIGLIGHT
              .value())) {
            return "highlight";
          }
        }
        return null;
      }
    };
  }

  /**
   * Creates the value change listener to handle a selection.
   * 
   * @return value change listener
   */
  protected Property.ValueChangeListener generateValueChangeListener() {
    return new Property.ValueChangeListener() {

      public void valueChange(Property.ValueChangeEvent event) {
        Object o = event.getProperty().getValue();
        if (o instanceof IElement) {
          // The selected element is taken to be a node container; its toggle-selection button is
          // submitted with true.
          IElement button = ((ICompositeElement) o).getElement(TreeNode.TOGGLE_SELECTION_BUTTON_INDEX);
          engine.submit(button.getRuntimeKey(), true);
        }
      }
    };
  }

  /**
   * Creates the collapse listener to handle collapsing elements.
   * 
   * @return collapse listener
   */
  protected Tree.CollapseListener generateCollapseListener() {
    return new Tree.CollapseListener() {

      public void nodeCollapse(Tree.CollapseEvent event) {
        Object o = event.getItemId();
        if (o instanceof IElement) {
          IElement button = ((ICompositeElement) o).getElement(TreeNode.COLLAPSE_BUTTON_INDEX);
          engine.submit(button.getRuntimeKey(), true);
        }
      }
    };
  }

  /**
   * Creates the expand listener to handle expanding elements.
   * 
   * @return expand listener
   */
  protected Tree.ExpandListener generateExpandListener() {
    return new Tree.ExpandListener() {

      public void nodeExpand(Tree.ExpandEvent event) {
        Object o = event.getItemId();
        if (o instanceof IElement) {
          IElement button = ((ICompositeElement) o).getElement(TreeNode.EXPAND_BUTTON_INDEX);
          engine.submit(button.getRuntimeKey(), true);
        }
      }
    };
  }

  /**
   * Adds one element and, recursively, its child nodes, attaching each child to its parent
   * element.
   */
  private void addElementToTree(Tree tree, IElement element, Object parent) {
    if (!element.hasPresentationStyle(PresentationStyleEnum.ELEMENT_HIDDEN
        .value())) {
      this.addElementToVaadinTree(tree, element);
    }

    if (parent != null) {
      tree.setParent(element, parent);
    }

    if (element instanceof IContainer) {
      IContainer container = (IContainer) element;

      // The read-only state of the expand and collapse buttons decides whether the node's children
      // are shown: if either button is usable, the children come from the sub-container at
      // CHILDNODES_CONTAINER_INDEX, not from the node's direct elements.
      boolean canExpand = !container.getElement(TreeNode.EXPAND_BUTTON_INDEX).isReadonly();
      boolean canCollapse = !container.getElement(TreeNode.COLLAPSE_BUTTON_INDEX).isReadonly();
      if (canExpand || canCollapse) {
        IElement[] children = ((Container) container.getElement(TreeNode.CHILDNODES_CONTAINER_INDEX))
            .getElements();
        for (IElement child : children) {
          this.addElementToTree(tree, child, element);
        }
        // A node with at least one child is shown expanded; a node whose buttons are both
        // read-only, and any non-container, gets no expand handle.
        if (children.length > 0) {
          tree.expandItem(element);
        }
      } else {
        tree.setChildrenAllowed(element, false);
      }
    } else {
      tree.setChildrenAllowed(element, false);
    }
  }

  protected void addElementToVaadinTree(Tree tree, IElement element) {
    // The element object itself is the item id, which is why the listeners can cast the id back to
    // the element.
    tree.addItem(element);

    if (element instanceof IContainer) {
      IContainer container = (IContainer) element;
      if (container.getDisplayText() != null) {
        tree.setItemCaption(
            element,
            container.getDisplayText().getValue(
                this.getCurrentLanguage().getCode()));
      }
    }

    // Presentation styles are matched by equality against the enum values; the icon is only set
    // when getIcon returns a resource, which the default implementation never does.
    if (Arrays.asList(element.getPresentationStyles()).contains(
        PresentationStyleEnum.ELEMENT_ICON.value())) {
      Resource r = this.getIcon(element);
      if (r != null) {
        tree.setItemIcon(element, r);
      }
    }

    if (Arrays.asList(element.getPresentationStyles()).contains(
        PresentationStyleEnum.ELEMENT_SELECTED.value())) {
      tree.setValue(element);
    }

  }

  /**
   * Renders the icon for the element; subclass can override this method.
   * @param element The element
   * @return The icon
   */
  protected Resource getIcon(IElement element) {
    return null;
  }
}
