/*
 * Stand-in for the host platform's class com.ixmevia.web.api.service.dmn.DMNService: the host is not in this repository.
 */
package com.ixmevia.web.api.service.dmn;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.portal.IPortalSession;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.web.api.model.dmn.DMNDecisionTreeModel;

/** Reads the decision of an attribute from a session's profile. */
public class DMNService {

	/**
	 * The decision of the attribute of the instance (entity name and instance GUID) in the session's profile;
	 * the profile's unchecked exceptions tell an unknown entity, instance or attribute.
	 */
	public DMNDecisionTreeModel getDecisionTree(String entityName, String instanceId, String attributeName,
			IPortalSession session) {
		IEntityInstance instance = session.getProfile().getInstanceById(entityName, GUID.valueOf(instanceId));
		IAttributeValue state = instance.getAttributeState(attributeName);
		IValue value = state.getValue();
		boolean unknown = value == null || value.isUnknown();
		return new DMNDecisionTreeModel(entityName, instanceId, attributeName,
				state.getDefinition().getDataType().getName(), unknown, unknown ? null : value.stringValue(),
				state.getSourceType() == null ? null : state.getSourceType().getName());
	}
}
