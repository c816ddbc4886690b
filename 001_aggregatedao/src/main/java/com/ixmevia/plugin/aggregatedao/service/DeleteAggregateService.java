/*
 * Entry point for the AQ_Aggregate_Delete service call. Each call builds a new
 * DeleteAggregateServiceImpl from the injected repository and the optional full-text indexer, then
 * passes the service context to it and returns its result.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.service.impl.DeleteAggregateServiceImpl;
import com.ixmevia.web.config.annotation.IxmeviaService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Deletes an Aggregate, delegating to {@link DeleteAggregateServiceImpl}.
 */
@IxmeviaService("AQ_Aggregate_Delete")
public class DeleteAggregateService implements IService {

    /**
     * Autowire the {@link IAggregateRepository} implementation bean defined as a plugin
     * by application.
     */
    @Autowired
    private IAggregateRepository repository;
    
    /**
     * Optional bean. It stays null when the application defines no indexer, and is handed to the
     * delegate as is.
     */
    @Autowired(required = false)
    private IFullTextAggregateIndexer fulltext;

    @Override
    public IServiceResult handle(IServiceContext serviceContext) throws ServiceException {
    	// A new delegate per request, so no state from one call carries over to the next.
    	DeleteAggregateServiceImpl delegate = new DeleteAggregateServiceImpl(repository, fulltext);
        return delegate.handle(serviceContext);
    }

}
