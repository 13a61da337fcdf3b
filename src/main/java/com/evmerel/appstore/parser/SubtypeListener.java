/*
 * Checks a Category's subtype text and either stores it or flags the category through hasError.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class SubtypeListener
  implements EndTextElementListener
{
  final CategoryListSaxParser parser;

  SubtypeListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String text)
  {
    if (!this.parser.hasError)
    {
      int stype;
      try
      {
        stype = Integer.valueOf(text);
      }
      catch (NumberFormatException ex)
      {
        ex.printStackTrace();
        // Non-numeric text becomes -1, which fails the check below, so "x" sets hasError while "1"
        // is stored.
        stype = -1;
      }
      // Only subtypes 0 and 1 are valid; anything else marks the category as broken
      if ((stype != 1) && (stype != 0))
        this.parser.hasError = true;
      else
        this.parser.currentCategory.setSubtype(stype);
    }
  }
}
