/*
 * Parses a category list XML response with android.sax, building one CategoryItem per Category
 * element through listeners that share this parser's package-private fields.
 * CategoryListStartListener creates the list, CategoryStartListener creates currentCategory and
 * clears hasError, child listeners fill it, and CategoryEndListener adds it.
 * CategoryListRootEndListener then sends the list. Null input or a SAXException sends a completion
 * message with no list instead.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class CategoryListSaxParser extends ResponseParser
{
  private long startTime = 0L;
  private long endTime = 0L;
  /**
   * Per-category flag, cleared at each Category start; once set, later field listeners and the end
   * listener skip that category.
   */
  boolean hasError = false;
  CategoryItem currentCategory = null;
  /**
   * Created only when the CategoryList element opens, so CategoryEndListener depends on that start
   * having fired.
   */
  ArrayList categories = null;
  int categoryId = -1;

  public CategoryListSaxParser(BaseDataLoader loader)
  {
    super(loader);
  }

  /**
   * Sends what=1 with obj null and arg1=1, plus the completion bundle the root end listener uses,
   * so the receiver still learns page 1 finished.
   */
  private void sendCompleteMessage()
  {
    Message message = obtainMessage();
    message.what = 1;
    message.obj = null;
    message.arg1 = 1;
    Bundle bundle = new Bundle();
    bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", 1);
    bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", 1);
    message.setData(bundle);
    sendMessage(message);
  }

  @Override
  public final void parse(String iaml)
  {
    if (iaml == null)
    {
      sendCompleteMessage();
    }
    else
    {
      RootElement rootElement = new RootElement("CategoryList");
      rootElement.setStartElementListener(new CategoryListStartListener(this));
      // Each getChild listener fires when that child of Category closes, which is before the
      // Category end listener runs.
      Element categoryElement = rootElement.getChild("Category");
      categoryElement.setStartElementListener(new CategoryStartListener(this));
      categoryElement.getChild("id").setEndTextElementListener(new AdIdListener(this));
      categoryElement.getChild("parent_id").setEndTextElementListener(new AdRankListener(this));
      categoryElement.getChild("title_zh").setEndTextElementListener(new AdDetailListener(this));
      categoryElement.getChild("title_en").setEndTextElementListener(new AdExtraListener(this));
      categoryElement.getChild("icon_url").setEndTextElementListener(new AdTitleListener(this));
      categoryElement.getChild("icon_url2").setEndTextElementListener(new AdUrlListener(this));
      categoryElement.getChild("icon_url3").setEndTextElementListener(new AdImageListener(this));
      categoryElement.getChild("subtype").setEndTextElementListener(new SubtypeListener(this));
      categoryElement.getChild("app_count").setEndTextElementListener(new AppCountListener(this));
      categoryElement.getChild("app_names").setEndTextElementListener(new AppNamesListener(this));
      categoryElement.setEndElementListener(new CategoryEndListener(this));
      rootElement.setEndElementListener(new CategoryListRootEndListener(this));
      try
      {
        Xml.parse(iaml, rootElement.getContentHandler());
      }
      catch (SAXException ex)
      {
        sendCompleteMessage();
        ex.printStackTrace();
      }
      catch (AssertionError ex)
      {
      }
    }
  }
}
