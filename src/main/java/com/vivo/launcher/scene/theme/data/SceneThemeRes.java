package com.vivo.launcher.scene.theme.data;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;

import com.vivo.launcher.ConditionalLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Resources of the active scene theme: installs the bundled package, unzips it into the active
 * theme folder, parses its launcher.xml, judges whether every list loaded (status 0..9, the
 * judge_status_* messages), and keeps the user's moved items in scenetheme.db.
 */
public final class SceneThemeRes {
    public static final String ACTIVE_THEME_DIR = "/data/data/com.vivo.launcher/scenetheme/activetheme/";

    private final Context context;
    private final ThemeXmlLoader loader;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private ThemeData themeData = null;
    private ArrayList layoutOrder = null;
    private int status = 0;
    private String statusDetail = "";
    /** Element id to its position before the user moved it, as {cellX, cellY}. */
    private final HashMap<Integer, int[]> originalPositions = new HashMap<Integer, int[]>();

    public SceneThemeRes(Context context, Fragment owner) {
        this.context = context;
        this.loader = new ThemeXmlLoader(context);
    }

    public final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Copies a raw resource to path. Returns 0 when copied, 1 when the storage has no room for it
     * and 2 when there is no such resource or the copy fails.
     */
    public final int installResource(int rawId, String path) {
        if (rawId == 0 || path == null) {
            return 2;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawId);
            File target = new File(path);
            ensureDirectory(target.getParent());
            if (!hasEnoughSpace(target.getParent(), in.available())) {
                return 1;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * No config resource ships with the app and nothing reads the config folder, so the config
     * install reports "no such resource".
     */
    public final int getConfigResId() {
        return 0;
    }

    public final String getConfigFileName() {
        return "config.xml";
    }

    /** Drops the user's layout of the theme. */
    public final void uninstallTheme(String id) {
        SQLiteDatabase db = new ThemeDatabaseHelper(context).getWritableDatabase();
        ThemeDatabaseHelper.dropTable(db, tableName(id));
        db.close();
    }

    /** Empties the active theme folder. */
    public final void resetActiveTheme() {
        deleteTree(new File(ACTIVE_THEME_DIR), false);
    }

    /**
     * Parses the active theme's launcher.xml. A missing file leaves status 0 (theme not found);
     * a bad size gives 6 and no page gives 7. Positions are scaled to the screen.
     */
    public final void loadFromXml() {
        String path = ACTIVE_THEME_DIR + "launcher.xml";
        loader.clear();
        loader.setPath(path);
        loader.parseFile();
        themeData = loader.getTheme();
        layoutOrder = loader.getItems();
        statusDetail = "";
        originalPositions.clear();
        if (!new File(path).exists()) {
            status = 0;
        } else if (themeData.width <= 0 || themeData.height <= 0) {
            status = 6;
        } else if (themeData.columns <= 0) {
            status = 7;
        } else {
            status = 1;
            scaleX = screenWidth > 0 ? (float) screenWidth / themeData.width : 1.0f;
            scaleY = screenHeight > 0 ? (float) screenHeight / themeData.height : 1.0f;
            ArrayList[] lists = {themeData.elements, themeData.shortcuts, themeData.clocks,
                    themeData.wallpapers};
            for (ArrayList list : lists) {
                for (Object o : list) {
                    ThemeElement e = (ThemeElement) o;
                    e.cellX = Math.round(e.cellX * scaleX);
                    e.cellY = Math.round(e.cellY * scaleY);
                    originalPositions.put(e.id, new int[] {e.cellX, e.cellY});
                }
            }
            // A clock's centre and its parts' places and pivots are in theme pixels too.
            for (Object o : themeData.clocks) {
                ThemeElement clock = (ThemeElement) o;
                clock.textsize = Math.round(clock.textsize * scaleX);
                clock.interval = Math.round(clock.interval * scaleY);
                for (Object c : clock.children) {
                    ThemeElement part = (ThemeElement) c;
                    part.cellX = Math.round(part.cellX * scaleX);
                    part.cellY = Math.round(part.cellY * scaleY);
                    part.textsize = Math.round(part.textsize * scaleX);
                    part.interval = Math.round(part.interval * scaleY);
                }
            }
        }
        ConditionalLog.info(false, "SceneThemeRes", "load " + path + " status = " + status);
    }

    public final ThemeData getLoadedThemeData() {
        return themeData;
    }

    public final ArrayList getLoadedLayoutOrder() {
        return layoutOrder;
    }

    public final ThemeData getPendingThemeData() {
        return themeData;
    }

    public final ArrayList getPendingLayoutOrder() {
        return layoutOrder;
    }

    public final int getStatus() {
        return status;
    }

    public final String getStatusDetail() {
        return statusDetail;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    /** Recycles the loaded bitmaps and empties the parsed lists. */
    public final void clear() {
        loader.clear();
        originalPositions.clear();
    }

    /**
     * Judges the decoded theme: the first image that did not load sets the status of its list
     * (2 background, 3 static, 4 dynamic, 5 widget, 8 dockbar, 9 main menu) and its file name.
     */
    public final void prepareBitmaps() {
        if (status != 1 || themeData == null) {
            return;
        }
        if (!judge(themeData.icons, 2, false) || !judge(themeData.elements, 3, false)
                || !judge(themeData.shortcuts, 4, true) || !judge(themeData.clocks, 5, true)
                || !judge(themeData.wallpapers, 8, true)) {
            return;
        }
        judge(themeData.decorations, 9, false);
    }

    private boolean judge(ArrayList list, int failStatus, boolean children) {
        for (Object o : list) {
            ThemeElement e = (ThemeElement) o;
            if (e.resourceName != null && e.bitmap == null) {
                status = failStatus;
                statusDetail = e.resourceName;
                return false;
            }
            if (children && !judge(e.children, failStatus, true)) {
                return false;
            }
        }
        return true;
    }

    /** Puts the items the user moved back where the user left them. */
    public final void applyBitmaps() {
        if (themeData == null) {
            return;
        }
        SQLiteDatabase db = openLayoutTable();
        Cursor c = db.query(tableName(themeData.description), new String[] {"zindex", "cellX", "cellY"},
                null, null, null, null, null);
        while (c.moveToNext()) {
            ThemeElement e = themeData.findItem(c.getInt(0));
            if (e != null) {
                e.cellX = c.getInt(1);
                e.cellY = c.getInt(2);
            }
        }
        c.close();
        db.close();
    }

    /** Keeps the new place of a dragged item. */
    public final void updateItem(ThemeItem item) {
        if (themeData == null) {
            return;
        }
        ThemeElement e = themeData.findItem(item.parentId);
        if (e != null) {
            e.cellX = item.cellX;
            e.cellY = item.cellY;
        }
        SQLiteDatabase db = openLayoutTable();
        String table = tableName(themeData.description);
        db.delete(table, "zindex = ?", new String[] {String.valueOf(item.parentId)});
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("zindex", item.parentId);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        db.insert(table, null, values);
        db.close();
    }

    public final boolean isLayoutChanged() {
        if (themeData == null) {
            return false;
        }
        SQLiteDatabase db = openLayoutTable();
        Cursor c = db.query(tableName(themeData.description), new String[] {"_id"}, null, null, null, null, null);
        boolean changed = c.getCount() > 0;
        c.close();
        db.close();
        return changed;
    }

    /** Forgets the user's moves and puts every item back at the theme's place. */
    public final void resetUserLayout() {
        if (themeData == null) {
            return;
        }
        SQLiteDatabase db = openLayoutTable();
        db.delete(tableName(themeData.description), null, null);
        db.close();
        for (java.util.Map.Entry<Integer, int[]> entry : originalPositions.entrySet()) {
            ThemeElement e = themeData.findItem(entry.getKey());
            if (e != null) {
                e.cellX = entry.getValue()[0];
                e.cellY = entry.getValue()[1];
            }
        }
    }

    private SQLiteDatabase openLayoutTable() {
        SQLiteDatabase db = new ThemeDatabaseHelper(context).getWritableDatabase();
        String table = tableName(themeData.description);
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table});
        boolean exists = c.getCount() > 0;
        c.close();
        if (!exists) {
            ThemeDatabaseHelper.createTable(db, table);
        }
        return db;
    }

    /** One table per theme id; the id is reduced to letters, digits and '_'. */
    static String tableName(String id) {
        if (id == null || id.length() == 0) {
            return "theme_default";
        }
        return "theme_" + id.replaceAll("[^A-Za-z0-9_]", "_");
    }

    public static void ensureDirectory(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /** The id of the launcher.xml inside a scene package, or null. */
    public static String readPackageThemeId(String idzPath) {
        if (idzPath == null || !new File(idzPath).exists()) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(idzPath);
            ZipEntry entry = zip.getEntry("launcher.xml");
            return entry == null ? null : readThemeId(zip.getInputStream(entry));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The id of a launcher.xml file, or null. */
    public static String readXmlThemeId(String xmlPath) {
        if (xmlPath == null || !new File(xmlPath).exists()) {
            return null;
        }
        try {
            return readThemeId(new FileInputStream(xmlPath));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readThemeId(InputStream in) {
        SceneIdXmlHandler handler = new SceneIdXmlHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, handler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return handler.getSceneData().description;
    }

    public static boolean isSameTheme(String id, String otherId) {
        return id != null && id.equals(otherId);
    }

    /** Extracts a scene package into the active theme folder; entries leaving it are skipped. */
    public static boolean unzipTheme(String idzPath) {
        File dir = new File(ACTIVE_THEME_DIR);
        dir.mkdirs();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(idzPath));
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zin);
        }
    }

    /** Decodes an image of the active theme; null when it is missing. */
    public static Bitmap loadBitmap(String name) {
        if (name == null) {
            return null;
        }
        return BitmapFactory.decodeFile(ACTIVE_THEME_DIR + name);
    }

    /**
     * Same image as loadBitmap, read as a stream at its own density without rescaling. The
     * package images are plain PNG or JPEG files.
     */
    public static Bitmap loadEncodedBitmap(String name) {
        if (name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(ACTIVE_THEME_DIR + name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Scales to a target size in pixels; 0 keeps that side. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (width <= 0 && height <= 0)) {
            return bitmap;
        }
        int w = width > 0 ? width : bitmap.getWidth();
        int h = height > 0 ? height : bitmap.getHeight();
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales by factors. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null || (scaleX == 1.0f && scaleY == 1.0f) || scaleX <= 0 || scaleY <= 0) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Rotates by degrees; 0 gives the bitmap itself. */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        if (bitmap == null || angle == 0.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Puts a clock hand at the top left of a bitmap twice the pivot's size, so that the pivot
     * (pivotX, pivotY) of the hand is the centre the view rotates about.
     */
    public static Bitmap padBitmap(Bitmap bitmap, int pivotX, int pivotY) {
        if (bitmap == null || pivotX <= 0 || pivotY <= 0) {
            return bitmap;
        }
        Bitmap padded = Bitmap.createBitmap(pivotX * 2, pivotY * 2, Bitmap.Config.ARGB_8888);
        new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
        return padded;
    }

    /**
     * Draws the time with the clock's digit images: hours, dot, minutes, then am/pm (the _chs
     * images in Chinese) on a 12-hour clock. Null when the clock has no digit images.
     */
    public static Bitmap createTimeBitmap(int hour, int minute, boolean is24Hour, boolean isChinese,
                                          ThemeElement clock) {
        if (clock == null) {
            return null;
        }
        int shownHour = hour;
        ThemeElement suffix = null;
        if (!is24Hour) {
            shownHour = hour % 12 == 0 ? 12 : hour % 12;
            if (hour < 12) {
                suffix = isChinese ? clock.getAmChs() : clock.getAm();
            } else {
                suffix = isChinese ? clock.getPmChs() : clock.getPm();
            }
        }
        ArrayList<Bitmap> parts = new ArrayList<Bitmap>();
        ThemeElement[] glyphs = {clock.getNumber(shownHour / 10), clock.getNumber(shownHour % 10),
                clock.getDot(), clock.getNumber(minute / 10), clock.getNumber(minute % 10), suffix};
        int width = 0;
        int height = 0;
        for (ThemeElement glyph : glyphs) {
            if (glyph != null && glyph.bitmap != null) {
                parts.add(glyph.bitmap);
                width += glyph.bitmap.getWidth();
                height = Math.max(height, glyph.bitmap.getHeight());
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        Bitmap time = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(time);
        int x = 0;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, x, height - part.getHeight(), null);
            x += part.getWidth();
        }
        return time;
    }

    /** Whether the storage that holds the scene packages has room for the given number of bytes. */
    public static boolean hasEnoughSpace(int bytes) {
        return hasEnoughSpace(Environment.getExternalStorageDirectory().getPath(), bytes);
    }

    private static boolean hasEnoughSpace(String dir, long bytes) {
        File f = new File(dir);
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return true;
        }
        return f.getUsableSpace() >= bytes;
    }

    private static void deleteTree(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
