/*
 * At the end of each advertisement element, appends the parser's currentAd to its advertisements
 * list unless adLoaded is set.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class AppItemEndListener
  implements EndElementListener
{
  final AdvertisingListParser parser;

  AppItemEndListener(AdvertisingListParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    if (!this.parser.adLoaded)
      this.parser.advertisements.add(this.parser.currentAd);
  }
}
