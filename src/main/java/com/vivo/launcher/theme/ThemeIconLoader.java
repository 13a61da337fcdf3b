/*
 * Produces launcher icons and folder drawables from PNG files under the app's theme directory,
 * falling back to bundled resources and composing results through ThemedIconUtilities. The single
 * instance, made on the first getInstance call, copies the package_list SQLite database from
 * assets into the database directory when needed and loads its rows into the static themeEntries
 * list. findThemeInfo matches a resolved activity against those entries to get its theme key and
 * icon path, which callers pass to buildIconBitmap or loadThemeIcon. Backgrounds come from a
 * randomly picked theme file, else from resources.
 */
package com.vivo.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ThemeIconLoader {
    private Context context = null;

    /**
     * Singleton; it keeps the context passed on the first getInstance call, and contexts passed
     * later are ignored.
     */
    private static ThemeIconLoader instance = null;
    /**
     * Raw list of ThemeEntry objects, one per package_list row, shared statically and read by
     * findThemeInfo.
     */
    public static ArrayList themeEntries = new ArrayList();

    private String packageListName = null;

    /**
     * Maps a theme key to an icon path; ThemeComponentInfo reads it when an entry gives no path.
     */
    public static final HashMap iconNames = new HashMap();
    static {
        iconNames.put("themeinner", "appicons/ic_launcher_theme");
        iconNames.put("feedbackinner", "appicons/ic_launcher_feedback");
        iconNames.put("appstore", "appicons/ic_launcher_appstore");
    }

    /**
     * Looked up by loadThemeIcon with its iconPath argument; any value not in the map falls back
     * to ic_default_inner.
     */
    public static final HashMap iconResIds = new HashMap();
    static {
        iconResIds.put("themeinner", R.drawable.ic_theme_inner);
        iconResIds.put("feedbackinner", R.drawable.ic_feedback_inner);
        iconResIds.put("appstore", R.drawable.ic_default_inner);
    }

    /**
     * Six bundled backgrounds used by defaultBackground when no theme background file loads.
     */
    private static final int[] backgroundResIds = new int[] {
        R.drawable.icon_bg_one, R.drawable.icon_bg_two, R.drawable.icon_bg_four,
        R.drawable.icon_bg_five, R.drawable.icon_bg_six, R.drawable.icon_bg_seven
    };

    /**
     * Seven candidate background files; loadRandomBackground tries one of them before falling back
     * to resources.
     */
    private static final File[] backgroundFiles = new File[] {
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_one.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_two.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_three.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_four.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_five.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_six.png"),
        new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_seven.png")
    };

    /**
     * Returns the themed file's icon alone when the key has one, otherwise a bundled drawable
     * drawn over a random background. The background is loaded first even when the file path
     * returns without it.
     */
    public static Bitmap loadThemeIcon(Context context, String iconPath, String key) {
        Drawable background = ThemeIconLoader.loadRandomBackground(context);
        Drawable themeDrawable = null;
        if (key != null) {
            // With key "appstore" the file looked for is appstore.png directly under the theme
            // directory.
            File iconFile = new File("/data/data/com.vivo.launcher/theme/" + key + ".png");
            if (iconFile.exists()) {
                InputStream is;
                try {
                    is = new FileInputStream(iconFile);
                    TypedValue value = new TypedValue();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    themeDrawable = Drawable.createFromResourceStream(context.getResources(),
                        value, is, null, opts);
                    is.close();
                } catch (IOException e) {
                }
                if (themeDrawable != null) {
                    return ThemedIconUtilities.createIconBitmap(themeDrawable, context);
                }
            }
        }

        Integer rId = (Integer) iconResIds.get(iconPath);
        if (rId == null){
            rId = R.drawable.ic_default_inner;
        }

        Drawable defaultDrawable = context.getResources().getDrawable(rId);
        return ThemedIconUtilities.createDefaultThemedIcon(defaultDrawable, background,
            context);
    }

    private Drawable loadDefaultIcon() {
        Resources resources = Resources.getSystem();
        return loadResourceDrawable(
            resources, android.R.mipmap.sym_def_app_icon);
    }

    /**
     * Returns null when the file is absent, since FileInputStream then throws an IOException that
     * is swallowed, or when decoding yields nothing.
     */
    private static Drawable loadDrawableFromFile(Context context, String path) {
        InputStream is;
        Drawable d = null;
        File tempFile = new File(path);
        try {
            is = new FileInputStream(tempFile);
            d = Drawable.createFromResourceStream(context.getResources(),
                    new TypedValue(),  is, null, new BitmapFactory.Options());
            is.close();
        } catch (IOException e) {
        }
        return d;
    }

    /**
     * Uses the activity's icon resource, which the platform resolves to the application icon when
     * the activity has none, read from the app's own resources; if the package is not found or no
     * drawable loads, the platform default icon is returned.
     */
    private Drawable loadAppIcon(PackageManager packageManager,
                              ResolveInfo info) {
        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(
                info.activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (resources != null) {
            int iconId = info.activityInfo.getIconResource();
            if (iconId != 0) {
                Drawable drawable = loadResourceDrawable(resources, iconId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return loadDefaultIcon();
    }

    /**
     * Returns the drawable for iconId, or the platform default app icon from system resources when
     * the id is not found.
     */
    private Drawable loadResourceDrawable(
            Resources resources, int iconId) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
        }
        if (drawable == null) {
            drawable = loadDefaultIcon();
        }
        return drawable;
    }

    /**
     * Clearing the static list first makes it hold only rows from this load.
     */
    private ThemeIconLoader(Context context) {
        this.context = context;
        themeEntries.clear();
        initThemeDatabase(context);
    }

    /**
     * The loader, and with it the database copy and entry list, is built once; callers that need
     * themeEntries must call this first.
     */
    public static ThemeIconLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeIconLoader(context);
        }

        return instance;
    }

    /**
     * Each of the three fields is set from its own file and is null when that file is absent or
     * undecodable; a null holder is ignored.
     */
    public static void loadFolderDrawables(Context context, ThemeDrawables info) {
        if (info != null) {
            info.folderIcon = loadDrawableFromFile(context, 
                    "/data/data/com.vivo.launcher/theme/launcher/app_folder_icon.png");

            info.folderIconCover = loadDrawableFromFile(context,
                    "/data/data/com.vivo.launcher/theme/launcher/folder_icon_cover_01.png");
            info.bottomBarBackground = loadDrawableFromFile(context, 
                    "/data/data/com.vivo.launcher/theme/launcher/launcher_bottom_bar_bg.png");
        }
    }

    public static Drawable loadRandomBackground(Context context) {
        Drawable defaultDrawable = null;
        // Math.random() * 10 truncates to 0..9, and modulo 7 gives 0..6; indices 0, 1 and 2 each
        // come from two of the ten values, so they are picked twice as often as 3 to 6.
        int index = (int) (Math.random() * 10) % backgroundFiles.length;
        File tempFile = backgroundFiles[index];
        if (tempFile.exists()) {
            InputStream is;
            try {
                is = new FileInputStream(tempFile);
                TypedValue value = new TypedValue();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                defaultDrawable = Drawable.createFromResourceStream(context.getResources(),
                    value, is, null, opts);
                is.close();
            } catch (IOException e) {
            }
            // A missing or undecodable file falls back to a separate random pick among bundled
            // backgrounds.
            if (defaultDrawable == null) {
                return defaultBackground(context);
            }
        } else {
            return defaultBackground(context);
        }
        return defaultDrawable;
    }

    /**
     * Returns null when the folder icon file is absent or unreadable, so callers must handle null.
     */
    public static Drawable loadFolderIcon(Context context) {
        File iconFile = new File("/data/data/com.vivo.launcher/theme/launcher/folder_icon.png");
        Drawable themeDrawable = null;
        InputStream is;
        try {
            is = new FileInputStream(iconFile);
            TypedValue value = new TypedValue();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            themeDrawable = Drawable.createFromResourceStream(context.getResources(),
                value, is, null, opts);
            is.close();
        } catch (IOException e) {

        }
        return themeDrawable;
    }

    private static Drawable defaultBackground(Context context) {
        // Modulo 6 maps 0..9 to 0..5, so indices 0 to 3 come up twice as often as 4 and 5.
        int index = (int) (Math.random() * 10) % backgroundResIds.length;
        int id = backgroundResIds[index];
        return context.getResources().getDrawable(id);
    }

    /**
     * Ensures a copy of the bundled package_list database sits in the database directory, then
     * reads its rows into themeEntries. The first asset under db whose name starts with
     * package_list is used; if none exists the name stays null and no entries load.
     */
    private void initThemeDatabase(Context context) {
        try {
            if (this.packageListName == null) {
                String[] names = context.getAssets().list("db");
                for (int i = 0; i < names.length; ++i) {
                    if (names[i].startsWith("package_list")) {
                        this.packageListName = names[i];
                        break;
                    }
                }
            }

            File dbFile = context.getDatabasePath(this.packageListName);

            // Only when the current copy is absent: a missing directory is created, or an existing
            // one has every package_list* file removed through sh, whose glob clears copies named
            // after other assets, before the asset is copied in.
            if (!dbFile.exists()) {
                File parentFile = dbFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdir();
                } else {
                    String command[] = new String[] {
                            "sh", "-c",
                            "rm " + context.getDatabasePath("package_list*").getAbsolutePath()};
                    try {
                        Runtime.getRuntime().exec(command).waitFor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                InputStream is = context.getAssets().open("db/" + this.packageListName);
                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    fos = new FileOutputStream(dbFile.getAbsolutePath());
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    fos = null;
                    copied = true;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    is.close();
                    // A copy that fails partway is deleted so that the next start finds no file
                    // and copies again rather than opening a truncated database.
                    if (!copied) {
                        dbFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in finding or copying is only logged; the read below still runs if a
            // database file exists.
            e.printStackTrace();
        }

        if (this.packageListName != null
                && context.getDatabasePath(this.packageListName).exists()) {
            SQLiteDatabase
                    db = SQLiteDatabase.openDatabase(
                            context.getDatabasePath(this.packageListName).getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READONLY);
            // Every column of table package_list is read by position as index, package, class,
            // file path, key and priority, so the table's column order must match.
            Cursor c = db.query("package_list", null, null, null, null, null, null, null);

            for (c.moveToPosition(-1); c.moveToNext();) {
                String index = c.getString(0);
                String packageName = c.getString(1);
                String className = c.getString(2);
                String filePath = c.getString(3);
                String key = c.getString(4);
                int priority = c.getInt(5);
                Log.v("database", "index = " + index);
                Log.v("database", "mPackageName = " + packageName);
                Log.v("database", "mClassName = " + className);
                Log.v("database", "mFilePath = " + filePath);
                Log.v("database", "mKey = " + key);
                Log.v("database", "mPriority = " + priority);
                // Rows are appended in cursor order, so for a repeated package and class pair
                // findThemeInfo returns the earlier row.
                themeEntries.add(new ThemeEntry(this, packageName, className, filePath, key,
                        priority));
            }

            c.close();
            db.close();
        }
    }

    /**
     * Returns null for null info. With a key, the key's file is used: keys starting with 3party
     * are drawn over the random background, others become the icon alone; without a usable file
     * the app's own icon goes over the background. Without a key, a file named after the package
     * under 3party is looked for, then the app icon, both drawn over the background.
     */
    public Bitmap buildIconBitmap(Context context,
                                    PackageManager packageManager,
                                    ResolveInfo info,
                                    String key) {
        Bitmap b = null;
        if (info == null) {
            return null;
        }
        Drawable background = ThemeIconLoader.loadRandomBackground(context);
        Drawable themeDrawable = null;
        if (key != null) {
            File iconFile = new File("/data/data/com.vivo.launcher/theme/" + key + ".png");
            if (iconFile.exists()) {
                InputStream is;
                try {
                    is = new FileInputStream(iconFile);
                    TypedValue value = new TypedValue();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    themeDrawable = Drawable.createFromResourceStream(context.getResources(),value, is, null, opts);
                     is.close();
                } catch (IOException e) {
                }
            }
            if (themeDrawable != null) {
                if (key.startsWith("3party")) {
                    Log.v("ThemeIconAndInfo", "redraw 3party title = "
                        + info.loadLabel(packageManager).toString());
                    b = ThemedIconUtilities.createDefaultThemedIcon(themeDrawable,
                            background,context);
                } else {
                    Log.v("IconTrace", "use original title = "
                            + info.loadLabel(packageManager).toString());
                    b = ThemedIconUtilities.createIconBitmap(themeDrawable, context);
                }
            } else {
                Drawable defaultDrawable = loadAppIcon(packageManager, info);
                b = ThemedIconUtilities.createDefaultThemedIcon(defaultDrawable,
                                background,context);
            }
        } else {
            String packageName = info.activityInfo.packageName;
            // A package named a.b gives 3party/a.b.png under the theme directory.
            File iconFile = new File("/data/data/com.vivo.launcher/theme/" + "3party/" +
                               packageName + ".png");
            if (iconFile.exists()) {
                InputStream is;
                try {
                    is = new FileInputStream(iconFile);
                    TypedValue value = new TypedValue();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    themeDrawable = Drawable.createFromResourceStream(context.getResources(),
                        value, is, null, opts);
                    is.close();
                } catch (IOException e) {
                }
            } 
            
            if (themeDrawable != null) {
                Log.v("ThemeIconAndInfo", "redraw 3party title = "
                    + info.loadLabel(packageManager).toString());
                return ThemedIconUtilities.createDefaultThemedIcon(themeDrawable,
                    background,context);
            } else {
                Drawable defaultDrawable = loadAppIcon(packageManager, info);
                b = ThemedIconUtilities.createDefaultThemedIcon(defaultDrawable,
                        background,context);
            }
        }
        return b;
    }

    /**
     * Returns null for null info or a null or empty package or class name. Otherwise scans
     * themeEntries in order and builds a new ThemeComponentInfo from the first entry matching both
     * names exactly, or returns null if none does.
     */
    public final ThemeComponentInfo findThemeInfo(ResolveInfo info) {
        if (info == null) {
            return null;
        }

        String packageName = info.activityInfo.packageName;
        String className = info.activityInfo.name;

        if (packageName == null || className == null
                || "".equals(packageName) || "".equals(className)) {
            return null;
        }

        for (int i = 0; i < ThemeIconLoader.themeEntries.size(); i++) {
            if (packageName.equals(((ThemeEntry) ThemeIconLoader.themeEntries.get(i)).getPackageName())
                    && className.equals(((ThemeEntry) ThemeIconLoader.themeEntries.get(i)).getClassName())) {
                return new ThemeComponentInfo(this,
                        ((ThemeEntry) ThemeIconLoader.themeEntries.get(i)).getKey(),
                        new ComponentName(packageName, className),
                        ((ThemeEntry) ThemeIconLoader.themeEntries.get(i)).getIconPath(),
                        ((ThemeEntry) ThemeIconLoader.themeEntries.get(i)).getPriority());
            }
        }

        return null;
    }
}
