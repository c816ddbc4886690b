package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Helper that obtains an element from a dano model based on the runtime key.
 */
class ElementFinder implements IVisitor {

	private final RuntimeKey key;
	private IElement element;

	protected ElementFinder(final RuntimeKey key) {
		this.key = key;
	}
	
	/**
	 * 
	 * @return 	the desired element 
	 */
	private IElement getElement() {
		return element;
	}
	
	/**
	 * This convenience wrapper does a lookup on the dano model for the desired element and returns it.
	 * @param topLevelMessage	 a top level message of the dano model to do a lookup on
	 * @param key			the runtime key of the desired element
	 * @return 				the found element; null if not found
	 * @throws 				AppException
	 */
	protected static IElement findElement(final IContainer topLevelMessage, final RuntimeKey key) throws AppException {
		ElementFinder finder = new ElementFinder(key);
		topLevelMessage.accept(finder);
		return finder.getElement();
	}
	
	public IVisitor accept(IElement element) throws AppException {
		if (key.equals(element.getRuntimeKey())) {
			this.element = element;
		}
		return this;
	}


	public void leave(ICompositeElement arg0, IVisitor arg1) throws AppException {
		/* empty */
	}
}
