/*
 * When the root element closes, sends the parser's advertisements list through the loader's
 * handler as a what=1 message.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

final class AppListRootEndListener
  implements EndElementListener
{
  final AdvertisingListParser parser;

  AppListRootEndListener(AdvertisingListParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    Message message = this.parser.obtainMessage();
    message.what = 1;
    message.obj = this.parser.advertisements;
    this.parser.sendMessage(message);
  }
}
