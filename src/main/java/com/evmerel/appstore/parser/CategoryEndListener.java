/*
 * When a Category element closes, adds the current category to the list unless hasError is set or
 * the parser's categoryId is 55.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class CategoryEndListener
  implements EndElementListener
{
  final CategoryListSaxParser parser;

  CategoryEndListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    if ((!this.parser.hasError) && (this.parser.categoryId != 55))
      this.parser.categories.add(this.parser.currentCategory);
  }
}
