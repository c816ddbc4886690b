/*
 * Runtime type-level marker annotation, meta-annotated with Spring's @Component so that classes
 * carrying it are picked up as components by component scanning.
 */
package com.ixmevia.plugin.dev.widget.settings.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface IxmeviaConnectionSettingsWidget {

}
