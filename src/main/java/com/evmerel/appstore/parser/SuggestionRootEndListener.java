/*
 * Only logs when the response root closes; the suggestion result is sent earlier, at the close of
 * sugs.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;
import android.util.Log;

final class SuggestionRootEndListener
  implements EndElementListener
{
  final SuggestionSaxParser parser;

  SuggestionRootEndListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestionList end");
  }
}
