/*
 * Only logs when the response root opens; it sets no parser state.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;
import android.util.Log;

import org.xml.sax.Attributes;

final class SuggestionStartListener
  implements StartElementListener
{
  final SuggestionSaxParser parser;

  SuggestionStartListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void start(Attributes attributes)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "start to parse suggestion");
  }
}
