/*
 * Launches the app behind a short key such as "music" or "fm". launchApp admits a fixed set of
 * keys and hands them to launchOrChooseApp, which first tries a component saved by saveAppMapping
 * in the "com.vivo.launcher.sharedperf" preferences. It then resolves candidates either with a
 * per-key implicit intent from createDefaultIntent or, for the keys in builtinKeys, by filtering
 * every launcher activity through AppComponents.isComponentMatch. One candidate is started
 * directly, while several open ChoiceAppDialog for a result. queryAppsForKey builds AppEntry lists
 * by the same two routes, and getAppKeyForIntent maps a component back to its key.
 */
package com.vivo.launcher.scene.theme.data;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.vivo.launcher.LauncherFragment;
import com.vivo.launcher.R;
import com.vivo.launcher.scene.ChoiceAppDialog;
import com.vivo.launcher.scene.SceneLauncherFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class help start component
 */
public final class SceneAppLauncher {
  /**
   * A null component gives null. Otherwise this builds an explicit MAIN/LAUNCHER intent with
   * new-task, single-top and reset-task-if-needed flags, so a task the app already has is brought
   * forward.
   */
  public static Intent createComponentIntent(ComponentName componentName) {
	Intent localIntent;
	if(null == componentName) {
		localIntent = null;
		return localIntent;
	} else {
		localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		localIntent.setComponent(componentName);
	}
	return localIntent;
  }

  /**
   * Both names are required; if either is null the result is null rather than an intent with a
   * partial component.
   */
  public static Intent createPackageIntent(String packageName, String className) {
    Intent result = null;
    if ((packageName != null) && (className != null)) {
      result = createComponentIntent(new ComponentName(packageName, className));
    }
    return result;
  }

