/*
 * Logs the word text and stores it in the parser, where SuggestionListEndListener later puts it in
 * the result bundle under "word".
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;
import android.util.Log;

final class SuggestionWordListener
  implements EndTextElementListener
{
  final SuggestionSaxParser parser;

  SuggestionWordListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String word)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestion word = " + word);
    try
    {
      this.parser.word = word;
      return;
    }
    catch (NumberFormatException ex)
    {
      ex.printStackTrace();
    }
  }
}
