/*
 * Runtime-retained type annotation holding an array of strings that reflection can read from the
 * annotated class.
 */
package com.talvetec.util.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Properties {

	String[] value();

}
