/*
 * Describes a shortcut or app entry on the launcher: its launch intent, icon bitmap and drawable,
 * theme data, pin state and notification count. loadIconAndLabel fills the title and icon from a
 * resolved activity. It reuses the icon cache on a hit, and otherwise builds a themed bitmap and
 * caches it. putValues writes these fields into a row whose intent column depends on itemType.
 * updateNotification decides whether the badge needs refreshing for the phone and messaging
 * components.
 */
package com.vivo.launcher.spirit;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.vivo.launcher.IconCache;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.theme.ThemeComponentInfo;
import com.vivo.launcher.theme.ThemeIconLoader;

import java.util.HashSet;

public class ShortcutInfo extends ItemInfo {
    private static final int[] iconBgResources;
    public boolean gestureEnabled;
	Drawable appIcon;
    public Intent intent;
    public boolean hasCustomIcon;
    public Intent.ShortcutIconResource iconResource;
    public Bitmap iconBitmap;
    public boolean pinned = false;
    public int notificationNum = 0;
    public boolean hideNotification = false;
    public boolean systemApp = false;
    public boolean hasUpdate = false;
    private int iconResId;
    public ThemeComponentInfo themeInfo = null;
    private HashSet ignoredComponents = null;
   
    static {
    	iconBgResources = new int[] {R.drawable.icon_bg_one, R.drawable.icon_bg_two, R.drawable.icon_bg_four,
    			R.drawable.icon_bg_five, R.drawable.icon_bg_six, R.drawable.icon_bg_seven};
    	
    }    
    
    public ShortcutInfo() {
        super();
        itemType = 31;
    }
    
    /**
     * The intent and icon resource are copied, so the copy can change them on its own, but the
     * icon bitmap is shared. that.title must not be null, and the copy's title becomes a plain
     * String.
     */
    public ShortcutInfo(ShortcutInfo that) {
        super(that);
        title = that.title.toString();
        intent = that.intent != null ? new Intent(that.intent) : null;
        if (that.iconResource != null) {
            iconResource = new Intent.ShortcutIconResource();
            iconResource.packageName = that.iconResource.packageName;
            iconResource.resourceName = that.iconResource.resourceName;
        }
        iconBitmap = that.iconBitmap;
        hasCustomIcon = that.hasCustomIcon;
        notificationNum = that.notificationNum;
        pinned = that.pinned;
        rank = that.rank;
    }

    // True for the phone and messaging components.
    private boolean isIgnoredComponent(ComponentName cn) {
        // Built lazily on first use, separately for each instance.
        if (ignoredComponents == null) {
            ignoredComponents = new HashSet();
            ignoredComponents.add(LauncherModel.getComponentForKey("phone"));
            ignoredComponents.add(LauncherModel.getComponentForKey("mms"));
        }
        return ignoredComponents.contains(cn);
    }   
    
    @Override
    public final Bitmap getIcon(Context context) {
    	// Rebuilds the reflected icon when none is cached, and on every call while the color wheel
    	// is enabled. Without a bitmap, the cached icon is returned, which may be null.
    	if (iconBitmap != null && (icon == null || ThemedIconUtilities.isColorWheelEnabled(context)))
	        icon = createReflection(iconBitmap, appIcon);
    	return icon;
    }

    /**
     * Replaces any existing intent with a launcher MAIN intent for cn and switches itemType to 30,
     * which changes how putValues stores the intent.
     */
    public final void setIntentComponent(ComponentName cn, int launchFlags) {
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(cn);
        intent.setFlags(launchFlags);
        itemType = 30;
    }
   
    @Override
    public void putValues(Context context, ContentValues values) {
        super.putValues(context, values);
        values.put("tPos", this.rank);
     
        if(this.themeInfo != null) {
	        values.put("key",this.themeInfo.getKey());
	        values.put("iconPath",this.themeInfo.getIconPath());
	        values.put("priority",this.themeInfo.getPriority());
        }

        // Type 31 stores the full intent URI, type 30 only the flattened component name, and any
        // other type stores null. A type-30 intent must carry a component.
        values.put("intent", this.itemType == 31 ? (this.intent != null ? this.intent.toUri(0): null) : (this.itemType == 30 ? (this.intent != null ? this.intent.getComponent().flattenToString() : null) : null));
        Resources r = context.getResources();
        // A failed name lookup for iconResId is caught and stored as a null background name rather
        // than aborting the row.
        try {
			values.put("iconBgResource", r.getResourceName(iconResId));
		} catch (Exception exception) {
			values.put("iconBgResource", (String) null);
	    }
	
	    // A custom icon always has its bitmap written with iconType 1. Otherwise the bitmap is
	    // written only when gestureEnabled is false, and the icon resource names are added when
	    // present.
	    if (this.hasCustomIcon) {
	        values.put("iconType", Integer.valueOf(1));
	        putIcon(values, this.iconBitmap);
	    } else {
	        if (!this.gestureEnabled) {
	            putIcon(values, this.iconBitmap);
	        }
	        values.put("iconType", Integer.valueOf(0));
	        if (this.iconResource != null) {
	            values.put("iconPackage", this.iconResource.packageName);
	            values.put("iconResource", this.iconResource.resourceName);
	        }
	    }
    }
   
