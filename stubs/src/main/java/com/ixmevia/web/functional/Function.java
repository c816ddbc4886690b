/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.Function: the host is not in this repository.
 */
package com.ixmevia.web.functional;

/** A function from A to B. */
public interface Function<A, B> {

	B apply(A x);
}
