/*
 * At the close of CategoryList, sends the collected categories as a what=1 message whose bundle
 * marks loading complete for page 1.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;

final class CategoryListRootEndListener
  implements EndElementListener
{
  final CategoryListSaxParser parser;

  CategoryListRootEndListener(CategoryListSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    Message message = this.parser.obtainMessage();
    message.what = 1;
    message.obj = this.parser.categories;
    Bundle bundle = new Bundle();
    // Same keys and values as the parser's failure message, which differs only in obj null and
    // arg1 1.
    bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", 1);
    bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", 1);
    message.setData(bundle);
    this.parser.sendMessage(message);
  }
}
