/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.inference.DefaultContext: the host is not in this repository.
 */
package com.ixmevia.interactions.rule.inference;

import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.rule.InferenceContext;

/** Evaluates against the profile's active instances. */
public class DefaultContext implements InferenceContext {

	private final IProfile profile;

	public DefaultContext(IProfile profile) {
		this.profile = profile;
	}

	@Override
	public IEntityInstance getActiveInstance(String entityName) {
		return profile.getActiveInstance(entityName);
	}

	@Override
	public IEntityInstance getInstance(EntityValue reference) {
		return profile.getInstance(reference);
	}
}
