package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.service.impl.SearchAggregateServiceImpl;
import com.ixmevia.web.config.annotation.IxmeviaService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class implements an Ixmevia service.<br>
 * <br>
 * It searches aggregates in the aggregate repository; the work is done by {@link SearchAggregateServiceImpl}.<br>
 * 
 * @service
 * @categories Business Objects
 * @label Search Aggregates
 */
@IxmeviaService("AQ_Aggregate_Search")
public class SearchAggregateService implements IService {

    /**
     * The only state this service holds. Each call receives it through a fresh implementation
     * object.
     */
    private final IAggregateRepository repository;

    @Autowired
    public SearchAggregateService(IAggregateRepository repository) {
        this.repository = repository;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixmevia.interactions.portal.IService#handle(com.ixmevia.interactions.portal.IServiceContext)
     */
    @Override
    public IServiceResult handle(IServiceContext context) throws ServiceException, Exception {
        // A new implementation is created per call, so nothing is carried over between requests.
        // Its exceptions pass straight through to the caller.
        final SearchAggregateServiceImpl serviceImpl = new SearchAggregateServiceImpl(repository);
        return serviceImpl.handle(context);
    }
}
