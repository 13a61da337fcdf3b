/*
 * Logs each sug text and appends it to the suggestions list, which SuggestionListStartListener
 * creates when sugs opens.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;
import android.util.Log;

final class SuggestionItemListener
  implements EndTextElementListener
{
  final SuggestionSaxParser parser;

  SuggestionItemListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String suggestion)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestion = " + suggestion);
    this.parser.suggestions.add(suggestion);
  }
}
