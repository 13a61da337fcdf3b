/*
 * Copies a Category's app_names text into the current category, unless hasError has been set for
 * that category.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AppNamesListener
  implements EndTextElementListener
{
  final CategoryListSaxParser parser;

  AppNamesListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String appNames)
  {
    if (!this.parser.hasError)
      this.parser.currentCategory.setAppNames(appNames);
  }
}
