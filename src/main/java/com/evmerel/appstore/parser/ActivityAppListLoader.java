/*
 * Hands a server response to an AdvertisingListParser, which reports its results back through this
 * loader.
 */
package com.evmerel.appstore.parser;

import android.app.Activity;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class ActivityAppListLoader extends BaseDataLoader
{
  public ActivityAppListLoader(Activity activity, Handler handler, LoaderThreadManager loaderThreadManager, HttpConnect httpConnect)
  {
    super(activity, handler, loaderThreadManager, httpConnect);
  }

  @Override
  public final void parseResponse(String result)
  {
    ResponseParser parser = null;
    // Fixed to ANDROID_SAX, so the switch always builds an AdvertisingListParser and parser is
    // non-null at the parse call.
    ParserType type = ParserType.ANDROID_SAX;
    switch (type)
    {
    case ANDROID_SAX:
      parser = new AdvertisingListParser(this);
      break;
    default:
      break;
    }
    parser.parse(result);
  }
}
