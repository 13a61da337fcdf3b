/*
 * Stores an integer element's text as the current advertisement's display type, unless the
 * parser's adLoaded flag is set.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AppIntFieldListener
  implements EndTextElementListener
{
  final AdvertisingListParser parser;

  AppIntFieldListener(AdvertisingListParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String text)
  {
    int value = 0;
    try
    {
      value = Integer.valueOf(text);
    }
    catch (NumberFormatException ex)
    {
      ex.printStackTrace();
      // Non-numeric text sets adLoaded, which also makes AppItemEndListener skip adding items.
      this.parser.adLoaded = true;
    }
    if (!this.parser.adLoaded)
      this.parser.currentAd.setDisplayType(value);
  }
}
