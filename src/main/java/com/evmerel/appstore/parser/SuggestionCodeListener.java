/*
 * Logs the statuscode text; the value is parsed only as a format check and not stored, so it never
 * changes what the parser sends.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;
import android.util.Log;

final class SuggestionCodeListener
  implements EndTextElementListener
{
  final SuggestionSaxParser parser;

  SuggestionCodeListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String code)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestion code = " + code);
    try
    {
      Integer.valueOf(code);
      return;
    }
    catch (NumberFormatException ex)
    {
      // Non-numeric codes are printed and parsing continues.
      ex.printStackTrace();
    }
  }
}
