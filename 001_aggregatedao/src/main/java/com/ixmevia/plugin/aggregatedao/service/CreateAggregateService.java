package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.xml.SAXAggregateCodec;
import com.ixmevia.plugin.aggregatedao.service.impl.CreateAggregateServiceImpl;
import com.ixmevia.web.config.annotation.IxmeviaService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates and stores an Aggregate, delegating to {@link CreateAggregateServiceImpl}
 * with a {@link SAXAggregateCodec}.
 * 
 */
@IxmeviaService("AQ_Aggregate_Create")
public class CreateAggregateService implements IService {

    /**
     * Autowire the {@link IAggregateRepository} implementation bean defined as a plugin
     * by application.
     */
    @Autowired
    private IAggregateRepository repository;

    /*
     * Autowire the {@link IFullTextAggregateIndexer} implementation bean defined as a plugin
     * by application. As {@link IFullTextAggregateIndexer} bean is optional, set the required
     * flag to false.
     */
    @Autowired(required = false)
    private IFullTextAggregateIndexer fulltext;

    @Override
    public IServiceResult handle(IServiceContext serviceContext) throws ServiceException {
    	
    	// SAXAggregateCodec decodes only once per instance, so a fresh one is made for each
    	// request. fulltext is null when the application defines no indexer.
    	CreateAggregateServiceImpl delegate = new CreateAggregateServiceImpl(repository, new SAXAggregateCodec(), fulltext);
        return delegate.handle(serviceContext);
    }
}
