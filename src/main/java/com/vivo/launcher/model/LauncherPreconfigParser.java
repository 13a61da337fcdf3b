/*
 * Loads launcher defaults into static state shared by the whole process. loadPreconfig picks a 4x4
 * or 5x4 preconfig XML resource from the tel model and the shorter display side. It walks the
 * file's tags and stores cell counts (also handed to LauncherModel.setCellCounts), the all-apps
 * layer item count, the scroll effect, widgets by key and a set of multi-widget keys. loadAppKeys
 * separately maps theme keys to the ThemeComponentInfo of launchable activities. Until each loader
 * has run, the getters return the static-block defaults, and getAppKeyMap returns null.
 */
package com.vivo.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.vivo.launcher.R;
import com.vivo.launcher.ReflectionUnit;
import com.vivo.launcher.StyleableAttrIds;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.theme.ThemeComponentInfo;
import com.vivo.launcher.theme.ThemeIconLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LauncherPreconfigParser
{
  /**
   * Keyed by each orderwidget's key; the field is final, so every reload clears and refills this
   * same map.
   */
  private static final HashMap orderWidgetMap;
  /**
   * Holds keys from multiwidget tags; as a set, it keeps a repeated key only once.
   */
  private static HashSet multiWidgetKeys;
  /**
   * Keeps its previous value, 4 at start, when no celllayout tag is parsed; a tag without the
   * attribute also yields 4.
   */
  private static int cellCountX;
  private static int cellCountY;
  /**
   * Item count for the all-apps layer, 24 until an allapplayer tag sets it.
   */
  private static int appLayerItemCount;
  private static int defaultScrollEffect;
  /**
   * Resource id of the chosen preconfig XML; 0 until loadPreconfig runs.
   */
  private static int defaultPreconfig;
  /**
   * Null until loadAppKeys first runs; each run assigns a new map.
   */
  private static HashMap appKeyMap;
  
  static
  {
    orderWidgetMap = new HashMap();
    multiWidgetKeys = new HashSet();
    cellCountX = 4;
    cellCountY = 4;
    appLayerItemCount = 24;
    defaultScrollEffect = 0;
    defaultPreconfig = 0;
    appKeyMap = null;
  }
  
  /**
   * Returns the map from the latest loadAppKeys call, or null if it never ran.
   */
  public static HashMap getAppKeyMap() {
		return appKeyMap;
	}

  /**
   * Queries every activity with the MAIN action and LAUNCHER category and keeps, per theme key,
   * the ThemeComponentInfo with the lowest priority value. Activities for which the theme loader
   * finds no info are left out. The map is built from scratch on each call, so a caller holding an
   * earlier map keeps the old data.
   */
  public static void loadAppKeys(Context context)
  {
  	long nStartTime = SystemClock.uptimeMillis();
  	
    PackageManager packageManager = context.getPackageManager();
    Intent intent = new Intent("android.intent.action.MAIN", null);
    intent.addCategory("android.intent.category.LAUNCHER");
    List list = packageManager.queryIntentActivities(intent, 0);
    appKeyMap  = new HashMap();
    
    // No launchable activities leaves an empty map rather than null.
    if ((list == null) || (list.size() <= 0)){
      Log.w("vivoLauncher.PreconfigParser", "there is no applications.");
    } else {
      Iterator iterator = list.iterator();
      
      while (iterator.hasNext()){
        ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
        ComponentName componentName = new ComponentName(
        		resolveInfo.activityInfo.packageName, 
        		resolveInfo.activityInfo.name);
        ThemeComponentInfo themeInfo = ThemeIconLoader.getInstance(context).findThemeInfo(resolveInfo);
        if (themeInfo == null) {
          Log.d("vivoLauncher.PreconfigParser", "can not find key, component is " + componentName.toString());
          continue;
        }
        
      	String key = themeInfo.getKey();
        Log.d("vivoLauncher.PreconfigParser", "key is " + key + ", component name is " + componentName.toString());
        
      	// For a duplicate key, a stored priority of 2 is replaced by a new priority of 1, but a
      	// new 2 or 3 keeps the stored entry, so ties go to the activity listed first.
      	if ( appKeyMap.containsKey(key) ){
          ThemeComponentInfo exist = (ThemeComponentInfo)appKeyMap.get(key);
          // a lower priority value wins
          if ( themeInfo.getPriority() < exist.getPriority()){
            Log.d("vivoLauncher.PreconfigParser", "this package is bigger priority.");
            appKeyMap.put(key, themeInfo);
          } else{
            continue;
          }
        } 
      	else{
          appKeyMap.put(key, themeInfo);
        }
      }
      
    }
    
    long nEndTime = SystemClock.uptimeMillis();
    Log.d("vivoLauncher.PreconfigParser", "parserAppKey spends time " + (nEndTime - nStartTime) + "ms");
  }
  
  /**
   * Skips to the first start tag and requires it to be named firstElementName. A document with
   * no tags throws.
   */
  private static final void beginDocument(XmlPullParser parser, String firstElementName)
    throws XmlPullParserException, IOException
  {
    int type;
    do
    {
      type = parser.next();
    } while ((type != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT));
    if (type != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    }
    if (!parser.getName().equals(firstElementName)) {
      throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + firstElementName);
    }
  }
  
  /**
   * Returns the resource id picked by the last loadPreconfig, or 0 before it runs.
   */
  public static int getDefaultPreconfig()
  {
    return defaultPreconfig;
  }
  
  /**
   * Chooses the preconfig resource, parses it, then logs a dump of the result and the time spent.
   * Parse errors are logged and swallowed, so fields keep whatever was set before the error.
   */
  public static void loadPreconfig(Context context) {
    long nStartTime = SystemClock.uptimeMillis();
    Resources resources = context.getResources();
    String tel = ReflectionUnit.getTelModel();
    Log.d("vivoLauncher.PreconfigParser", "parserPreconfig, tel model is " + tel);
    
    // Two tel models always get the 4x4 layout regardless of screen size; an empty model string
    // skips this check.
    boolean show45Appearance = false;
    if (!TextUtils.isEmpty(tel)) {
      show45Appearance = "PD1216B".equals(tel) || "PD1216T".equals(tel);
    }
    
    if (!show45Appearance){
      // Uses the shorter display side, so orientation does not matter: 720x1280 gives 720, which
      // is not below 720, so the 5x4 file is used, while 540x960 gives the 4x4 file.
      int min = Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
      Log.d("vivoLauncher.PreconfigParser", "parserPreconfig, min width is " + min);
      if (min < 720)
        defaultPreconfig = R.xml.default_preconfig_4_4;
      else
        defaultPreconfig = R.xml.default_preconfig_5_4;
    } 
    else{
      defaultPreconfig = R.xml.default_preconfig_4_4;
    }
    
    XmlResourceParser xmlResourceParser = null;
    
    try{
      xmlResourceParser = context.getResources().getXml(defaultPreconfig);
      AttributeSet asAttributeSet = Xml.asAttributeSet(xmlResourceParser);
      // The root must be favorites; otherwise the exception is caught below before the collections
      // are cleared, so an earlier load's entries remain.
      beginDocument(xmlResourceParser, "favorites");
      // Cleared in place so a reload does not keep widgets from an earlier file.
      orderWidgetMap.clear();
      multiWidgetKeys.clear();

      // Records the depth of the root tag; the loop ends at the root's closing tag or at the
      // document end. Start tags at any depth inside the root are handled, not only direct
      // children.
      int depth = xmlResourceParser.getDepth();
      while(true){
         int type = xmlResourceParser.next();
         if(type == XmlPullParser.END_TAG && xmlResourceParser.getDepth() <= depth){
           break;
         }

         if(type == XmlPullParser.END_DOCUMENT){
          break;
         }

         if(type == XmlPullParser.START_TAG)
         {
           String nodeName = xmlResourceParser.getName();
           // Attributes are read by index into StyleableAttrIds.preconfigAttrs; the same array
           // serves every tag name, and tags with other names are read and ignored.
           TypedArray ta = context.obtainStyledAttributes(asAttributeSet, StyleableAttrIds.preconfigAttrs);
           try {
           if ("celllayout".equals(nodeName)){
            cellCountX = ta.getInteger(0, 4);
            cellCountY = ta.getInteger(1, 4);
            // The grid size is pushed to LauncherModel as soon as this tag is parsed, before the
            // rest of the file.
            LauncherModel.setCellCounts(cellCountX, cellCountY);
           }else if ("allapplayer".equals(nodeName)){
            appLayerItemCount = ta.getInteger(2, 24);
           }else if ("scrolleffect".equals(nodeName)){
            defaultScrollEffect = ta.getInteger(3, 0);
           }else if("orderwidget".equals(nodeName)) {
            AppItemInfo appItemInfo= new AppItemInfo();
            appItemInfo.key = ta.getString(11);
            appItemInfo.layoutId = ta.getResourceId(6,-1);
            appItemInfo.callback = ta.getResourceId(7, -1);
            
            // Holds a class name only; it is paired with this app's own package name, so the
            // component always lives in this app's package.
            String componentName = ta.getString(9);
            if (!TextUtils.isEmpty(componentName)){
              appItemInfo.componentName = new ComponentName(
                  context.getPackageName(), 
                  componentName);
            }
            
            int previewImage = ta.getResourceId(8, -1);
            // Only a positive resource id is decoded; the -1 default leaves previewImage unset.
            if (previewImage > 0){
              appItemInfo.previewImage = BitmapFactory.decodeResource(context.getResources(), previewImage);
            }
            
            // Stores the full resource name as returned by getResourceName, not a loaded string. A
            // missing attribute gives id 0, whose lookup throws a RuntimeException that ends
            // parsing.
            appItemInfo.title = resources.getResourceName(ta.getResourceId(21, 0));
            
            // Spans are parsed from strings; a missing or non-numeric value throws
            // NumberFormatException, which is caught below and stops the walk, keeping the earlier
            // entries.
            appItemInfo.spanX = Integer.parseInt(ta.getString(16));
            appItemInfo.spanY = Integer.parseInt(ta.getString(17));
            appItemInfo.order = ta.getInteger(4, 0);
            // A second widget with the same key replaces the first.
            orderWidgetMap.put(appItemInfo.key, appItemInfo);
           }else if ("multiwidget".equals(nodeName)){
            String multiWidgetKey = ta.getString(11);
            multiWidgetKeys.add(multiWidgetKey);
          }
           } finally {
             // Recycled in finally so the TypedArray is released even when a branch throws.
             ta.recycle();
           }
        }
      }
    } 
    catch (XmlPullParserException xe){
      Log.w("vivoLauncher.PreconfigParser", "Got exception parsing launcher preconfig.", xe);
    } 
    catch (IOException ie){
      Log.w("vivoLauncher.PreconfigParser", "Got exception parsing launcher preconfig.", ie);
    } 
    catch (RuntimeException re){
      Log.w("vivoLauncher.PreconfigParser", "Got exception parsing launcher preconfig.", re);
    }
    finally {
      // The parser is closed on every path, including after a caught exception.
      if (xmlResourceParser != null) {
        xmlResourceParser.close();
      }
    }
    // The dump runs even after a failed parse and shows whatever values stand.
    Log.d("vivoLauncher.PreconfigParser", "\ndump preconfig start --->>>");
    Log.d("vivoLauncher.PreconfigParser",
        "(mCellCountX, mCellCountY, mAppLayerItemCount) = (" + cellCountX + ", " + cellCountY + ", " + appLayerItemCount + ")");
    Log.d("vivoLauncher.PreconfigParser",
        "mDefaultScrollEffect = " + defaultScrollEffect + ", mDefaultPreconfig = " + defaultPreconfig);
    Log.d("vivoLauncher.PreconfigParser", "<<<--- dump preconfig end");
    
    Log.d("vivoLauncher.PreconfigParser", "\ndump inner app widget list start --->>>");
    for (Object entry : orderWidgetMap.entrySet()) {
      Log.d("vivoLauncher.PreconfigParser", "info is " + ((Map.Entry) entry).getValue());
    }
    Log.d("vivoLauncher.PreconfigParser", "<<<--- dump app widget Order list end");

    Log.d("vivoLauncher.PreconfigParser", "\ndump app widget Multi list start --->>>");
    for (Object key: multiWidgetKeys) {
      Log.d("vivoLauncher.PreconfigParser", " key : " + (String) key);
    }
    Log.d("vivoLauncher.PreconfigParser", "<<<--- dump app widget Multi list end");

    
    long nEndTime = SystemClock.uptimeMillis();
    Log.d("vivoLauncher.PreconfigParser", "parserPreconfig spends time " + (nEndTime - nStartTime) + "ms");
    
  }
  
  public static int getDefaultScrollEffect()
  {
    return defaultScrollEffect;
  }
  
  public static int getAppLayerItemCount(){
    return appLayerItemCount;
  }
  
  /**
   * Returns the live map, not a copy; a later loadPreconfig clears and refills it under any caller
   * holding it.
   */
  public static HashMap getOrderWidgetMap(){
    return orderWidgetMap;
  }
  
  /**
   * Returns the live set, which each loadPreconfig changes in place.
   */
  public static HashSet getMultiWidgetKeys(){
    return multiWidgetKeys;
  }
}
