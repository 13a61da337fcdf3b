/*
 * Base activity that logs the concrete subclass's class name through AppLog under the BaseActivity
 * module at every lifecycle callback it overrides. It also wraps touch dispatch so an
 * IndexOutOfBoundsException is logged before it propagates.
 */
package com.evmerel.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

public class BaseActivity extends Activity
{
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
	  try {
		 return super.dispatchTouchEvent(ev);
	  } catch (IndexOutOfBoundsException e) {
		  AppLog.logDebug(LogModule.BaseActivity, "dispatchTouchEvent Exception in " + BaseActivity.this.getClass().getName());
		  e.printStackTrace();
		  // A new exception carrying only the original message is thrown, so its stack trace
		  // starts here; the original trace is printed just above.
		  IndexOutOfBoundsException IndexOfBouds = new IndexOutOfBoundsException(e.getMessage());
		  throw IndexOfBouds;
	  }
  }
  /**
   * Each override calls super first, so the log line is written after the framework step;
   * getClass() gives the subclass, e.g. HotAppListActivity.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());

  }
  protected void onStart()
  {
    super.onStart();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());

  }
  protected void onStop()
  {
    super.onStop();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());

  }
  protected void onRestart()
  {
    super.onRestart();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());
  }
  protected void onDestroy()
  {
    super.onDestroy();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());
  }
  protected void onResume()
  {
    super.onResume();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());
  }
  protected void onPause()
  {
    super.onPause();
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());
  }
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    AppLog.logDebug(LogModule.BaseActivity, this.getClass().getName());
  }
}
