/*
 * Owns one LoaderThread: tasks may be enqueued before start and wait in its queue until it runs,
 * and stop drops the thread so the next start builds a new one.
 */
package com.evmerel.appstore.parser;

public final class LoaderThreadManager
{
  private LoaderThread loaderThread = null;
  private boolean started = false;

  public final void start()
  {
    if (!this.started)
    {
      if (this.loaderThread == null)
        this.loaderThread = new LoaderThread(this);
      this.started = true;
      this.loaderThread.start();
    }
  }

  public final void enqueue(LoadTask loadTask)
  {
    if (this.loaderThread == null)
      this.loaderThread = new LoaderThread(this);
    this.loaderThread.enqueue(loadTask);
  }

  public final void stop()
  {
    if (this.started)
    {
      this.loaderThread.shutdown();
      this.loaderThread = null;
      this.started = false;
    }
  }
}
