/*
 * At each Category start, replaces currentCategory with a new CategoryItem and clears hasError, so
 * one flagged category doesn't affect the next.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CategoryStartListener
  implements StartElementListener
{
  final CategoryListSaxParser parser;

  CategoryStartListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void start(Attributes attributes)
  {
    this.parser.currentCategory = new CategoryItem();
    this.parser.hasError = false;
  }
}
