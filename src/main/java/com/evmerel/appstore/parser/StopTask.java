/*
 * Does nothing when run; LoaderThread stops on taking one.
 */
package com.evmerel.appstore.parser;

final class StopTask
  implements LoadTask
{
  private StopTask()
  {
  }

  StopTask(byte unused)
  {
    this();
  }

  @Override
  public final void run()
  {
  }
}
