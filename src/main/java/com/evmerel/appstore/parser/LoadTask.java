/*
 * A unit of work run on the background LoaderThread.
 */
package com.evmerel.appstore.parser;

public abstract interface LoadTask
{
  public abstract void run();
}
