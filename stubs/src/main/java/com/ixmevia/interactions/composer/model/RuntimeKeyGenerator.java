/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.RuntimeKeyGenerator: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out runtime keys. Every element gets one when it is created; visiting a tree with a generator
 * gives each element the path of names from the root to it ("page/dashboard/widgets/..."; the n-th
 * later sibling of the same name gets "~n"). A tree composed again gets the same key for the same
 * element wherever other elements were inserted, and a key never names another element.
 */
public class RuntimeKeyGenerator implements IVisitor {

	/** Seeded with the start time, so keys of a restored session do not meet new ones. */
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	/** A key no other call of this JVM returns. */
	public static RuntimeKey nextKey() {
		return new RuntimeKey(Long.toString(COUNTER.incrementAndGet(), Character.MAX_RADIX));
	}

	/** The key of the composite whose children this generator visits, with its "/"; "" for the root. */
	private final String prefix;

	/** How many children of each name were visited so far. */
	private final Map<String, Integer> names = new HashMap<String, Integer>();

	public RuntimeKeyGenerator() {
		this("");
	}

	private RuntimeKeyGenerator(final String prefix) {
		this.prefix = prefix;
	}

	@Override
	public IVisitor accept(final IElement element) {
		final String name = element.getName() == null ? "" : element.getName();
		final Integer before = names.get(name);
		names.put(name, before == null ? 1 : before + 1);
		final String key = prefix + name + (before == null ? "" : "~" + before);
		if (element instanceof Element) {
			((Element) element).setRuntimeKey(new RuntimeKey(key));
		}
		return new RuntimeKeyGenerator(key + "/");
	}

	@Override
	public void leave(final ICompositeElement composite, final IVisitor childVisitor) {
		// nothing to finish
	}
}
