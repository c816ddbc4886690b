/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ISelfValidationContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** What a self-validating expander is checked against. */
public interface ISelfValidationContext {
}
