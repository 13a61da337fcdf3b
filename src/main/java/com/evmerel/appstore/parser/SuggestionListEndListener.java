/*
 * When sugs closes, sends what=0 with the list and word for a non-empty list, or what=1 with no
 * object for an empty one.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;
import android.util.Log;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

final class SuggestionListEndListener
  implements EndElementListener
{
  final SuggestionSaxParser parser;

  SuggestionListEndListener(SuggestionSaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public final void end()
  {
    Log.d("vivolauncher.SuggestionListAndroidSaxParser", "suggestion list end");
    // Set first, so a later SAXException in the parser won't send a second message.
    this.parser.listSent = true;
    if (this.parser.suggestions.size() > 0)
    {
      Message message = this.parser.obtainMessage();
      message.what = 0;
      AppLog.logError(LogModule.SuggestionListAndroidSaxParser, "");
      message.obj = this.parser.suggestions;
      Bundle bundle = new Bundle();
      // Holds whatever SuggestionWordListener stored, or null if the word element comes after sugs
      // or is absent.
      bundle.putString("word", this.parser.word);
      message.setData(bundle);
      this.parser.sendMessage(message);
    }
    else
    {
      Message message = this.parser.obtainMessage();
      message.what = 1;
      message.obj = null;
      this.parser.sendMessage(message);
    }
  }
}
