/*
 * Two-way mapping between values of the type and their text form.
 */
package com.talvetec.util.format;

public interface Format<Type>
{
   public String format(Type object);
   public Type parse(String string);
}
