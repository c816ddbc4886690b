package com.ixmevia.plugin.aggregatedao.serialization;

import com.ixmevia.interactions.profile.IEntityInstance;

/*
 * Class for storing deferred relations during the aggregate deserialization.
 * The relations will be created when the entity instance targeted by the relation is 
 * encountered.
 */
class DeferredRelation {

	private String relationName;

	private IEntityInstance source;

	/**
	 * When true, process appends another reference to the source; when false, it replaces the
	 * relation's current value.
	 */
	private boolean multivalue;

    public DeferredRelation(String relationName, IEntityInstance source, boolean multivalue) {
    	this.relationName = relationName;
		this.source = source;
		this.multivalue = multivalue;
	}

    /*
     * Performs the deferred relation once the instance of its target has been created.
     */
	public void process(IEntityInstance target) {
		if (multivalue) {
			source.addValue(relationName, target.getInstanceReference());
        } else {
        	source.setValue(relationName, target.getInstanceReference());
        }	
	}
}
