package com.ixmevia.plugin.aggregatedao.conversion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Any class with this annotation will be assumed to be responsible to convert aggregates
 * from an earlier to a newer version.
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Component
public @interface IxmeviaAggregateConverterFactory {}
