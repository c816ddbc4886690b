package com.ixmevia.plugin.dev.controller.api.dmn;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.model.dmn.DMNDecisionTreeModel;
import com.ixmevia.web.api.service.dmn.DMNService;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Provides the DMN API
 */
@Controller
public class DMNApiController {

    private final IIxmeviaSessionsMap sessionManager;
    private final DMNService dmnService;

    /**
     * Constructor
     * 
     * @param sessionManager
     *            the session manager
     * @param dmnService
     *            the dmn service
     */    
    @Autowired
    public DMNApiController(IIxmeviaSessionsMap sessionManager, DMNService dmnService) {
        this.sessionManager = sessionManager;
        this.dmnService = dmnService;
    }

    /**
     * Returns the DMN decision tree
     * 
     * @param sessionId
     *            the session id
     * @param entityName
     *            the entity name
     * @param instanceId
     *            the instance id
     * @param attributeName
     *            the attribute name
     * @return the DMN decision tree
     */
    @ResponseBody
    @RequestMapping(value = "/session/{sessionId}/api/dmn/{entityName}/{instanceId}/{attributeName}", method = RequestMethod.GET)
    public DMNDecisionTreeModel getDMNDecisionTree(
            @PathVariable String sessionId,
            @PathVariable String entityName,
            @PathVariable String instanceId,
            @PathVariable String attributeName) {
        // Serves the data requests of the DRG page. DrgController gives that page
        // "../session/<id>/api", and this mapping lives under "/session/{sessionId}/api/dmn/".
        IIxmeviaSession session;
        
        session = sessionManager.getSession(sessionId);
        // Entity, instance and attribute select the decision tree, which is evaluated against the
        // portal session of the given Ixmevia session.
        DMNDecisionTreeModel decisionTree = dmnService.getDecisionTree(entityName, instanceId, attributeName, session.getPortalSession());
        return decisionTree;
    }

}
