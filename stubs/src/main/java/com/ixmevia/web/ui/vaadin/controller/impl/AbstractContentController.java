/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Base of the controllers of composite elements: {@link #init} asks the engine's controller factory for a
 * controller per child element and adds the children's components to {@link #getChildrenLayout()}.
 * {@link #update} walks the newer children by position: a child that is still the same element (same kind,
 * name and styles) updates its controller, another one gets a new controller in its place, surplus ones are
 * removed. Subclasses that place children differently override the add, remove and replace hooks.
 */
public abstract class AbstractContentController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private List<IController> children = new ArrayList<IController>();

	protected AbstractContentController(IVaadinEngine engine, ICompositeElement element) {
		super(engine, element);
	}

	/** The layout the children's components go into. */
	public abstract AbstractLayout getChildrenLayout();

	/** The elements that get a child controller: by default the composite's elements. */
	protected List<IElement> getChildrenElements() {
		ICompositeElement composite = (ICompositeElement) getElement();
		List<IElement> elements = new ArrayList<IElement>();
		for (int i = 0; i < composite.getElementCount(); i++) {
			elements.add(composite.getElement(i));
		}
		return elements;
	}

	@Override
	public void init() {
		initChildren();
		super.init();
	}

	@Override
	public void update(IElement element) {
		super.update(element);
		updateChildren();
	}

	/** Builds a controller per child element and adds it. */
	protected void initChildren() {
		for (IElement element : getChildrenElements()) {
			IController child = createChild(element);
			child.init();
			children.add(child);
			addChild(child);
		}
	}

	/**
	 * Brings the children up to date with the (already taken) newer element. Each newer child element is
	 * matched with a shown child that is the same element (at its own position first, then anywhere);
	 * a matched controller is updated and moved to the element's position if it stands elsewhere, an
	 * unmatched element gets a new controller (in place of an unmatched shown child at that position, if
	 * any), and unmatched shown children are removed. Unmatched children are destroyed before any new
	 * controller is made, so what they hold outside the layout (popup windows) is gone first.
	 */
	protected void updateChildren() {
		List<IElement> elements = getChildrenElements();
		List<IController> shown = children;
		IController[] matches = new IController[elements.size()];
		Set<IController> matched = Collections.newSetFromMap(new IdentityHashMap<IController, Boolean>());
		for (int i = 0; i < elements.size() && i < shown.size(); i++) {
			if (isSame(shown.get(i), elements.get(i))) {
				matches[i] = shown.get(i);
				matched.add(shown.get(i));
			}
		}
		for (int i = 0; i < elements.size(); i++) {
			for (int j = 0; matches[i] == null && j < shown.size(); j++) {
				if (!matched.contains(shown.get(j)) && isSame(shown.get(j), elements.get(i))) {
					matches[i] = shown.get(j);
					matched.add(shown.get(j));
				}
			}
		}
		for (IController old : shown) {
			if (!matched.contains(old)) {
				old.destroy();
			}
		}
		// the order of the components in the layout: a subclass may have moved them itself (a drop does)
		List<IController> placed = new ArrayList<IController>(shown);
		placed.sort((a, b) -> layoutIndex(a) - layoutIndex(b));
		List<IController> result = new ArrayList<IController>();
		children = result;
		for (int i = 0; i < elements.size(); i++) {
			IElement newer = elements.get(i);
			IController child = matches[i];
			if (child != null) {
				child.update(newer);
				int at = indexOf(placed, child);
				for (; at > i && !matched.contains(placed.get(i)); at--) {
					// a removed child stands before it: taken out now, this one need not move
					removeChild(placed.remove(i));
				}
				if (at != i) {
					removeChild(child);
					placed.remove(at);
					addChild(child, i);
					placed.add(Math.min(i, placed.size()), child);
				}
			} else {
				child = createChild(newer);
				child.init();
				IController displaced = i < placed.size() ? placed.get(i) : null;
				if (displaced != null && !matched.contains(displaced)) {
					replaceChild(displaced, child);
					placed.set(i, child);
				} else {
					addChild(child, i);
					placed.add(Math.min(i, placed.size()), child);
				}
			}
			result.add(child);
		}
		for (IController old : placed) {
			if (indexOf(result, old) < 0) {
				removeChild(old);
			}
		}
	}

	private boolean isSame(IController shown, IElement newer) {
		return Elements.same(shown.getElement(), newer);
	}

	/** Where the child's component, or the one around it, stands in an ordered children layout (0 in another). */
	private int layoutIndex(IController child) {
		AbstractLayout layout = getChildrenLayout();
		Component component = child.getComponent();
		while (component != null && component.getParent() != layout) {
			component = component.getParent();
		}
		if (layout instanceof CssLayout) {
			return ((CssLayout) layout).getComponentIndex(component);
		}
		return layout instanceof AbstractOrderedLayout ? ((AbstractOrderedLayout) layout).getComponentIndex(component) : 0;
	}

	private static int indexOf(List<IController> controllers, IController controller) {
		for (int i = 0; i < controllers.size(); i++) {
			if (controllers.get(i) == controller) {
				return i;
			}
		}
		return -1;
	}

	/** Destroys and removes all children. */
	void clearChildren() {
		for (IController child : children) {
			child.destroy();
		}
		removeAllChildren();
		children = new ArrayList<IController>();
	}

	void registerChild(IController child) {
		children.add(child);
	}

	/** The controllers of the children, in element order. */
	protected List<IController> getChildren() {
		return Collections.unmodifiableList(children);
	}

	@Override
	public void fillEvent(VaadinEvent event) {
		for (IController child : children) {
			child.fillEvent(event);
		}
	}

	@Override
	public void destroy() {
		for (IController child : children) {
			child.destroy();
		}
		super.destroy();
	}

	protected IController createChild(IElement element) {
		IController child = getEngine().getControllerFactory().getController(getEngine(), element);
		if (child == null) {
			throw new IllegalStateException("No controller renders element " + element.getName());
		}
		return child;
	}

	protected void addChild(IController child) {
		getChildrenLayout().addComponent(child.getComponent());
	}

	protected void addChild(IController child, int index) {
		AbstractLayout layout = getChildrenLayout();
		Component component = child.getComponent();
		if (layout instanceof CssLayout) {
			CssLayout css = (CssLayout) layout;
			css.addComponent(component, Math.min(index, css.getComponentCount()));
		} else if (layout instanceof AbstractOrderedLayout) {
			AbstractOrderedLayout ordered = (AbstractOrderedLayout) layout;
			ordered.addComponent(component, Math.min(index, ordered.getComponentCount()));
		} else {
			layout.addComponent(component);
		}
	}

	protected void removeChild(IController child) {
		getChildrenLayout().removeComponent(child.getComponent());
	}

	protected void replaceChild(IController originalChild, IController newChild) {
		getChildrenLayout().replaceComponent(originalChild.getComponent(), newChild.getComponent());
	}

	protected void removeAllChildren() {
		getChildrenLayout().removeAllComponents();
	}
}
