/*
 * Formats and parses dates through a locale's built-in date or date-time styles, with null values
 * and empty text handled by JavaFormat.
 */
package com.talvetec.util.format;

import java.util.Date;
import java.util.Locale;

public class DateFormat extends JavaFormat<Date>
{
   /**
    * Each constant carries the matching java.text.DateFormat style code passed to its factory
    * methods.
    */
   public enum Type
   {
      DEFAULT(java.text.DateFormat.DEFAULT),
      SHORT(java.text.DateFormat.SHORT),
      MEDIUM(java.text.DateFormat.MEDIUM),
      LONG(java.text.DateFormat.LONG);
      
      private int code;
      
      Type(int code)
      {
         this.code = code;
      }
      
      public int getCode()
      {
         return code;
      }
   }
   
   public DateFormat(Locale locale)
   {
      // Dates only, in the short style.
      this(locale, Type.SHORT);
   }

   public DateFormat(Locale locale, Type dateType)
   {
      super(java.text.DateFormat.getDateInstance(dateType.getCode(), locale));
   }

   public DateFormat(Locale locale, Type dateType, Type timeType)
   {
      super(java.text.DateFormat.getDateTimeInstance(dateType.getCode(), timeType.getCode(), locale));
   }
}