	public final void loadIconAndLabel(Context context, PackageManager packageManager,
            ResolveInfo resolveInfo, Cursor cursor, int titleIndex, IconCache iconCache) {
        // Does nothing without a resolveInfo. The title falls back from the activity label to the
        // cursor column and then to the class name.
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (resolveInfo != null) {
                title = resolveInfo.activityInfo.loadLabel(packageManager);
            }
            if (title == null && cursor != null) {
                title = cursor.getString(titleIndex);
            }
            if (title == null) {
                title = componentName.getClassName();
            }
            // On a cache hit the cached bitmap is reused. On a miss, a themed bitmap is built,
            // using the theme icon path when themeInfo is set, and stored in the cache. In both
            // branches appIcon changes only when a color-wheel drawable is created, and the intent
            // must already hold a component.
            if (iconCache != null && (iconBitmap = iconCache.get(componentName)) != null) {
            	Drawable drawable = ThemedIconUtilities.createColorWheelDrawable(iconBitmap, intent.getComponent().flattenToString(), context);
                if (drawable != null) {
                	appIcon = drawable;
                }
            } else {
	            iconBitmap = ThemeIconLoader.getInstance(context).buildIconBitmap(context, packageManager, resolveInfo, this.themeInfo == null? null: themeInfo.getIconPath());
	            Drawable drawable = ThemedIconUtilities.createColorWheelDrawable(iconBitmap, intent.getComponent().flattenToString(), context);
	            if (drawable != null) {
	            	appIcon = drawable;
	            }
	            if (iconCache != null) {
	                iconCache.put(componentName, iconBitmap);
	            }
	        }
        }
    }
       
    public final void toPngBytes(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }
    
    /**
     * Subclasses can override this. updateNotification looks at the badge state only when it
     * returns true.
     */
    @Override
    public boolean isDraggable() {
        return true;
    } 
    
    /**
     * Returns true only for the phone or messaging components with a positive count, and only when
     * the argument and the stored hasUpdate are both false or both true. For example, with
     * notificationNum 3, stored false and argument false, the result is true. With argument true
     * and stored false, it is false.
     */
    public final boolean updateNotification(boolean hasUpadate) {
        boolean shouldUpdate = false;
        if (isDraggable()) {
            Log.d("Launcher.ShortcutInfo", "title = " + title + ", hasUpadate = " + hasUpadate + ", mHasUpdate = " + this.hasUpdate + ", component is " + this.intent.getComponent() + ", mNotificationNum = " + this.notificationNum);
            if (!hasUpadate && !this.hasUpdate && this.notificationNum > 0 && isIgnoredComponent(this.intent.getComponent())) {
                this.hasUpdate = false;
                shouldUpdate = true;
            } else if (hasUpadate && this.hasUpdate && this.notificationNum > 0 && isIgnoredComponent(this.intent.getComponent())) {
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }
    
    public final Bitmap getIconBitmap() {
        return this.iconBitmap;
    }
    
    public final Drawable getIconDrawable() {
        return this.appIcon;
    }
    
    /**
     * Prefers the intent's explicit package, then the component's package. When neither exists, it
     * returns an empty string rather than null.
     */
    public final String getPackageName2() {
        Intent intent = this.intent;
        String packageName = "";
        if (intent != null) {
            String pkgName2 = intent.getPackage();
            if (pkgName2 == null && intent.getComponent() != null) {
                pkgName2 = intent.getComponent().getPackageName();
            }
            if (pkgName2 != null) {
                packageName = pkgName2;
            }
        }
        return packageName;
    }
    
    public final boolean isPinned() {
        return this.pinned;
    }
   
    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title.toString() + "intent=" + intent + "id=" + this.itemId + " type=" + this.itemType + " container=" + this.container + " screen=" + this.screen + " cellX=" + this.cellX + " cellY=" + this.cellY + " spanX=" + this.spanX + " spanY=" + this.spanY + " tPos = " + this.rank + " isGesture=" + this.isGesture + " dropPos=" + this.dropPos + ")";
    }
}
