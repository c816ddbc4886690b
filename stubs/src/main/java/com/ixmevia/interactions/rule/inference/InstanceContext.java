/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.inference.InstanceContext: the host is not in this repository.
 */
package com.ixmevia.interactions.rule.inference;

import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;

/** Like the default context, but references to the instance's entity (or a supertype) resolve to the given instance. */
public class InstanceContext extends DefaultContext {

	private final IEntityInstance instance;

	public InstanceContext(IProfile profile, IEntityInstance instance) {
		super(profile);
		this.instance = instance;
	}

	@Override
	public IEntityInstance getActiveInstance(String entityName) {
		if (instance != null && instance.getEntityDefinition().isKindOf(entityName)) {
			return instance;
		}
		return super.getActiveInstance(entityName);
	}
}
