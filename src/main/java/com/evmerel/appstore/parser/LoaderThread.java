/*
 * Runs queued LoadTasks one at a time, in FIFO order, on a background-priority thread until it
 * takes a StopTask. Callers use enqueue from any thread, and the blocking queue hands tasks to
 * run.
 */
package com.evmerel.appstore.parser;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

final class LoaderThread extends Thread
{
  final LoaderThreadManager host;
  private LoaderThreadManager owner = null;
  private LinkedBlockingQueue queue = new LinkedBlockingQueue();

  public LoaderThread(LoaderThreadManager loaderThreadManager)
  {
    this.host = loaderThreadManager;
  }

  public final void shutdown()
  {
    // The stop marker goes behind tasks already queued, so those run before the thread exits.
    enqueue(new StopTask((byte)0));
  }

  public final void enqueue(LoadTask loadTask)
  {
    try
    {
      this.queue.put(loadTask);
      return;
    }
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public final void run()
  {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    while (true)
    {
      try
      {
        while (true)
        {
          LoadTask loadTask = (LoadTask)this.queue.take();
          // A StopTask in the queue ends the thread
          if ((loadTask instanceof StopTask))
            return;
          LoaderThreadManager manager = this.owner;
          loadTask.run();
        }
      }
      catch (InterruptedException ex)
      {
        // After an interruption the outer loop resumes taking tasks; only a StopTask ends the
        // thread.
        Log.e("BBKAppStore", "background LoaderThread interrupted!");
      }
    }
  }
}
