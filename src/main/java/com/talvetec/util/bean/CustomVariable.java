/*
 * Declares a named, typed variable whose value can be read and written.
 */
package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;

public
interface CustomVariable {

	CustomType getType();
	String getName();
	Object getValue();
	void setValue(Object value);
	PropertyDescriptor getPropertyDescriptor();

}
