/*
 * Registers one DMNService bean, built with its no-argument constructor, in the Spring context.
 */
package com.ixmevia.plugin.dev.config;

import com.ixmevia.web.api.service.dmn.DMNService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DMNConfig {
	@Bean
	public DMNService dmnService() {
		return new DMNService();
	}
}
