/*
 * Converts currencies to and from their ISO 4217 codes, passing null through unchanged.
 */
package com.talvetec.util.format;

import java.util.Currency;
import java.util.Locale;

public class CurrencyFormat implements Format<Currency>
{
   public CurrencyFormat(Locale locale)
   {
   }
   
   @Override
   public String format(Currency currency)
   {
      return (currency == null) ? null : currency.getCurrencyCode();
   }

   @Override
   public Currency parse(String string)
   {
      // An unknown code makes Currency.getInstance throw IllegalArgumentException.
      return (string == null) ? null : Currency.getInstance(string);
   }
}
