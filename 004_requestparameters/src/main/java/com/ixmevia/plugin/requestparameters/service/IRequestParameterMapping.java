package com.ixmevia.plugin.requestparameters.service;

import com.ixmevia.interactions.rule.InferenceContext;

/**
 * Interface to apply mappings, defined by the request parameters.
 *
 */
public interface IRequestParameterMapping
{
    /**
     * Applies the mapping to the targeted inference context
     * 
     * @param targetContext the context to apply the mapping logic to
     */
    public void map(InferenceContext targetContext);
}
