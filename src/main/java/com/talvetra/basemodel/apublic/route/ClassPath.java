/*
 * Annotation that attaches a route path to a class; runtime retention lets the route scan read it
 * through reflection.
 */
package com.talvetra.basemodel.apublic.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassPath {
    String path();
}
