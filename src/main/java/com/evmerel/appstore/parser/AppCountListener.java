/*
 * Stores a Category's app_count text into the category being parsed, unless hasError has been set
 * for that category.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AppCountListener
  implements EndTextElementListener
{
  final CategoryListSaxParser parser;

  AppCountListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end(String text)
  {
    if (!this.parser.hasError)
    {
      int appCount = 0;
      try
      {
        appCount = Integer.valueOf(text);
      }
      catch (NumberFormatException ex)
      {
        // Non-integer text such as "12a" or " 12" is printed, and 0 is still stored.
        ex.printStackTrace();
      }
      this.parser.currentCategory.setAppCount(appCount);
    }
  }
}
