/*
 * Describes a type that extends java.lang.reflect.Type, so it can go wherever reflection types are
 * accepted.
 */
package com.talvetec.util.bean;

import java.lang.reflect.Type;
import java.util.List;

public
interface CustomType extends Type {

	CustomInstance newInstance();
	boolean isPrimitive();
	String getTypeNameSimple(boolean length);
	Class<?> getType();
	boolean isArray();
	List<? extends CustomType> getTypeParameters();

}
