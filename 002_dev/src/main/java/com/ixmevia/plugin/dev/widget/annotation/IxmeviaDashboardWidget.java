package com.ixmevia.plugin.dev.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Annotation that should be used in order to mark specific bean instances of a
 * {@link com.ixmevia.plugin.dev.widget.IIxmeviaWidgetContainer}, which will be displayed as top-level dashboard
 * tools in the Ixmevia engine dashboard.
 *
 */
@Component
@Retention(RetentionPolicy.RUNTIME)
@Target({
	// Type level only. RUNTIME retention keeps it readable by reflection, and @Component makes
	// annotated classes Spring scan candidates.
	ElementType.TYPE
})
public @interface IxmeviaDashboardWidget {

	// Set to false to keep the tool off the default display.
	boolean showByDefault() default true;

}
