/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.RuntimeKeyGenerator: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out runtime keys. Every element gets one when it is created; visiting a tree with a generator
 * numbers its elements in visiting order, so a tree composed again the same way gets the same keys.
 */
public class RuntimeKeyGenerator implements IVisitor {

	/** Seeded with the start time, so keys of a restored session do not meet new ones. */
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	/** A key no other call of this JVM returns. */
	public static RuntimeKey nextKey() {
		return new RuntimeKey(Long.toString(COUNTER.incrementAndGet(), Character.MAX_RADIX));
	}

	private long visited;

	@Override
	public IVisitor accept(final IElement element) {
		if (element instanceof Element) {
			((Element) element).setRuntimeKey(new RuntimeKey("k" + Long.toString(++visited, Character.MAX_RADIX)));
		}
		return this;
	}

	@Override
	public void leave(final ICompositeElement composite, final IVisitor childVisitor) {
		// nothing to finish
	}
}
