/*
 * Runs in two stages: onStartLoading reports to the callback whether external storage is mounted
 * and starts a load only when it is; loadInBackground then reads the id of the installed theme,
 * lists the theme folder and builds one ThemeInfo per readable archive. Each ThemeInfo gets its
 * path, its in-use flag from the id match, and a preview bitmap scaled through ThumbnailCache to
 * the preview dimensions. An archive that fails to open or parse is logged and left out, so one
 * bad file does not stop the scan.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

/**
 * The themes of the theme tab: each .itz file of the classic theme folder, described by its
 * theme.xml and shown by its launcher preview. The theme whose theme.xml is the installed one is
 * the one in use. Each load first puts the built-in default theme into the folder, as the theme
 * centre's scan does.
 */
public final class ThemeLoader extends FragmentDataLoader {
    public static final String baseDir = ThemeManager.CLASSIC_THEME_DIR;
    /**
     * The id parsed from this file decides which listed theme is flagged as in use.
     */
    private static final String INSTALLED_THEME = "/data/data/com.vivo.launcher/theme/theme.xml";
    private final ThemeDataCallback dataCallback;
    private final ThemeManager themeManager;

    public ThemeLoader(Context context, ThemeDataCallback callback) {
        super(context);
        dataCallback = callback;
        themeManager = new ThemeManager(context);
    }

    @Override
    protected void onStartLoading() {
        // When storage is not mounted, super.onStartLoading is never called, so no background load
        // runs and only the callback hears about it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dataCallback.onDataAvailable();
            super.onStartLoading();
        } else {
            dataCallback.onDataUnavailable();
        }
    }

    @Override
    public Object loadInBackground() {
        ArrayList themes = new ArrayList();
        // Stays null when the installed file is missing or fails to parse; then no theme is marked
        // in use, since the check below needs a non-null id on the theme itself.
        String current = null;
        try {
            InputStream in = new FileInputStream(INSTALLED_THEME);
            try {
                current = parse(in).getId();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // No theme installed yet.
        }
        // Comes before the folder is listed, so whatever the scan start places in the folder is
        // part of this listing.
        ThemeManager.notifyScanStarted(themeManager);
        File[] files = new File(baseDir).listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the result is then an
        // empty list and the cache folder is not created.
        if (files == null) {
            return themes;
        }
        new File(baseDir, ".cache").mkdirs();
        // Upper bounds for the preview bitmap handed to the thumbnail cache.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_preview_max_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_preview_max_height);
        for (File file : files) {
            if (!file.getName().endsWith(".itz")) {
                continue;
            }
            try {
                // Closed in the finally below even when parsing or preview loading throws.
                ZipFile zip = new ZipFile(file);
                try {
                ZipEntry description = zip.getEntry("theme.xml");
                // An archive without theme.xml is skipped without a log entry.
                if (description != null) {
                    ThemeInfo theme = parse(zip.getInputStream(description));
                    theme.setPath(file.getPath());
                    theme.setInUse(theme.getId() != null && theme.getId().equals(current));
                    ZipEntry preview = null;
                    // Stops at the first entry whose name ends in preview_launcher.jpg; other
                    // entries leave preview null, so it is non-null only on a match.
                    for (java.util.Enumeration e = zip.entries(); e.hasMoreElements() && preview == null;) {
                        ZipEntry entry = (ZipEntry) e.nextElement();
                        preview = entry.getName().endsWith("preview_launcher.jpg") ? entry : null;
                    }
                    if (preview != null) {
                        // Two separate streams of the same entry are passed. The cache key joins
                        // file name and modification time, e.g. "a.itz" modified at 1234 gives
                        // "a.itz1234.jpg", so a changed archive gets a fresh key.
                        Bitmap bitmap = ThumbnailCache.loadCachedBitmap(zip.getInputStream(preview),
                                zip.getInputStream(preview), width, height,
                                file.getName() + file.lastModified() + ".jpg", 1);
                        theme.setPreview(bitmap);
                    }
                    themes.add(theme);
                }
                } finally {
                    zip.close();
                }
            } catch (Exception e) {
                Log.w("vivoLauncher.ThemeLoader", "unreadable theme " + file, e);
            }
        }
        return themes;
    }

    /**
     * ThemeXmlHandler fills the given ThemeInfo while SAX reads the stream; any parser error
     * propagates to the caller.
     */
    private static ThemeInfo parse(InputStream in) throws Exception {
        ThemeInfo theme = new ThemeInfo();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(in, new ThemeXmlHandler(theme));
        return theme;
    }

    @Override
    protected void releaseData(List list) {
    }
}
