/*
 * Base for response parsers: subclasses implement parse and send results through the loader's
 * obtainMessage and sendMessage, so the loader passed to the constructor must be non-null.
 */
package com.evmerel.appstore.parser;

import android.os.Message;

public abstract class ResponseParser
{
  private BaseDataLoader loader = null;

  public ResponseParser(BaseDataLoader loader)
  {
    this.loader = loader;
  }

  public abstract void parse(String response);

  public final Message obtainMessage()
  {
    return this.loader.obtainMessage();
  }

  public final void sendMessage(Message message)
  {
    this.loader.sendMessage(message);
  }

  public final BaseDataLoader getLoader()
  {
    return this.loader;
  }
}
