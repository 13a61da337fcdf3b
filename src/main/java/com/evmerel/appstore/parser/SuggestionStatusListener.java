/*
 * Logs the statusmessage text only; it changes no parser state and affects nothing that is sent.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;
import android.util.Log;

final class SuggestionStatusListener
  implements EndTextElementListener
{
  final SuggestionSaxParser parser;

  SuggestionStatusListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String statusMessage)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestion status message = " + statusMessage);
  }
}
