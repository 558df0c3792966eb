/*
 * Single-method supplier contract: get returns a value of the type.
 */
package com.talvetec.util.factory;

public interface Factory<Type>
{
   public Type get();
}
