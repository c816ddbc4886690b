/*
 * Stand-in for the host platform's class com.ixmevia.web.config.annotation.IxmeviaService: the host is not in this repository.
 */
package com.ixmevia.web.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/** Marks a Spring bean as the service the engine calls for a flow's service step named value(). A Spring stereotype: annotated classes are found by component scanning. */
@Component
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IxmeviaService {

	/** The bean name; empty lets Spring choose. */
	String value() default "";
}
