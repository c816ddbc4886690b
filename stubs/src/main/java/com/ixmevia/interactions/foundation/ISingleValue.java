/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.ISingleValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * A value that is not a list.
 */
public interface ISingleValue extends IValue {
}
