package com.ixmevia.plugin.dev.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Annotation that marks widgets to be used as server tools.
 *
 */
@Component
@Retention(RetentionPolicy.RUNTIME)
@Target({
	// Through the @Component meta-annotation, annotated widgets become candidates for Spring
	// component scanning.
	ElementType.TYPE
})
public @interface IxmeviaServerToolWidget {

}
