/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.ListUtil: the host is not in this repository.
 */
package com.ixmevia.web.functional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Maps collections to new lists. */
public final class ListUtil {

	private ListUtil() {
	}

	/** A new list holding f applied to each element, in iteration order. */
	public static <A, B> List<B> map(Collection<? extends A> source, Function<? super A, ? extends B> f) {
		List<B> result = new ArrayList<B>(source.size());
		for (A a : source) {
			result.add(f.apply(a));
		}
		return result;
	}

	public static <A, B> List<B> map(A[] source, Function<? super A, ? extends B> f) {
		return map(Arrays.asList(source), f);
	}
}
