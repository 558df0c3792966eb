/*
 * Runtime-retained marker annotation for types that reflection can read; it carries no values.
 */
package com.talvetec.util.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Primitive {

}
