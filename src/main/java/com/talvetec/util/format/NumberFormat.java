/*
 * Plain locale number format yielding Long or Double on parse.
 */
package com.talvetec.util.format;

import java.util.Locale;

public class NumberFormat extends JavaFormat<Number>
{
   public NumberFormat(Locale locale)
   {
      super(java.text.NumberFormat.getNumberInstance(locale));
   }
}
