package com.evmerel.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evmerel.appstore.util.LogTag;
import com.evmerel.appstore.util.LogUtils;

/**
 * Base for the store's screens. Each lifecycle override calls the superclass first and then logs
 * the concrete subclass name, so the log shows which screen passed through which state.
 */
public class BaseActivity extends Activity
{
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
	  // An IndexOutOfBoundsException from touch dispatch is caught only to log the activity name
	  // and stack trace. A new exception with the same message is rethrown, so the caller still
	  // sees the failure.
	  try {
		 return super.dispatchTouchEvent(ev);
	  } catch (IndexOutOfBoundsException e) {
		  LogUtils.logDebug(LogTag.BaseActivity, "dispatchTouchEvent Exception in " + BaseActivity.this.getClass().getName());
		  e.printStackTrace();
		  IndexOutOfBoundsException IndexOfBouds = new IndexOutOfBoundsException(e.getMessage());
		  throw IndexOfBouds;
	  }
  }
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());

  }
  protected void onStart()
  {
    super.onStart();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());

  }
  protected void onStop()
  {
    super.onStop();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());

  }
  protected void onRestart()
  {
    super.onRestart();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());
  }
  protected void onDestroy()
  {
    super.onDestroy();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());
  }
  protected void onResume()
  {
    super.onResume();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());
  }
  protected void onPause()
  {
    super.onPause();
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());
  }
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    LogUtils.logDebug(LogTag.BaseActivity, this.getClass().getName());
  }
}
