/*
 * Spring configuration that publishes one plugin metadata bean for the request parameters plugin.
 * The bean wraps a PluginMetadata in a WikiDocumentedPlugin together with the injected
 * documentation wiki.
 */
package com.ixmevia.plugin.requestparameters.config;

import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.plugin.IPluginMetadata;
import com.ixmevia.web.plugin.PluginMetadata;
import com.ixmevia.web.plugin.WikiDocumentedPlugin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Request Parameters Spring Configuration class.
 */
@Configuration
public class RequestParametersConfig
{
    /**
     * Spring fills this field before it calls pluginRequestParameters, which passes it unchanged
     * to the wrapper.
     */
    @Autowired
    private IDocumentationWiki wiki;


    /**
     * Initialization with plugin meta information.
     * 
     * @return plugin information for this plugin
     */
    @Bean
    public IPluginMetadata pluginRequestParameters()
    {
        // The string "requestparameters" goes to the PluginMetadata constructor, and the last
        // argument is the descriptive title given to the wiki-documented wrapper.
        return new WikiDocumentedPlugin(new PluginMetadata("requestparameters"), wiki, "Request Parameters plugin");
    }
}
