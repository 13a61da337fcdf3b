/*
 * Parses a suggestion response with android.sax, using listeners that share this parser's
 * package-private fields. The word listener stores word, SuggestionListStartListener creates
 * suggestions, each sug is appended, and SuggestionListEndListener sends the result and sets
 * listSent. Null input sends what=0 with no object.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class SuggestionSaxParser extends ResponseParser
{
  private final boolean enabled = true;
  private final boolean disabled = false;
  private long startTime = 0L;
  private long endTime = 0L;
  /**
   * Null until sugs opens; only sug elements inside sugs add to it.
   */
  ArrayList suggestions = null;
  private AdvertisingInfo pendingRequest = null;
  private boolean hasError = false;
  /**
   * Read when sugs closes, so word must come before sugs in the XML to reach the bundle.
   */
  String word = null;
  /**
   * True once the sugs end listener has sent its result, which keeps the SAXException path from
   * sending a second message.
   */
  boolean listSent = false;

  public SuggestionSaxParser(BaseDataLoader loader)
  {
    super(loader);
  }

  @Override
  public final void parse(String iaml)
  {
    if (iaml == null)
    {
      // what=0 here carries obj null, unlike the non-empty-list message that uses the same what.
      Message message = obtainMessage();
      message.what = 0;
      AppLog.logDebug(LogModule.SuggestionListAndroidSaxParser, "");
      message.obj = null;
      sendMessage(message);
    }
    else
    {
      RootElement iamlElement = new RootElement("response");
      iamlElement.setStartElementListener(new SuggestionStartListener(this));
      iamlElement.getChild("statuscode").setEndTextElementListener(new SuggestionCodeListener(this));
      iamlElement.getChild("statusmessage").setEndTextElementListener(new SuggestionStatusListener(this));
      iamlElement.getChild("word").setEndTextElementListener(new SuggestionWordListener(this));
      Element advertisements = iamlElement.getChild("sugs");
      advertisements.setStartElementListener(new SuggestionListStartListener(this));
      advertisements.getChild("sug").setEndTextElementListener(new SuggestionItemListener(this));
      advertisements.setEndElementListener(new SuggestionListEndListener(this));
      iamlElement.setEndElementListener(new SuggestionRootEndListener(this));
      // A SAXException is printed. If the sugs element had not closed yet, what=1 is sent, as for
      // an empty sugs.
      try
      {
        Xml.parse(iaml, iamlElement.getContentHandler());
      }
      catch (SAXException ex)
      {
        ex.printStackTrace();
        if (!listSent)
        {
          Message message = obtainMessage();
          message.what = 1;
          message.obj = null;
          sendMessage(message);
        }
      }
      catch (AssertionError ex)
      {
      }
    }
  }
}
