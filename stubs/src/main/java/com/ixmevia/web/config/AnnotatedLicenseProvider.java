/*
 * Stand-in for the host platform's class com.ixmevia.web.config.AnnotatedLicenseProvider: the host is not in this repository.
 */
package com.ixmevia.web.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.LicenseKey;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.web.config.annotation.IxmeviaLicenseProvider;

/**
 * The licence provider of the platform. It holds no licence itself: it asks, in their order, the beans annotated
 * {@link IxmeviaLicenseProvider} that are licence providers, and has a key only when one of them has.
 */
public class AnnotatedLicenseProvider implements ILicenseProvider, ApplicationContextAware {

	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	/** The annotated licence providers, sorted by their order. */
	public List<ILicenseProvider> getProviders() {
		List<ILicenseProvider> result = new ArrayList<ILicenseProvider>();
		if (context != null) {
			for (Object bean : context.getBeansWithAnnotation(IxmeviaLicenseProvider.class).values()) {
				if (bean instanceof ILicenseProvider && bean != this) {
					result.add((ILicenseProvider) bean);
				}
			}
		}
		AnnotationAwareOrderComparator.sort(result);
		return result;
	}

	@Override
	public boolean hasLicenseKey() {
		for (ILicenseProvider provider : getProviders()) {
			if (provider.hasLicenseKey()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public LicenseKey getLicenseKey() throws AppException {
		for (ILicenseProvider provider : getProviders()) {
			if (provider.hasLicenseKey()) {
				return provider.getLicenseKey();
			}
		}
		throw new AppException("No licence key: no licence provider has one");
	}
}
