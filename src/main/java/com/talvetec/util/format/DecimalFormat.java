/*
 * Wraps a locale number format to read and write BigDecimal values; the protected constructor lets
 * subclasses supply an adjusted format.
 */
package com.talvetec.util.format;

import java.math.BigDecimal;
import java.util.Locale;

public class DecimalFormat implements Format<BigDecimal>
{
   private Format<Number> format;

   public DecimalFormat(Locale locale)
   {
      this(java.text.NumberFormat.getNumberInstance(locale));
   }

   protected DecimalFormat(java.text.NumberFormat numberFormat)
   {
      format = new JavaFormat<Number>(numberFormat);
   }

   @Override
   public String format(BigDecimal decimal)
   {
      return format.format(decimal);
   }
   
   @Override
   public BigDecimal parse(String string)
   {
      Number number = format.parse(string);
      // Goes through the text of the parsed Long or Double, so "2,5" in a German locale yields
      // 2.5.
      return (number == null) ? null : new BigDecimal(number.toString());
   }
}
