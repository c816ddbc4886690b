/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IVisitor: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

/**
 * Walks an element tree. {@link #accept(IElement)} is called for every element; for a composite, the
 * visitor it returns visits the children (none when it returns null), then {@link #leave} is called.
 */
public interface IVisitor {

	IVisitor accept(IElement element);

	void leave(ICompositeElement composite, IVisitor childVisitor);
}
