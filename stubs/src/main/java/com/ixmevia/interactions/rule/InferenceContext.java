/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.InferenceContext: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.profile.IEntityInstance;

/** What an expression is evaluated against: the instances its references resolve to. */
public interface InferenceContext {

	/** The instance that {@code Entity.attribute} references of the entity resolve to. */
	IEntityInstance getActiveInstance(String entityName);

	IEntityInstance getInstance(EntityValue reference);
}
