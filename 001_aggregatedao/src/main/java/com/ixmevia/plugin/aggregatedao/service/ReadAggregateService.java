package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.conversion.IAggregateConverterFactory;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.xml.SAXAggregateCodec;
import com.ixmevia.plugin.aggregatedao.service.impl.ReadAggregateServiceImpl;
import com.ixmevia.web.config.annotation.IxmeviaService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class implements an Ixmevia service.<br>
 * <br>
 * It reads the XML data of an aggregate from the aggregate repository.<br>
 * <br>
 * 
 * @service
 * @categories Business Objects
 * @label Read Aggregate
 * @comment This service retrieves the XML data of an aggregate (business object) from the aggregate repository.
 * @parameters <br>
 *             <span class="parameter">AggregateType</span><br>
 *             <span class="parameter">AggregateId</span><br>
 *             <span class="parameter">VersionIDInput</span><br>
 *             <span class="parameter">VersionIdOutput</span><br>
 *             <span class="parameter">TargetInstance</span><br>
 * @parametersHelp <span class="parameter">AggregateType</span>: <br>
 *                 Identifies the type of aggregate to be loaded.<br>
 *                 Validation: <i>Must be not null.</i><br>
 *                 ixmevia example: <i>"Customer"</i><br>
 *                 <br>
 *                 <span class="parameter">AggregateId</span>: <br>
 *                 This parameter determines the ID of the aggregate that must be loaded. <br>
 *                 Validation: <i>Must be of type integer and must be not null</i><br>
 *                 ixmevia example: <i>Customer.CustomerID</i><br>
 *                 <br>
 *                 <span class="parameter">VersionIDInput</span>: <br>
 *                 This parameter passes the specific version of the aggregate that must be retrieved. <br>
 *                 Validation: <i>Must be of type integer</i><br>
 *                 ixmevia example: <i>Customer.VersionID</i><br>
 *                 <br>
 *                 <span class="parameter">VersionIdOutput</span>: <br>
 *                 The output attribute for the version ID of the loaded aggregate. <br>
 *                 ixmevia example: <i>Customer.VersionID</i><br>
 *                 <br>
 *                 <span class="parameter">TargetInstance</span>: <br>
 *                 Optional parameter that defines the entity instance that the aggregate data is read into.<br>
 *                 Validation: <i>any entity instance</i><br>
 *                 ixmevia example: <i>Customer</i><br>
 */
@IxmeviaService("AQ_Aggregate_Read")
public class ReadAggregateService implements IService {

    /**
     * The repository is fixed at construction. The converter factory may stay null if no bean is
     * available.
     */
    private final IAggregateRepository repository;
    /**
     * Not final, because the optional setter below may replace it after construction.
     */
    private IAggregateConverterFactory converterFactory;

    @Autowired
    public ReadAggregateService(IAggregateRepository repository) {
        // The autowired constructor leaves the factory null. The optional setter fills it only
        // when a matching bean exists.
        this(repository, null);
    }

    public ReadAggregateService(IAggregateRepository repository, IAggregateConverterFactory converterFactory) {
        this.repository = repository;
        this.converterFactory = converterFactory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixmevia.interactions.portal.IService#handle(com.ixmevia.interactions.portal.IServiceContext)
     */
    @Override
    public IServiceResult handle(IServiceContext context) throws ServiceException {
        // A fresh implementation and codec are created on every call, so no per-call state is
        // shared between requests. The factory is read at call time, so a value set through the
        // setter is picked up.
        ReadAggregateServiceImpl serviceImpl = new ReadAggregateServiceImpl(repository, new SAXAggregateCodec(), converterFactory);
        return serviceImpl.handle(context);
    }
    
    /**
     * required=false lets the service start without any converter factory bean; in that case the
     * field keeps its constructor value.
     */
    @Autowired(required=false)
    public void setConverterFactory(IAggregateConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }
}
