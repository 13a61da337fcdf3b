package com.vivo.launcher.lockscreen.views.pinklock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Loads the applied unlock style: the skin package that the unlock-style install (UnlockPreview)
 * unzips into /data/data/com.vivo.launcher/files/lockscreen/. Each image file there is a bitmap keyed by its name without extension; each
 * start tag of the skin's XML files is handed to parseCustomTag.
 */
public class SkinLoader {
    protected final Context context;
    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private boolean loaded;
    private String zipId;

    public SkinLoader(Context context) {
        this.context = context;
    }

    public static File getSkinDirectory(Context context) {
        return new File("/data/data/com.vivo.launcher/files/lockscreen/");
    }

    private static String appliedZipId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "diy_lock_screen_zip_id");
    }

    public final void load() {
        recycleBitmaps();
        reset();
        zipId = appliedZipId(context);
        File[] files = getSkinDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String type = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                if (type.equals("png") || type.equals("jpg")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap != null) {
                        bitmaps.put(name.substring(0, dot), bitmap);
                    }
                } else if (type.equals("xml")) {
                    parse(file);
                }
            }
        }
        loaded = true;
    }

    private void parse(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG) {
                        parseCustomTag(parser);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d("LockSkin", "parse " + file + " error " + e);
        }
    }

    /** Handles one start tag of the skin XML; the base skin has none of its own. */
    public void parseCustomTag(XmlPullParser parser) {
    }

    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps.values()) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    protected void reset() {
        loaded = false;
        zipId = null;
    }

    public final Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /** Whether the loaded skin is still the applied one. */
    public final boolean isCurrent() {
        return TextUtils.equals(zipId, appliedZipId(context));
    }
}
