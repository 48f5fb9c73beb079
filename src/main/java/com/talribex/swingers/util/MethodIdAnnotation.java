/*
 * Marks methods with an integer id, kept at runtime so reflection can read it.
 */
package com.talribex.swingers.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodIdAnnotation {
    int id();
}
