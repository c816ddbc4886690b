/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.SetUtil: the host is not in this repository.
 */
package com.ixmevia.web.functional;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Maps collections to new sets. */
public final class SetUtil {

	private SetUtil() {
	}

	/** A new set (in first-seen order) holding f applied to each element. */
	public static <A, B> Set<B> map(Collection<? extends A> source, Function<? super A, ? extends B> f) {
		Set<B> result = new LinkedHashSet<B>();
		for (A a : source) {
			result.add(f.apply(a));
		}
		return result;
	}
}
