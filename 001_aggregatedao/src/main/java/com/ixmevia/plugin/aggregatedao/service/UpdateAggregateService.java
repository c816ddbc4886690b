/*
 * Registers the AQ_Aggregate_Update service and hands each call to a new
 * UpdateAggregateServiceImpl built from the injected aggregate repository, a fresh
 * SAXAggregateCodec and the full-text indexer. The indexer is injected with required=false, so it
 * may be null, and it is passed on as it is. Building a new implementation for each call keeps no
 * call state in this bean between calls.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.xml.SAXAggregateCodec;
import com.ixmevia.plugin.aggregatedao.service.impl.UpdateAggregateServiceImpl;
import com.ixmevia.web.config.annotation.IxmeviaService;

import org.springframework.beans.factory.annotation.Autowired;

@IxmeviaService("AQ_Aggregate_Update")
public class UpdateAggregateService implements IService {

    @Autowired
    private IAggregateRepository repository;

    @Autowired(required=false)
    private IFullTextAggregateIndexer fulltext;

    @Override
    public IServiceResult handle(IServiceContext context) throws ServiceException, Exception {
        return new UpdateAggregateServiceImpl(
            repository,
            new SAXAggregateCodec(),
            fulltext)
        .handle(context);
    }
}
