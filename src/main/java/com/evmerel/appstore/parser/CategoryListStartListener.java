/*
 * When the CategoryList element opens, gives the parser a fresh empty categories list, so each
 * parse starts without earlier entries.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CategoryListStartListener
  implements StartElementListener
{
  final CategoryListSaxParser parser;

  CategoryListStartListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void start(Attributes attributes)
  {
    this.parser.categories = new ArrayList();
  }
}
