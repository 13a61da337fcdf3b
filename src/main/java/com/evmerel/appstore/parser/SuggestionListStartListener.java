/*
 * When sugs opens, logs and gives the parser a fresh suggestions list, so each sugs element starts
 * empty and sug items have a list to add to.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class SuggestionListStartListener
  implements StartElementListener
{
  final SuggestionSaxParser parser;

  SuggestionListStartListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void start(Attributes attributes)
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "start to parse suggestion list");
    this.parser.suggestions = new ArrayList();
  }
}
