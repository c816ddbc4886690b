/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.ArrayUtil: the host is not in this repository.
 */
package com.ixmevia.web.functional;

import java.lang.reflect.Array;
import java.util.Collection;

/** Maps collections into arrays. */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * Fills target with f applied to each element and returns it; like Collection.toArray, a new array of the
	 * same component type is made when target is too small.
	 */
	@SuppressWarnings("unchecked")
	public static <A, B> B[] map(Collection<? extends A> source, B[] target, Function<? super A, ? extends B> f) {
		B[] result = target.length >= source.size() ? target
				: (B[]) Array.newInstance(target.getClass().getComponentType(), source.size());
		int i = 0;
		for (A a : source) {
			result[i++] = f.apply(a);
		}
		return result;
	}
}
