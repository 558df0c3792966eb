/*
 * Declares an instance of a CustomType whose variables are fetched by name.
 */
package com.talvetec.util.bean;

public
interface CustomInstance {

	CustomType getType();

	CustomVariable get(String name);

}
