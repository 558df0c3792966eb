/*
 * Locale number format that shows at least the fraction digits the locale's currency normally
 * uses, so 5 prints as 5.00 when that currency uses two.
 */
package com.talvetec.util.format;

import java.util.Currency;
import java.util.Locale;

public class CurrencyNumberFormat extends DecimalFormat
{
   public CurrencyNumberFormat(Locale locale)
   {
      super(getFormat(locale));
   }

   private static java.text.NumberFormat getFormat(Locale locale)
   {
      java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(locale);
      // Currency.getInstance throws when the locale has no country.
      Currency currency = Currency.getInstance(locale);
      format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
      return format;
   }
}
