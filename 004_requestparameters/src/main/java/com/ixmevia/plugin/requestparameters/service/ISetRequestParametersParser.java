package com.ixmevia.plugin.requestparameters.service;

import com.ixmevia.interactions.portal.IServiceContext;

import java.util.List;

/**
 * Parser for the service context when applying request parameters.
 * 
 */
public interface ISetRequestParametersParser
{
    /**
     * Parse the service context for request parameter mappings.
     * 
     * @param context the service context
     * @return a List of the parsed mappings from the service context
     */
    public List<IRequestParameterMapping> parse(IServiceContext context);
}
