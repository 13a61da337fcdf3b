/*
 * Hands a suggestion response to a new SuggestionSaxParser, which reports results back through
 * this loader.
 */
package com.evmerel.appstore.parser;

import android.content.Context;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class ContextSuggestionLoader extends BaseDataLoader
{
  public ContextSuggestionLoader(Context context, Handler handler, LoaderThreadManager loaderThreadManager, HttpConnect httpConnect)
  {
    super(context, handler, loaderThreadManager, httpConnect);
  }

  @Override
  public final void parseResponse(String result)
  {
    ResponseParser parser = null;
    // Fixed to ANDROID_SAX, so the switch always builds a SuggestionSaxParser and parser is
    // non-null at the parse call.
    ParserType type = ParserType.ANDROID_SAX;
    switch (type)
    {
    case ANDROID_SAX:
      parser = new SuggestionSaxParser(this);
      break;
    default:
      break;
    }
    parser.parse(result);
  }
}
