package com.talvetec.util.factory;

/**
 * Builds an instance from one input value, unlike the no-argument Factory.
 */
public interface DynamicFactory<Type, ValueType>
{
   public Type get(ValueType value);
}
