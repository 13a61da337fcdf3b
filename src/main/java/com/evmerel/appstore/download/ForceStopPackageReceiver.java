/*
 * Handles three broadcasts. A force-stop action and PACKAGE_ADDED are handed on to
 * OpenDownloadService. SIM_STATE_CHANGED updates Settings.System entries that record which SIM
 * slots are filled. For a SIM change it reads the stored sim_state, combines it with the slot
 * count from DeviceUtils and the reported state string, and writes elapsedRealtime stamps under
 * st1/st2, serials under sn1/sn2, the count under sf and a new sim_state. That stored sim_state is
 * written as 1 for a single card in slot one, 2 for slot two, 3 for both and 0 for none.
 */
package com.evmerel.appstore.download;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evmerel.appstore.downloadui.DeviceUtils;

public class ForceStopPackageReceiver
  extends BroadcastReceiver
{
  /**
   * Copy of the stored sim_state, reread on every SIM broadcast. It falls back to 0 when the
   * setting is missing or unreadable, so a first event behaves as if no SIM was present before.
   */
  private int lastSimState = 0;
  private ContentResolver mCr = null;
  private TelephonyManager mTelephonyManager = null;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    this.mCr = context.getContentResolver();
    this.mTelephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
    Log.i("vivolauncher.ForceStopPackageReceiver", "onReceive = " + action);
    if ("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher".equals(action))
    {
      // Retargets the incoming intent itself, so OpenDownloadService gets the same action and
      // every extra unchanged.
      intent.setClass(context, OpenDownloadService.class);
      context.startService(intent);
      return;
    }
    if ("android.intent.action.PACKAGE_ADDED".equals(action))
    {
      // For PACKAGE_ADDED the data URI has the form package:<name>, so the scheme-specific part is
      // the bare package name passed in the package_name extra.
      String packageName = intent.getData().getSchemeSpecificPart();
      Intent addIntent = new Intent("com.evmerel.appstore.Intent.ACTION_ADD_PACKAGE");
      addIntent.putExtra("package_name", packageName);
      addIntent.setClass(context, OpenDownloadService.class);
      context.startService(addIntent);
      return;
    }
    if (!"android.intent.action.SIM_STATE_CHANGED".equals(action)) {
      return;
    }
    String state = intent.getStringExtra("ss");
    Log.i("vivolauncher.ForceStopPackageReceiver", "state = " + state);
    int simCount = DeviceUtils.getSimCount();
    try
    {
      this.lastSimState = Settings.System.getInt(this.mCr, "sim_state");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.lastSimState = 0;
    }
    // READY and LOCKED both count as an inserted card; slot counts other than 1 or 2 fall through
    // and write nothing.
    if ((state.equals("READY")) || (state.equals("LOCKED")))
    {
      if (simCount == 1)
      {
        // With one SIM, a non-null first serial places it in slot one; otherwise slot two is
        // assumed and its serial is stored even if null.
        if (DeviceUtils.getSim1SerialNumber() != null)
        {
          Settings.System.putLong(this.mCr, "st1", SystemClock.elapsedRealtime());
          Settings.System.putString(this.mCr, "sn1", DeviceUtils.getSim1SerialNumber());
          Settings.System.putInt(this.mCr, "sf", simCount);
          Settings.System.putInt(this.mCr, "sim_state", 1);
          return;
        }
        Settings.System.putLong(this.mCr, "st2", SystemClock.elapsedRealtime());
        Settings.System.putString(this.mCr, "sn2", DeviceUtils.getSim2SerialNumber());
        Settings.System.putInt(this.mCr, "sf", simCount);
        Settings.System.putInt(this.mCr, "sim_state", 2);
        return;
      }
      if (simCount == 2)
      {
        // Only the newly filled slot gets a fresh stamp. For example, with sim_state 1 stored, a
        // second card gives READY with count 2, so st2/sn2 are written, st1 keeps its earlier
        // value and sim_state becomes 3.
        if (this.lastSimState == 1)
        {
          Settings.System.putLong(this.mCr, "st2", SystemClock.elapsedRealtime());
          Settings.System.putString(this.mCr, "sn2", DeviceUtils.getSim2SerialNumber());
          Settings.System.putInt(this.mCr, "sf", simCount);
          Settings.System.putInt(this.mCr, "sim_state", 3);
          return;
        }
        if (this.lastSimState == 2)
        {
          Settings.System.putLong(this.mCr, "st1", SystemClock.elapsedRealtime());
          Settings.System.putString(this.mCr, "sn1", DeviceUtils.getSim1SerialNumber());
          Settings.System.putInt(this.mCr, "sf", simCount);
          Settings.System.putInt(this.mCr, "sim_state", 3);
          return;
        }
        // Stored states 0 and 3 restamp both slots; any other stored value leaves every setting
        // untouched.
        if ((this.lastSimState != 0) && (this.lastSimState != 3)) {
          return;
        }
        Settings.System.putLong(this.mCr, "st1", SystemClock.elapsedRealtime());
        Settings.System.putString(this.mCr, "sn1", DeviceUtils.getSim1SerialNumber());
        Settings.System.putLong(this.mCr, "st2", SystemClock.elapsedRealtime());
        Settings.System.putString(this.mCr, "sn2", DeviceUtils.getSim2SerialNumber());
        Settings.System.putInt(this.mCr, "sf", simCount);
        Settings.System.putInt(this.mCr, "sim_state", 3);
        return;
      }
    }
    else {
      if (state.equals("NOT_READY"))
      {
        // NOT_READY with one SIM clears the slot that has no serial. If neither serial is set, or
        // the count is 2, nothing changes.
        if (simCount == 1)
        {
          if (DeviceUtils.getSim1SerialNumber() != null)
          {
            Settings.System.putLong(this.mCr, "st2", 0L);
            Settings.System.putString(this.mCr, "sn2", null);
            Settings.System.putInt(this.mCr, "sf", simCount);
            Settings.System.putInt(this.mCr, "sim_state", 1);
            return;
          }
          if (DeviceUtils.getSim2SerialNumber() != null)
          {
            Settings.System.putLong(this.mCr, "st1", 0L);
            Settings.System.putString(this.mCr, "sn1", null);
            Settings.System.putInt(this.mCr, "sf", simCount);
            Settings.System.putInt(this.mCr, "sim_state", 2);
            return;
          }
        }
        else if (simCount == 0)
        {
          Settings.System.putLong(this.mCr, "st1", 0L);
          Settings.System.putString(this.mCr, "sn1", null);
          Settings.System.putLong(this.mCr, "st2", 0L);
          Settings.System.putString(this.mCr, "sn2", null);
          Settings.System.putInt(this.mCr, "sf", simCount);
          Settings.System.putInt(this.mCr, "sim_state", 0);
          return;
        }
      }
      else if (state.equals("ABSENT"))
      {
        // ABSENT clears both slots and writes 0 for sf, whatever getSimCount reports.
        Settings.System.putLong(this.mCr, "st1", 0L);
        Settings.System.putString(this.mCr, "sn1", null);
        Settings.System.putLong(this.mCr, "st2", 0L);
        Settings.System.putString(this.mCr, "sn2", null);
        Settings.System.putInt(this.mCr, "sf", 0);
        Settings.System.putInt(this.mCr, "sim_state", 0);
        return;
      }
    }
  }
}
