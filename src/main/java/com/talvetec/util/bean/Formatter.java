/*
 * Runtime-retained method annotation whose value names a Format implementation class that
 * reflection can read.
 */
package com.talvetec.util.bean;

import com.talvetec.util.format.Format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface Formatter {

	Class<? extends Format<?>> value();

}
