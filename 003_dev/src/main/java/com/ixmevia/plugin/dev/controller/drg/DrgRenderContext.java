package com.ixmevia.plugin.dev.controller.drg;

/**
 * Template rendering context for illustrating the decision requirements graph.
 */
public class DrgRenderContext {
    /**
     * Immutable holder read by the template. Values are rendered as given; DrgController escapes
     * entity, attribute and instance id before building it.
     */
    private final String apiBasePath;
    private final String webResourceBasePath;
    private final String entityName;
    private final String attributeName;
    private final String instanceId;

    /**
     * Constructor
     * 
     * @param apiBasePath
     *            the relative path from the ixmevia web app to the requested session, e.g. "../session/0123456789ABCDEF/api"
     * @param webResourceBasePath
     *            the path to the web resources, e.g.
     *            "/ixmevia/webresources/0.0.0.0.SNAPSHOT-f4e6ea22/"
     * @param entityName
     *            the requested entity, starting by root
     * @param attributeName
     *            the requested attribute
     * @param instanceId
     *            the instance identifier
     */
    public DrgRenderContext(String apiBasePath, String webResourceBasePath, String entityName, String attributeName, String instanceId) {
        // Argument order is attribute name before instance id, unlike the request path order
        // entity/instance/attribute. All are strings, so a swap would still compile.
        this.apiBasePath = apiBasePath;
        this.webResourceBasePath = webResourceBasePath;
        this.entityName = entityName;
        this.attributeName = attributeName;
        this.instanceId = instanceId;
    }

    /**
     * @return the API request base path, used for further data requests
     */
    public String getApiBasePath() {
        return apiBasePath;
    }

    /**
     * @return the web resource base path, used for further data requests like js data
     */
    public String getWebResourceBasePath() {
        return webResourceBasePath;
    }

    /**
     * @return the requested entity, starting by root
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * @return the requested attribute
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * @return the instanceId
     */
    public String getInstanceId() {
        return instanceId;
    }
}
