/*
 * Adapts a java.text.Format to the Format interface, mapping null values and empty strings to
 * null.
 */
package com.talvetec.util.format;

import java.text.ParseException;

import org.apache.commons.lang.StringUtils;

public class JavaFormat <Type> implements Format<Type>
{
   private java.text.Format format;
   
   public JavaFormat(java.text.Format format)
   {
      this.format = format;
   }

   @Override
   public String format(Type object)
   {
      return (object == null) ? null : format.format(object);
   }

   @Override
   public Type parse(String string)
   {
      try
      {
         // parseObject ignores trailing text after a readable prefix; an unreadable start throws
         // ParseException, rethrown unchecked.
         return StringUtils.isEmpty(string) ? null : (Type) format.parseObject(string);
      }
      catch(ParseException exception)
      {
         throw new RuntimeException(exception);
      }
   }
}
