/*
 * Checks a downloaded upgrade of the hard-coded launcher package and hands it to the system
 * installer. In the background it takes a file path, the file's expected MD5 and the installed
 * APK's expected MD5. When the installed APK can be used as a base, it treats the download as a
 * patch: it verifies both files, applies the patch into a sibling .apk and deletes the patch.
 * Otherwise it verifies the download as a full APK. onPostExecute then either shows an error
 * toast, or records the final path in shared preferences and launches the installer on it.
 */
package com.evmerel.appstore.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evmerel.appstore.download.BspatchApk;
import com.vivo.launcher.R;

import java.io.File;

public final class ApkPatchTask extends AsyncTask
{
  static
  {
    // Runs once when the class is loaded; if the native library cannot be found, the class fails
    // to load.
    System.loadLibrary("vivoPatchApk");
  }

  private Context context = null;
  private String filePath = null;
  private int installMode = -1;
  private int result = -1;
  private File apkFile = null;
  private File sourceFile = null;
  private int mAppstoreUpgradeType = -1;
  private String sourcePath = null;

  public ApkPatchTask(Context paramContext, int paramInstallMode, int paramUpgradeType)
  {
    this.context = paramContext;
    this.installMode = paramInstallMode;
    this.mAppstoreUpgradeType = paramUpgradeType;
  }

  /**
   * paramArrayOfString needs at least three entries: the download path, its expected MD5 and the
   * expected MD5 of the installed APK.
   */
  private Integer checkAndPatch(String[] paramArrayOfString) {
    this.filePath = paramArrayOfString[0];
    String md5 = paramArrayOfString[1];
    String lowerMd5 = paramArrayOfString[2];
    Log.d("vivolauncher.AppStore.MdFiveCheckTask", "downapk: MdFiveCheckTask,mFilePath=" + this.filePath + ", md5=" + md5 + ", lowerMd5 = " + lowerMd5);
    try
    {
      // If the lookup fails, sourcePath stays null, which selects the full-APK branch below.
      PackageInfo localPackageInfo = this.context.getPackageManager().getPackageInfo("com.vivo.launcher", PackageManager.GET_ACTIVITIES);
      if (localPackageInfo != null)
        this.sourcePath = localPackageInfo.applicationInfo.sourceDir;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Log.i("vivolauncher.AppStore.MdFiveCheckTask", "com.vivo.launcher is not exsit!");
    }
    Log.i("vivolauncher.AppStore.MdFiveCheckTask", "sourcePath = " + this.sourcePath + ", mFilePath = " + this.filePath);
    int retLowMd = -1;
    int retMd = -1;
    // Full-APK mode needs no base check, so retLowMd is set to pass and only the download's own
    // MD5 decides the result.
    if ((this.sourcePath == null) || (this.sourcePath.equals("/system/app/vivoLauncher.apk")) || (this.mAppstoreUpgradeType != 0))
    {
    	retLowMd = 0;
        this.apkFile = new File(this.filePath);
        if (FileDigest.verifyDigest(md5, this.apkFile, false))
          retMd = 0;
     }
      else {
        // The downloaded file is a patch: verify the installed APK before applying it
        this.sourceFile =  new File(this.sourcePath);
        if (FileDigest.verifyDigest(lowerMd5, this.sourceFile, false))
          retLowMd = 0;
        // The patch file is checked only after the installed APK matched lowerMd5, and the patch
        // is applied only after both checks pass.
        if (retLowMd != -1) 
        {
        	this.apkFile =  new File(this.filePath);
            if (FileDigest.verifyDigest(md5, this.apkFile, false))
              retMd = 0;
            Log.i("vivolauncher.AppStore.MdFiveCheckTask", "retMd   111   = " + retMd);
            if (retMd != -1)
            {
              try
              {
                BspatchApk localBspatchApk = new BspatchApk();
                // Every ".zip" in the path becomes ".apk", so "/sdcard/up.zip" is patched into
                // "/sdcard/up.apk".
                String patchedPath = this.filePath.replace(".zip", ".apk");
                localBspatchApk.applyPatchToOldApk(this.sourcePath, patchedPath, this.filePath);
                // The task now points at the patched output, which onPostExecute installs; the
                // patch file is deleted only after applyPatchToOldApk returned without an
                // exception.
                this.filePath = patchedPath;
                this.apkFile.delete();
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
                Log.e("vivolauncher.AppStore.MdFiveCheckTask", "BspatchApk is failed\uFF01");
                // A failed patch turns the run into a failure even though both digests matched.
                retMd = -1;
              }
            }
          }
      }
    	
        // The result is 0 only when both checks passed; any other case returns -1.
        if ((retLowMd != -1) && (retMd != -1))
          this.result = 0;
        else
          this.result = -1;
    	 Log.d("vivolauncher.AppStore.MdFiveCheckTask", "downapk: MdFiveCheckTask,retMd=" + retMd + ", lowRetMd = " + retLowMd);
      
    return this.result;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The caller must pass a real String[], such as execute(new String[]{path, md5, lowerMd5}).
    // Separate String arguments to the raw execute would arrive as Object[] and fail this cast.
    return checkAndPatch((String[])paramArrayOfObject);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    super.onPostExecute(localInteger);
    // On failure a toast is shown and nothing is installed.
    if (localInteger.intValue() == -1)
    {
      Toast.makeText(this.context, R.string.errorAppNotAvailable, Toast.LENGTH_SHORT).show();
      return;
    }
    File localFile = new File(this.filePath);
    // If the final file no longer exists, nothing further happens.
    if (localFile.exists())
    {
      SharedPreferences.Editor localEditor = this.context.getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE).edit();
      // Stores the installed file's path under download_apk_patch in the new_package_num
      // preferences.
      localEditor.putString("download_apk_patch", this.filePath);
      localEditor.commit();
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri localUri = Uri.parse("file://" + localFile.toString());
      localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
      this.context.startActivity(localIntent);
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
