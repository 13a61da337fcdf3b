/*
 * Rebuilds the classic theme list off the main thread by scanning each .itz archive in
 * ThemeManager.CLASSIC_THEME_DIR. For each archive, loadCachedTheme first tries a copy of
 * theme.xml saved by an earlier scan, together with a cached preview. When that fails,
 * parseZipTheme walks the archive, takes one launcher preview image and the theme.xml description,
 * and saves theme.xml for next time. Themes are collected in this task's own list with ID 1 kept
 * at the front, and the owner's themeMap rejects duplicate IDs. onPostExecute publishes the list
 * to ThemeManager.themeList, notifies the listener, broadcasts SCAN_FINISH_ACTION and tells the
 * owner the scan has finished.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

final class ThemeScanTask extends AsyncTask {
    final ThemeManager owner;
	/**
	 * Set in onCancelled and checked by doInBackground, parseZipTheme and onPostExecute.
	 */
	private boolean cancelled;
    private boolean hasNewThemes;
    /**
     * Themes found by this scan; the shared ThemeManager.themeList is cleared at the start and
     * replaced by this list only in onPostExecute.
     */
    private ArrayList themeList;

    private ThemeScanTask(ThemeManager owner) {
		this.owner = owner;
		cancelled = false;
	    hasNewThemes = false;
		themeList = new ArrayList();
    }

    ThemeScanTask(ThemeManager owner, byte unused) {
        this(owner);
    }

    private void parseZipTheme(String zipDir, String zipFileName) {
        if (this.cancelled) {
            return;
        }
        String zipPath;
        File zipFile = new File(new StringBuilder(String.valueOf(zipDir)).append(zipFileName).toString());
        if (zipFile.exists()) {
            // The modification time is part of both cache file names, so replacing the archive
            // produces new names and the old cached copies no longer match. Example: blue.itz
            // modified at 1700 gives theme_1700blue.itz and blue.itz1700_preview_launcher.jpg.
            long mtime = zipFile.lastModified();
            if (loadCachedTheme(zipDir, zipFileName, mtime)) {
                return;
            }
            File cacheDir;
            ZipInputStream in = null;
            InputStream previewIn = null;
            ZipFile zf = null;
            try {
                zipPath = new StringBuilder(String.valueOf(zipDir)).append(zipFileName).toString();
                try {
                    // ZipFile gives random access to an entry's data, while the ZipInputStream
                    // below sets the order in which entries are visited; if ZipFile cannot open
                    // the archive, nothing is parsed.
                    zf = new ZipFile(zipPath);
                } catch (IOException e) {
                    Log.v("ThemeRes", "ZipFile Exception");
                }
                in = new ZipInputStream(new FileInputStream(zipPath));
                if (zf != null) {
                    ArrayList tempBitmapList = new ArrayList();
                    while (true) {
                        ZipEntry entry = in.getNextEntry();
                        if (entry == null) {
                            break;
                        }
                        String entryName = entry.getName();
                        File previewFile;
                        // Entries are skipped unless they are files named preview*.jpg or an entry
                        // named exactly theme.xml with no folder prefix.
                        if (entry.isDirectory() || !entryName.startsWith("preview") || !entryName.endsWith(".jpg")) {
                            if (!entryName.equals("theme.xml")) {
                                continue;
                            }
                            try {
                                SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
                                InputStream parserInputStream = zf.getInputStream(entry);
                                ThemeXmlParser themeXmlParser = new ThemeXmlParser();
                                sp.parse(parserInputStream, themeXmlParser);
                                ArrayList themeList = themeXmlParser.getThemes();
                                // Each early return below leaves the theme out and writes no cache
                                // copy, while the finally block still closes both archive handles.
                                // ID, name, version and author must all be present and non-empty,
                                // and the ID must not be in themeMap yet.
                                if (themeList == null || themeList.size() == 0) {
                                    return;
                                }
                                ThemeInfo theme = (ThemeInfo) themeList.get(0);
                                if (theme.getThemeId() == null || "".equals(theme.getThemeId()) || theme.getName() == null || "".equals(theme.getName()) || theme.getVersion() == null || "".equals(theme.getVersion()) || theme.getAuthor() == null || "".equals(theme.getAuthor())) {
                                    return;
                                }
                                theme.setLocalPath(zipPath);
                                theme.setPreviewImages(tempBitmapList);
                                if (this.owner.themeMap.get(theme.getThemeId()) != null) {
                                    return;
                                }
                                Log.v("ThemeRes", new StringBuilder("id = ").append(theme.getThemeId()).toString());
                                // ID 1 is always inserted at index 0, so it leads the list
                                // whatever the file order.
                                if (theme.getThemeId().equals("1")) {
                                    this.themeList.add(0, theme);
                                } else {
                                    this.themeList.add(theme);
                                }
                                this.owner.themeMap.put(theme.getThemeId(), "true");
                                ThemeManager.notifyThemeAdded(this.owner);
                                // keep a copy of theme.xml in the cache so the zip need not be read next time
                                String cacheFileName = "theme_" + mtime + zipFileName;
                                // theme.xml is opened a second time because the parser has read
                                // its first stream to the end; the copy goes into
                                // ThemeManager.CACHE_DIR, which is created if missing.
                                previewIn = zf.getInputStream(entry);
                                cacheDir = new File(ThemeManager.CACHE_DIR);
                                if (!cacheDir.exists()) {
                                    try {
                                        cacheDir.mkdir();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                previewFile = new File(new StringBuilder(String.valueOf(ThemeManager.CACHE_DIR)).append(cacheFileName).toString());
                                if (!previewFile.exists()) {
                                    try {
                                        previewFile.createNewFile();
                                    } catch (Exception e3) {
                                    }
                                }
                                if (previewIn != null) {
                                    try {
                                        byte[] buffer = new byte[4096];
                                        FileOutputStream fos = new FileOutputStream(previewFile);
                                        int count;
                                        while ((count = previewIn.read(buffer)) != -1) {
                                            fos.write(buffer, 0, count);
                                        }
                                        previewIn.close();
                                        fos.close();
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                                if (parserInputStream != null) {
                                    parserInputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (tempBitmapList.size() != 1) {
                            // Only one preview image is kept: once the list holds a bitmap, later
                            // preview entries are passed over. Among preview*.jpg entries, only
                            // names ending in preview_launcher.jpg or the preview_launhcher.jpg
                            // spelling are decoded, through ThemeImageCache with type 1, so the
                            // scaled copy also goes to ThemeManager.CACHE_DIR.
                            InputStream previewStream = zf.getInputStream(entry);
                            String cachePreviewFileName = new StringBuilder(String.valueOf(zipFileName)).append(mtime).append("_preview_launcher.jpg").toString();
                            if (entryName.endsWith("preview_launcher.jpg") || entryName.endsWith("preview_launhcher.jpg")) {
                                Bitmap bm = ThemeImageCache.getCachedBitmap(cachePreviewFileName, previewStream, 1);
                                if (bm != null) {
                                    tempBitmapList.add(bm);
                                }
                            }
                            if (previewStream != null) {
                                previewStream.close();
                            }
                        }
                    }
                    in.close();
                    zf.close();
                    return;
                }
                Log.v("ThemeRes", "zf or in is null");
            } catch (IOException e5) {
                // On a read error the handles are closed here and the method returns, so
                // doInBackground goes on to the next archive.
                Log.v("ThemeRes", new StringBuilder("readZipFile Exception zf = ").append(zf).append(" in = ").append(in).toString());
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (zf != null) {
                        zf.close();
                    }
                } catch (IOException e6) {
                    Log.v("ThemeRes", "close exception");
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (zf != null) {
                        zf.close();
                    }
                } catch (IOException e7) {
                    Log.v("ThemeRes", "close exception");
                }
            }
        } else {
            // A file that was listed but no longer exists is only logged.
            Log.v("ThemeRes", "zip file is not exists");
        }
    }

    /**
     * Returns true only when the cached theme.xml exists, the preview bitmap is obtained, the XML
     * parses and its ID is not yet taken. Any exception or a duplicate ID returns false, and
     * parseZipTheme then reads the archive itself.
     */
    private boolean loadCachedTheme(String zipDir, String zipFileName, long lastModified) {
        boolean isCached = false;
        String cacheFileName = "theme_" + lastModified + zipFileName;
        File cachedFile = new File(new StringBuilder(String.valueOf(ThemeManager.CACHE_DIR)).append(cacheFileName).toString());
        if (cachedFile.exists()) {
            ArrayList tempBitmapList = new ArrayList();
            String cachePreviewFileName = new StringBuilder(String.valueOf(zipFileName)).append(lastModified).append("_preview_launcher.jpg").toString();
            InputStream cacheinputstream = null;
            try {
                cacheinputstream = new FileInputStream(cachedFile);
                // The same stream feeds both the bitmap lookup and the parser; it is left unread
                // only when the preview is already in the memory map or the disk cache, and that
                // is the case in which the parser reads theme.xml from its start.
                Bitmap bm = ThemeImageCache.getCachedBitmap(cachePreviewFileName, cacheinputstream, 1);
                if (bm != null) {
                    SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
                    ThemeXmlParser themeXmlParser = new ThemeXmlParser();
                    sp.parse(cacheinputstream, themeXmlParser);
                    // Unlike parseZipTheme, no field check is made here beyond the duplicate-ID
                    // test.
                    ThemeInfo theme = (ThemeInfo) themeXmlParser.getThemes().get(0);
                    theme.setLocalPath(new StringBuilder(String.valueOf(zipDir)).append(zipFileName).toString());
                    tempBitmapList.add(bm);
                    theme.setPreviewImages(tempBitmapList);
                    if (this.owner.themeMap.get(theme.getThemeId()) == null) {
                        Log.v("ThemeRes", new StringBuilder("id = ").append(theme.getThemeId()).toString());
                        if (theme.getThemeId().equals("1")) {
                            this.themeList.add(0, theme);
                        } else {
                            this.themeList.add(theme);
                        }
                        this.owner.themeMap.put(theme.getThemeId(), "true");
                        ThemeManager.notifyThemeAdded(this.owner);
                        isCached = true;
                        try {
                            cacheinputstream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e2) {
            } finally {
                if (cacheinputstream != null) {
                    try {
                        cacheinputstream.close();
                    } catch (IOException e3) {
                    }
                }
            }
        }
        return isCached;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.hasNewThemes = false;
        // The ID map and both lists are emptied first, so a rescan starts from nothing and no
        // theme is skipped as a duplicate of one from the last scan.
        this.owner.themeMap.clear();
        ThemeManager.notifyScanStarted(this.owner);
        if (this.cancelled) {
            return null;
        }
        ThemeManager.themeList.clear();
	    this.themeList.clear();
        File themeRootDir = new File(ThemeManager.THEME_ROOT_DIR);
        File itzDir = new File(ThemeManager.CLASSIC_THEME_DIR);
        // Missing folders are created, root first; if that fails, the isDirectory check skips the
        // scan and the result is an empty list.
        if (!themeRootDir.exists()) {
            themeRootDir.mkdir();
        }
        if (!itzDir.exists()) {
            itzDir.mkdir();
        }
        if (itzDir.exists() && itzDir.isDirectory()) {
            for (String file : itzDir.list()) {
                // Only names ending in .itz are read, in whatever order File.list returns them.
                if (file.endsWith(".itz")) {
	                parseZipTheme(ThemeManager.CLASSIC_THEME_DIR, file);
                }
            }
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        this.cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // If the cancelled flag is set, the shared list is emptied and no listener call or
        // broadcast is made.
        if (this.cancelled) {
            ThemeManager.themeList.clear();
            return;
        }
        // The shared list is replaced by this task's list object, and then the listener's
        // onLoadStart and onLoadFinished run in that order, with the owner's loaded value.
        ThemeManager.themeList = this.themeList;
		this.owner.listener.onLoadStart();
        this.owner.listener.onLoadFinished(this.owner.loaded);
        this.owner.context.sendBroadcast(new Intent(ThemeManager.SCAN_FINISH_ACTION));
        ThemeManager.notifyScanFinished(this.owner);
    }

    @Override
    protected final void onPreExecute() {
		// Runs on the main thread before the scan starts and calls the listener's onLoadError.
		this.owner.listener.onLoadError();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}