  /**
   * Reverse of the key lookup: compares the intent's explicit component with each known component
   * in turn and returns the key of the first match. A null intent, an intent without an explicit
   * component, or an unknown component all give null. Each comparison parses its component string
   * anew, so a miss costs one parse per branch.
   */
  public static String getAppKeyForIntent(Intent localIntent)
  {
    String appKey = null;
    if (localIntent != null) {
      ComponentName componentName = localIntent.getComponent();
      if (componentName != null) {
        if (componentName.equals(ComponentName.unflattenFromString(AppComponents.dialerActivity)))
        {
          appKey = "phone";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.mmsConversationList))) {
          appKey = "mms";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.contactsEntryActivity))) {
          appKey = "contacts";
        } else if (componentName.equals(ComponentName.unflattenFromString("com.android.browser/com.android.browser.BrowserActivity"))) {
          // Unlike the other branches, the browser component is written inline rather than taken
          // from AppComponents.
          appKey = "browser";
        }
        else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.clockTimerActivity))) {
          appKey = "timer";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.bbkMusicWidgetActivity))) {
          appKey = "music";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.galleryActivity))) {
          appKey = "gallery";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.vivoWeatherMain))) {
          appKey = "weather";
        }
        else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.cameraActivity))) {
          appKey = "camera";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.themeActivity))) {
          appKey = "themeinner";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.qqSplashActivity))) {
          appKey = "QQ";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.weChatLauncherUI))) {
          appKey = "weixin";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.weiboSplashActivity))) {
          appKey = "weibo";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.calendarMainActivity))) {
          appKey = "calendar";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.videoPlayerActivity))) {
          appKey = "video";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.notesActivity))) {
          appKey = "notes";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.fmRadioActivity))) {
          appKey = "fm";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.iReaderWelcomeActivity))) {
          appKey = "book";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.fileManagerActivityAlt))) {
          // Two different file-manager components both map to the same "filemanager" key.
          appKey = "filemanager";
        }
        else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.fileManagerActivity))) {
          appKey = "filemanager";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.voiceAssistantActivity))) {
          // A voice-assistant match yields null, the same result as no match, so callers cannot
          // tell the two apart.
          appKey = null;
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.appStoreActivity))) {
          appKey = "appstore";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.soundRecorderActivity))) {
          appKey = "soundrecorder";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.calculatorActivity))) {
          appKey = "calculator";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.flashlightActivity))) {
          appKey = "flashlight";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.emailWelcomeActivity))) {
          appKey = "email";
        } else if (componentName.equals(ComponentName.unflattenFromString(AppComponents.settingsActivity))) {
          appKey = "settings";
        }
      }
    }
    return appKey;
  }

  /**
   * Passes the argument straight to AppComponents.getLabelForKey and returns its result unchanged.
   */
  public static String lookupAppComponent(String packageName) {
	return AppComponents.getLabelForKey(packageName);
  }

  /**
   * Returns a list of AppEntry objects for a picker, or null. Keys in builtinKeys have no intent
   * in createDefaultIntent, so they are matched by listing every launcher activity and keeping
   * those that AppComponents.isComponentMatch accepts for the key. Other keys go to
   * queryLaunchableApps with createDefaultIntent(key). A key that is neither built-in nor known to
   * createDefaultIntent, such as "QQ", gets a null intent and so a null list.
   */
  public static List queryAppsForKey(Context context, String key)
  {
    List localResolveInfo = null;
    if (isBuiltinKey(key))
    {
      if ((context != null) && (key != null))
      {
        PackageManager mgr = context.getPackageManager();
        if (mgr != null) {
          // The "key_allapps" intent is MAIN with the LAUNCHER category, so this lists every
          // launcher entry point on the device.
          localResolveInfo = queryActivities(context, createDefaultIntent("key_allapps"));
          if (localResolveInfo != null) {
            Iterator iterator = localResolveInfo.iterator();
            ArrayList localResultArrayList = new ArrayList();
            while(iterator.hasNext()){
            	ResolveInfo localResolveInfo1 = (ResolveInfo)iterator.next();
            	if (AppComponents.isComponentMatch(localResolveInfo1.activityInfo.packageName, localResolveInfo1.activityInfo.name, key)) {
                  // Built-in entries use the matched activity itself as the component, unlike
                  // queryLaunchableApps, which prefers the package's launch intent.
                  localResultArrayList.add(new AppEntry(localResolveInfo1.loadLabel(mgr), localResolveInfo1.loadIcon(mgr), new ComponentName(localResolveInfo1.activityInfo.packageName, localResolveInfo1.activityInfo.name)));
                }
              }
            // An empty filter result becomes null, so callers get null both when nothing matches
            // and when the query fails.
            if (localResultArrayList.size() > 0)
              localResolveInfo = localResultArrayList;
            else
              localResolveInfo = null;
          } 
        }else{
        	localResolveInfo = null;
        }
      }else{
        localResolveInfo = null;
      }
    }else{
         localResolveInfo = queryLaunchableApps(context, createDefaultIntent(key));
       }
    return localResolveInfo; 
  }
  
  /**
   * Stores the chosen component string for a key under the preference name that getStoredComponent
   * reads back, so the two lists must stay in step. Some names differ from the key: "fm" saves
   * under com.vivo.launcher.radio, "timer" under com.vivo.launcher.clock and "book" under
   * com.vivo.launcher.ebook. Keys outside these twelve are ignored. The component should be in
   * flattened form, because launchOrChooseApp parses it with unflattenFromString.
   */
  public static void saveAppMapping(Context paramContext, String component, String appKey)
  {
    if ((paramContext != null) && (appKey != null))
    {
      if (appKey.equals("music"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.music", component);
      else if (appKey.equals("gallery"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.gallery", component);
      else if (appKey.equals("phone"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.phone", component);
      else if (appKey.equals("mms"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.mms", component);
      else if (appKey.equals("weather"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.weather", component);
      else if (appKey.equals("fm"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.radio", component);
      else if (appKey.equals("timer"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.clock", component);
      else if (appKey.equals("browser"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.browser", component);
      else if (appKey.equals("calendar"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.calendar", component);
      else if (appKey.equals("video"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.video", component);
      else if (appKey.equals("notes"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.notes", component);
      else if (appKey.equals("book"))
        putSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.ebook", component);
    }
  }

  /**
   * Writes one string with commit(), which saves synchronously. A null context, or a null or empty
   * preferences name or key, skips the write. Any exception is printed and swallowed, so callers
   * never learn whether the value was saved.
   */
  private static void putSharedPref(Context paramContext, String prefsName, String key, String value)
  {
    if ((paramContext != null) && (prefsName != null) && (prefsName.length() > 0) && (key != null) && (key.length() > 0))
          try {
              paramContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
              return;
          } catch (Exception localException) {
          	localException.printStackTrace();
          }
      return;
  }

  /**
   * True only when the package manager returns ActivityInfo for the component. An unknown
   * component throws NameNotFoundException, which is printed and yields false; null arguments also
   * yield false.
   */
  public static boolean isActivityInstalled(Context paramContext, ComponentName paramComponentName)
  {
    boolean bool = false;
    if ((paramContext != null) && (paramComponentName != null))
    {
      ActivityInfo activityInfo = null;
      PackageManager pm = paramContext.getPackageManager();
      try {
		activityInfo = pm.getActivityInfo(paramComponentName, 0);
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
      if (activityInfo != null)
      {
        bool = true;
      }
    }
    return bool;
  }

  /**
   * Forces FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
   * context that is not an Activity. Returns true only if startActivity returns normally; a
   * missing activity, a permission refusal or any other exception is printed and turns the result
   * to false. A null context returns false without logging.
   */
  public static boolean startActivitySafely(Context paramContext, Intent paramIntent)
  {
    boolean started = false;
    if (paramContext != null)
    {
      started = true;
      Log.d("AppReplace", "startActivitySafely: intent = " + paramIntent);
      paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
          	paramContext.startActivity(paramIntent);
              return started;
          } catch (ActivityNotFoundException e) { 
          	e.printStackTrace(); 
          	started = false;  }
          catch (SecurityException localSecurityException){
          	localSecurityException.printStackTrace();
          	started = false;
          }
          catch (NullPointerException c) {
          	c.printStackTrace();
          	started = false;
          }
          catch (Exception e2) {
            e2.printStackTrace();
          	started = false;
          }
    }
    return started;
  }

  /**
   * Tries the stored choice first and then the resolved candidates, returning whether something
   * was started. First comes the component saved for the key. If that fails, candidates are
   * resolved as in queryAppsForKey but kept as ResolveInfo. Exactly one candidate is launched
   * directly; several open ChoiceAppDialog through the fragment for a result.
   */
  private static boolean launchOrChooseApp(Context paramContext, LauncherFragment paramLauncherContent, String paramString)
  {
    boolean launched = false;
    // If the saved component is absent, cannot be parsed or no longer starts, launched stays false
    // and the method falls through to resolving candidates.
    String componentName = getStoredComponent(paramContext, paramString);
    Intent componentIntent;
    if (componentName != null)
    {
      componentIntent = createComponentIntent(ComponentName.unflattenFromString(componentName));
      if (componentIntent != null)
        launched = startActivitySafely(paramContext, componentIntent);
    }
    List resolveInfo = null;
    if (!launched)
    {
      // These are the same two routes as queryAppsForKey, but the raw ResolveInfo objects are kept
      // so that the package and class can be read below.
      if (isBuiltinKey(paramString))
      {
        if ((paramContext != null) && (paramString != null))
        {
          List localResolveInfo1 = queryActivities(paramContext, createDefaultIntent("key_allapps"));
          if (localResolveInfo1 == null)
        	  resolveInfo = null;
          else
          {
            Iterator iterator = localResolveInfo1.iterator();
            ArrayList localResultInfoList = new ArrayList();
            while(iterator.hasNext()){
            ResolveInfo resolveInfo1 = (ResolveInfo)iterator.next();
            	if (AppComponents.isComponentMatch(resolveInfo1.activityInfo.packageName, resolveInfo1.activityInfo.name, paramString))
            		localResultInfoList.add(resolveInfo1);
            }
            if (localResultInfoList.size() > 0)
              resolveInfo = localResultInfoList;
            else
              resolveInfo = null;
          }
        }
      }
      else
        resolveInfo = queryActivities(paramContext, createDefaultIntent(paramString));
    }else{
    	// A successful saved launch skips resolving entirely, so the checks below see null and the
    	// method returns true.
    	resolveInfo = null;
    }  
    // A null or empty candidate list leaves launched false, which makes launchApp show the
    // download dialog.
    if ((resolveInfo != null) && (resolveInfo.size() > 0))
    {
      // With exactly one candidate, the package's own launch intent is preferred, so a resolved
      // VIEW or DIAL handler still opens at the app's launcher activity. If the package has no
      // launch intent, the resolved activity is started directly. For example, a single music
      // player resolving the audio VIEW intent is started through its launcher activity.
      if (resolveInfo.size() == 1)
      {
        String packageName = ((ResolveInfo)resolveInfo.get(0)).activityInfo.packageName;
        String className = ((ResolveInfo)resolveInfo.get(0)).activityInfo.name;
        ComponentName launchComponent = null;
        if ((paramContext != null) && (packageName != null))
        {
          PackageManager localPackageManager = paramContext.getPackageManager();
          if (localPackageManager == null){
            launchComponent = null;
          }else{
              Intent launchIntent = localPackageManager.getLaunchIntentForPackage(packageName);
               if (launchIntent == null){
                   launchComponent = null;
               }else{
                   launchComponent = launchIntent.getComponent();
              }  
          }
        }
        if (launchComponent != null)
          componentIntent = createComponentIntent(launchComponent);
        else
          componentIntent = createPackageIntent(((ResolveInfo)resolveInfo.get(0)).activityInfo.packageName, ((ResolveInfo)resolveInfo.get(0)).activityInfo.name);
        launched = startActivitySafely(paramContext, componentIntent);
      }else{
    	// With several candidates, ChoiceAppDialog receives the key as "enterflag" and
    	// SceneLauncherFragment.sdkVersion as "api_level", and its result comes back to the
    	// fragment's onActivityResult with request code 100. For example, two installed music
    	// players give a list of size 2 and take this branch.
    	Intent localIntent = new Intent();
        localIntent.setClass(paramContext, ChoiceAppDialog.class);
        localIntent.putExtra("enterflag", paramString);
        localIntent.putExtra("api_level", SceneLauncherFragment.sdkVersion);
        if (paramLauncherContent != null)
        {
          paramLauncherContent.startActivityForResult(localIntent, 100);
          // Here true means the chooser was opened, not that an app started; without a fragment
          // nothing is started and false is returned.
          launched = true;
        }
      }
    }
    return launched;
  }

  /**
   * Entry point for a key; a null context or an empty key returns false without a dialog. Twelve
   * keys go through launchOrChooseApp, while "QQ", "weixin" and "weibo" are always false. When the
   * result is false, an AlertDialog offers the download: its positive button passes the key to the
   * callback through ConfirmClickListener, and its negative button dismisses the dialog.
   */
  public static boolean launchApp(Context paramContext, LauncherFragment paramLauncherContent, String paramString, AppChoiceCallback paramAppChoiceCallback)
  {
    boolean bool = false;
    if ((paramContext != null) && (paramString != null) && (paramString.length() > 0))
    {
      if (paramString.equals("music"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("gallery"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("QQ"))
          bool = false;
      else if (paramString.equals("weixin"))
          bool = false;
      else if (paramString.equals("weibo"))
          bool = false;
      else if (paramString.equals("phone"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("mms"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("browser"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("weather"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("calendar"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("video"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("book"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("notes"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("fm"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else if (paramString.equals("timer"))
        bool = launchOrChooseApp(paramContext, paramLauncherContent, paramString);
      else {
          // Any other key, including keys getAppKeyForIntent can return such as "camera" or
          // "settings", counts as handled and returns true even though nothing is started.
          bool = true;
      }
      if (!bool)
      {
        String title = paramContext.getResources().getString(R.string.scene_app_download_title);
        String message = paramContext.getResources().getString(R.string.scene_app_download_message);
        String positiveText = paramContext.getResources().getString(R.string.dlg_positive_button);
        String negativeText = paramContext.getResources().getString(R.string.dlg_negative_button);
        if (paramContext != null)
        {
          AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
          localBuilder.setMessage(message);
          localBuilder.setTitle(title);
          ConfirmClickListener confirmListener = new ConfirmClickListener(paramAppChoiceCallback, paramString);
          localBuilder.setPositiveButton(positiveText, confirmListener);
          CancelClickListener cancelListener = new CancelClickListener(paramAppChoiceCallback);
          localBuilder.setNegativeButton(negativeText, cancelListener);
          AlertDialog localAlertDialog = localBuilder.create();
          localAlertDialog.show();
        }
      }
    }
    return bool;
  }

  /**
   * Builds the implicit intent whose resolvers are the candidate apps for a key. It uses VIEW on a
   * fixed file URI with a MIME type for "music", "gallery", "video" and "book", DIAL on a tel: URI
   * for "phone", VIEW with the mms-sms type for "mms", VIEW on a web URL for "browser", and
   * MAIN/LAUNCHER for "key_allapps". Any other key, including every built-in key, gives null.
   */
  private static Intent createDefaultIntent(String key)
  {
    Intent localIntent = null;
    if (key != null)
    {
      if (key.equals("music"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("file:///sdcard/test.mp3");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.VIEW", uri);
        // setDataAndType is needed because setData and setType each clear the other; with both
        // set, resolution finds apps that open audio files.
        localIntent.setDataAndType(uri, "audio/*");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      else if (key.equals("gallery"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("file:///sdcard/test.jpg");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.VIEW", uri);
        localIntent.setDataAndType(uri, "image/*");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      else if (key.equals("phone"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("tel:10086");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.DIAL", uri);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      else if (key.equals("mms"))
      {
        String smsBody = "The SMS text";
        localIntent = new Intent("android.intent.action.VIEW");
        localIntent.putExtra("sms_body", smsBody);
        // This intent is matched by MIME type alone; the sms_body extra plays no part in which
        // activities resolve.
        localIntent.setType("vnd.android-dir/mms-sms");
      }
      else if (key.equals("browser"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("http://www.vendor.example");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.VIEW", uri);
        localIntent.setData(uri);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      else if (key.equals("video"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("file:///sdcard/test.mp4");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.VIEW", uri);
        localIntent.setDataAndType(uri, "video/*");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      else if (key.equals("book"))
      {
        String uriString = "";
        Uri uri = null;
        if (uriString.length() <= 0)
          uri = Uri.parse("file:///sdcard/test.txt");
        else
          uri = Uri.parse(uriString);
        localIntent = new Intent("android.intent.action.VIEW", uri);
        localIntent.setDataAndType(uri, "text/plain");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }else if (key.equals("key_allapps")){
         // MAIN plus LAUNCHER matches every launcher entry point, and the built-in key paths
         // filter this list themselves.
         localIntent = new Intent(Intent.ACTION_MAIN,null);
         localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      }
    }
    return localIntent;
  }

  /**
   * Reads the component saved by saveAppMapping under the same per-key preference names. An
   * unknown key or a null argument gives null, while a known key that was never saved gives
   * getSharedPref's default instead of null.
   */
  public static String getStoredComponent(Context paramContext, String paramString)
  {
    String component = null;
    if ((paramContext != null) && (paramString != null))
    {
      if (paramString.equals("music"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.music");
      else if (paramString.equals("gallery"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.gallery");
      else if (paramString.equals("phone"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.phone");
      else if (paramString.equals("mms"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.mms");
      else if (paramString.equals("weather"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.weather");
      else if (paramString.equals("fm"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.radio");
      else if (paramString.equals("timer"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.clock");
      else if (paramString.equals("browser"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.browser");
      else if (paramString.equals("calendar"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.calendar");
      else if (paramString.equals("video"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.video");
      else if (paramString.equals("notes"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.notes");
      else if (paramString.equals("book"))
        component = getSharedPref(paramContext, "com.vivo.launcher.sharedperf", "com.vivo.launcher.ebook");
    }
    return component;
  }
  
  /**
   * Returns the stored string, or the default passed to getString when the key is absent. It
   * returns null when an argument is null or empty, or when the read throws.
   */
  private static String getSharedPref(Context paramContext, String prefsName, String key)
  {
    String value = null;
    if ((paramContext != null) && (prefsName != null) && (prefsName.length() > 0) && (key != null) && (key.length() > 0))
      
          try {
              value = paramContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
          } catch (Exception localException) {
          		localException.printStackTrace();
          }

   return value;
  }

  /**
   * Turns every activity that resolves the intent into an AppEntry. The label and icon always come
   * from the resolved activity, but the component is the package's launch activity when the
   * package has one, so launching the entry starts the app at its launcher activity; otherwise the
   * resolved activity is used. Two resolved activities from one package therefore yield two
   * entries with the same component. No matches, or a null context, intent or package manager,
   * give null.
   */
  private static List queryLaunchableApps(Context paramContext, Intent paramIntent)
  {
    List appEntries = null;
    if ((paramContext != null) && (paramIntent != null))
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      if (localPackageManager != null)
      {
        List localList = localPackageManager.queryIntentActivities(paramIntent, 0);
        if ((localList != null) && (localList.size() > 0))
        {
          appEntries = new ArrayList();
          Iterator localIterator = localList.iterator();
          while(localIterator.hasNext()){
        	  ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
            Intent localIntent = localPackageManager.getLaunchIntentForPackage(localResolveInfo.activityInfo.packageName);
            if ((localIntent == null) || (localIntent.getComponent() == null))
           	  appEntries.add(new AppEntry(localResolveInfo.loadLabel(localPackageManager), localResolveInfo.loadIcon(localPackageManager), new ComponentName(localResolveInfo.activityInfo.packageName,localResolveInfo.activityInfo.name)));
            else
              appEntries.add(new AppEntry(localResolveInfo.loadLabel(localPackageManager), localResolveInfo.loadIcon(localPackageManager), localIntent.getComponent()));
          }
        }
      }
    }
    return appEntries;
  }

  /**
   * Thin wrapper over queryIntentActivities with no flags. A null context, intent or package
   * manager gives null; otherwise the list is returned as is and may be empty.
   */
  private static List queryActivities(Context paramContext,Intent  paramIntent)
  {
    List activities = null;
    if ((paramContext != null) && (paramIntent != null))
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      if (localPackageManager != null)
        activities = localPackageManager.queryIntentActivities(paramIntent, 0);
    }
    return activities;
  }

  /**
   * Linear, case-sensitive scan of builtinKeys: for example "weather" is built-in but "Weather" is
   * not.
   */
  private static boolean isBuiltinKey(String key)
  {
    boolean equal = false;
    if ((key != null) && (builtinKeys != null)){
    	 Iterator key2 = builtinKeys.iterator();
         while(key2.hasNext()){
        	 String key3 = (String)key2.next();
             if ((key3 != null) && (key3.equals(key)))
                 equal = true;
         }
    }
    return equal;
  }

  /**
   * The five keys that have no intent in createDefaultIntent. queryAppsForKey and
   * launchOrChooseApp resolve them by filtering all launcher activities through
   * AppComponents.isComponentMatch; the list is filled once in the static block.
   */
  private static ArrayList builtinKeys = new ArrayList();
  static
  {
    builtinKeys.add("weather");
    builtinKeys.add("fm");
    builtinKeys.add("timer");
    builtinKeys.add("calendar");
    builtinKeys.add("notes");
  }
}
