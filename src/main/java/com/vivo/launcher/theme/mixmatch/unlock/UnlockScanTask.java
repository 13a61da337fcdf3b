/*
 * Runs the unlock-style scan off the UI thread. doInBackground rebuilds the repository's list from
 * the default entry plus every .iuz package in the style directory. onPostExecute then publishes
 * that list, hides progress, broadcasts the scan action and syncs the database. Each package is
 * first looked up in a description cache keyed by its lastModified time. On a miss, the package is
 * opened as a zip, its first preview is decoded, and its description is parsed and copied into the
 * cache. The repository's themeMap, builtinThemes and loaded state are written from the background
 * thread.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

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
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.vivo.launcher.theme.classictheme.ThemeImageCache;

/**
 * Scans the themes directory for .iuz packages and fills the manager's unlock list. Cancelling
 * the task stops work only between packages.
 */
final class UnlockScanTask extends AsyncTask {

    final ThemeRepository manager;
    /**
     * Set by onCancelled; onPostExecute reads it to clear the static theme list instead of
     * publishing the new one.
     */
    private boolean cancelled;
    private boolean scanned;

    private UnlockScanTask(ThemeRepository unlockManager) {
        super();
        cancelled = false;
        scanned = false;
        manager = unlockManager;
    }

    /**
     * The byte argument is ignored; it only gives the package this visible constructor over the
     * private one.
     */
    UnlockScanTask(ThemeRepository unlockManager, byte byte0) {
        this(unlockManager);
    }

    /**
     * path is the directory and fileName the file name. They are joined with no separator, so path
     * must end with one. The file's lastModified time is part of every cache key, so a changed package
     * misses the old cache. For example, a.iuz with time 1000 uses unlock_1000a.iuz and
     * a.iuz1000_preview_01.jpg.
     */
    @SuppressWarnings("unchecked")
	private void parseZipTheme(String path, String fileName) {
        // A cancelled task returns here before touching the file, which is how cancellation takes
        // effect between packages.
        if (!isCancelled()) {
            Log.v("BBKUnlockRes", (new StringBuilder("themepath = ")).append(path).toString());
        } else {
            return;
        }
        UnlockInfo unlock = null;
        File file = new File((new StringBuilder(String.valueOf(path))).append(fileName).toString());
        long lastModified = file.lastModified();
        // A cache hit has already added the entry to the repository, so the zip is never opened.
        boolean cached = loadFromCache(path, fileName, lastModified);
        if (cached) {
            Log.v("BBKUnlockRes", "readZipFileFromCache");
            return;
        }
        // A package is accepted only if all four are found: a description XML, a first preview
        // (jpg or png), a second preview and an inner .zip.
        boolean hasXml = false;
        boolean hasStyleZip = false;
        boolean hasMainPreview = false;
        boolean hasSecondPreview = false;
        	ZipFile zipFile = null;
        	try {
	            // From here, path holds the full package path, which setPath stores.
	            path = (new StringBuilder(String.valueOf(path))).append(fileName).toString();
	            zipFile = new ZipFile(path);
	            Enumeration enumeration = zipFile.getEntries();
	            ArrayList previews = new ArrayList();
	            // Entries come in zip order, so a preview may come before or after the XML;
	            // previews collects bitmaps either way and is attached once the UnlockInfo exists.
	            while (enumeration.hasMoreElements()) {
	                ZipEntry zipentry = (ZipEntry) enumeration.nextElement();
	                String entryName = zipentry.getName();
	                Log.v("BBKUnlockRes", (new StringBuilder("name = ")).append(entryName).toString());
	                if (!zipentry.isDirectory() && entryName.endsWith("01.jpg")) {
	                    Bitmap bitmap;
	                    InputStream previewStream;
	                    bitmap = null;
	                    previewStream = zipFile.getInputStream(zipentry);
	                    bitmap = ThemeImageCache.getCachedBitmap((new StringBuilder(String.valueOf(fileName))).append(lastModified).append("_preview_01.jpg").toString(), previewStream, 2);
	                    Log.v("BBKUnlockRes", (new StringBuilder("b = ")).append(bitmap).toString());
	                    // A null bitmap is left out of previews, but hasMainPreview is still set,
	                    // so a preview that fails to decode does not reject the package.
	                    if (bitmap != null) {
	                        previews.add(bitmap);
	                    }
	                    Log.v("BBKUnlockRes", (new StringBuilder("unlock = ")).append(unlock).toString());
	                    // unlock is non-null here only if the XML entry came earlier in the zip;
	                    // otherwise the list is attached when the XML is parsed.
	                    if (unlock != null) {
	                        unlock.setPreviewList(previews);
	                    }
	                    if (previewStream != null) {
	                        previewStream.close();
	                    }
	                    hasMainPreview = true;
	                } else if (!zipentry.isDirectory() && entryName.endsWith("01.png")) {
	                    Bitmap bitmap;
	                    InputStream previewStream;
	                    bitmap = null;
	                    previewStream = zipFile.getInputStream(zipentry);
	                    // Same as the jpg case, but the cache key ends in _preview_01.png, the
	                    // name loadFromCache falls back to.
	                    bitmap = ThemeImageCache.getCachedBitmap((new StringBuilder(String.valueOf(fileName))).append(lastModified).append("_preview_01.png").toString(), previewStream, 2);
	                    Log.v("BBKUnlockRes", (new StringBuilder("b = ")).append(bitmap).toString());
	                    if (bitmap != null) {
	                        previews.add(bitmap);
	                    }
	                    Log.v("BBKUnlockRes", (new StringBuilder("unlock = ")).append(unlock).toString());
	                    if (unlock != null) {
	                        unlock.setPreviewList(previews);
	                    }
	                    if (previewStream != null) {
	                        previewStream.close();
	                    }
	                    hasMainPreview = true;
	                } else if (!zipentry.isDirectory() && entryName.endsWith("02.jpg")) {
	                    // The second preview is only noted, never decoded.
	                    hasSecondPreview = true;
	                } else if (!zipentry.isDirectory() && entryName.endsWith("02.png")) {
	                    hasSecondPreview = true;
	                } else if (!zipentry.isDirectory() && entryName.endsWith(".zip")) {
	                    hasStyleZip = true;
	                } else if (!zipentry.isDirectory() && entryName.endsWith(".xml")) {
	                    InputStream inputstream = null;
	                    try {
	                        SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
	                        SAXParser saxparser = saxparserfactory.newSAXParser();
	                        inputstream = zipFile.getInputStream(zipentry);
	                        UnlockXmlHandler unlockxmlhandler = new UnlockXmlHandler();
	                        // A fresh handler parses each description, and only the first
	                        // UnlockInfo it returns is used.
	                        saxparser.parse(inputstream, unlockxmlhandler);
	                        ArrayList unlocks = unlockxmlhandler.getUnlocks();
	                        Log.v("BBKUnlockRes", (new StringBuilder("Info = ")).append(unlocks).toString());
	                        if (unlocks != null) {
	                            Log.v("BBKUnlockRes", (new StringBuilder("size = ")).append(unlocks.size()).toString());
	                        }
	                        if (unlocks != null && unlocks.size() != 0) {
	                            unlock = (UnlockInfo) unlocks.get(0);
	                            // A description with no id or title ends the scan of the whole
	                            // package; the finally blocks still close the stream and the zip.
	                            if (unlock.getId() == null || "".equals(unlock.getId()) || unlock.getTitle() == null || "".equals(unlock.getTitle())) {
	                                Log.v("BBKUnlockRes", "getId is null");
	                                return;
	                            }
	                            unlock.setPath(path);
	                            // Attaches previews that were already decoded from entries before
	                            // the XML.
	                            if (previews.size() > 0 && unlock != null) {
	                                unlock.setPreviewList(previews);
	                            }
	                        } else {
	                            Log.v("BBKUnlockRes", "unlockInfo is null");
	                            return;
	                        }
	                        // themeMap keeps ids unique across all scanned packages.
	                        if (manager.themeMap.get(unlock.getId()) != null) {
	                            // An id already added by an earlier package or by the cache drops
	                            // this package before anything is copied.
	                            Log.v("BBKUnlockRes", "--------return--------");
	                            return;
	                        }
	                    } catch (Exception exception) {
	                        // an unreadable description entry is skipped
	                        continue;
	                    } finally {
	                        if (inputstream != null) {
	                            try {
	                                inputstream.close();
	                            } catch (IOException exception5) {
	                            }
	                        }
	                    }
	                    // keep a copy of the description for loadFromCache
	                    try {
	                        unlock.getId();
	                        String cacheName = (new StringBuilder("unlock_")).append(lastModified).append(fileName).toString();
	                        // A second stream is opened on the same entry because the parser used
	                        // up the first one.
	                        InputStream xmlCopyStream = zipFile.getInputStream(zipentry);
	                        File cacheDirFile = new File(ThemeRepository.cacheDir);
	                        // mkdir creates only the last directory level, so the parent of
	                        // cacheDir must already exist.
	                        if (!cacheDirFile.exists()) {
	                            try {
	                                cacheDirFile.mkdir();
	                            } catch (Exception exception) {
	                                exception.printStackTrace();
	                            }
	                        }
	                        File cacheFile = new File((new StringBuilder(String.valueOf(ThemeRepository.cacheDir))).append(cacheName).toString());
	                        // An existing cache file is overwritten below, because
	                        // FileOutputStream opens it without append.
	                        if (!cacheFile.exists()) {
	                            try {
	                                cacheFile.createNewFile();
	                            } catch (Exception exception1) { }
	                        }
	                        if (xmlCopyStream != null) {
	                            try {
	                                byte buffer[] = new byte[4096];
	                                FileOutputStream outputStream = new FileOutputStream(cacheFile);
	                                int count;
	                                while ((count = xmlCopyStream.read(buffer)) != -1) {
	                                    outputStream.write(buffer, 0, count);
	                                }
	                                xmlCopyStream.close();
	                                outputStream.close();
	                            } catch (Exception exception2) {
	                                exception2.printStackTrace();
	                            }
	                        }
	                        if (inputstream != null) {
	                            inputstream.close();
	                        }
	                    } catch (Exception exception3) {
	                    }
	                    // Reached only after a description with an id and a title and no
	                    // duplicate; a parse exception moves to the next entry without setting
	                    // this.
	                    hasXml = true;
	                }
	            }
	            // hasXml guarantees that unlock was set. The list and themeMap are updated
	            // together, so a later package with the same id is caught by the themeMap check.
	            if (hasXml && hasMainPreview && hasSecondPreview && hasStyleZip ) {
	                ThemeRepository.setLoaded(manager);
	                manager.builtinThemes.add(unlock);
	                manager.themeMap.put(unlock.getId(), "true");
	            } else {
	                // a skipped package leaves no description for loadFromCache to list
	                new File(ThemeRepository.cacheDir + "unlock_" + lastModified + fileName).delete();
	            }
	            zipFile.close();
        	} catch (IOException ioexception) {
            	Log.v("BBKUnlockRes", "IOException");
            	ioexception.printStackTrace();
        	} finally {
            	if (zipFile != null) {
                	try {
                    	zipFile.close();
                	} catch (IOException ioexception1) {
                	}
            	}
        	}
    }

    /**
     * Returns true only when the cached description exists, a preview bitmap comes back from the
     * image cache, the XML parses, and its id is not yet in themeMap. In that case the entry is
     * added just as parseZipTheme would add it. A duplicate id or any exception returns false, so
     * the caller opens the zip, which rejects a duplicate at its own check.
     */
    @SuppressWarnings("unchecked")
	private boolean loadFromCache(String themeDir, String fileName, long lastModified) {
        File cachefile = new File((new StringBuilder(String.valueOf(ThemeRepository.cacheDir))).append("unlock_").append(lastModified).append(fileName).toString());
        if (cachefile.exists()) {
            Bitmap bitmap = null;
            ArrayList previews = new ArrayList();
            String previewKey = (new StringBuilder(String.valueOf(fileName))).append(lastModified).append("_preview_01.jpg").toString();
            // The jpg key is used if its cache file exists; otherwise the png key is used without
            // any check. For a.iuz at time 1000, the keys are a.iuz1000_preview_01.jpg, else
            // a.iuz1000_preview_01.png.
            boolean jpgCached = (new File((new StringBuilder(String.valueOf(ThemeRepository.cacheDir))).append(previewKey).toString())).exists();
            if (!jpgCached) {
                previewKey = (new StringBuilder(String.valueOf(fileName))).append(lastModified).append("_preview_01.png").toString();
            }
            InputStream inputstream = null;
            try {
	                inputstream = new FileInputStream(cachefile);
	                bitmap = ThemeImageCache.getCachedBitmap(previewKey, inputstream, 2);
	                if (bitmap != null) {
	                    SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
	                    SAXParser saxparser = saxparserfactory.newSAXParser();
	                    UnlockXmlHandler unlockxmlhandler = new UnlockXmlHandler();
	                    saxparser.parse(inputstream, unlockxmlhandler);
	                    ArrayList unlocks = unlockxmlhandler.getUnlocks();
	                    // get(0) throws on an empty list, and the catch turns that into a cache
	                    // miss.
	                    UnlockInfo unlockinfo = (UnlockInfo) unlocks.get(0);
	                    // Rebuilds the same full path that parseZipTheme stores.
	                    unlockinfo.setPath((new StringBuilder(String.valueOf(themeDir))).append(fileName).toString());
	                    previews.add(bitmap);
	                    unlockinfo.setPreviewList(previews);
	                    if (manager.themeMap.get(unlockinfo.getId()) != null) {
	                        Log.v("BBKUnlockRes", "get uidMap");
	                    } else {
	                        manager.builtinThemes.add(unlockinfo);
	                        manager.themeMap.put(unlockinfo.getId(), "true");
	                        ThemeRepository.setLoaded(manager);
	                        try {
	                            inputstream.close();
	                        } catch (Exception exception2) {
	                        }
	                        return true;
	                    }
	                } else {
	                    Log.v("BBKUnlockRes", "bitmap cache is null");
	                }
            } catch (Exception exception) {
               return false;
            } finally {
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    } catch (IOException ioexception) {
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // themeMap is cleared before scanning so packages found again are not taken as duplicates.
        scanned = false;
        manager.themeMap.clear();
        // Runs before the cancel check, so it happens even for a task cancelled early.
        ThemeRepository.copyBuiltinThemes(manager);
        if (isCancelled()) {
            return null;
        }
        // The scan fills a new list; onPostExecute puts it in place on the UI thread, where the grid reads it.
        manager.builtinThemes = new ArrayList<UnlockInfo>();
        // The default theme is added first, so it comes before every scanned package in the list.
        ThemeRepository.addDefaultTheme(manager);
        ThemeRepository.setLoaded(manager);
        File file = new File(ThemeRepository.unlockStyleDir);
        boolean flag = file.exists();
        // A missing style directory is created; if that fails, exists() below returns false and no
        // package is scanned.
        if (!flag) {
            file.mkdir();
        }
        flag = file.exists();
        if (flag) {
            flag = file.isDirectory();
            if (flag) {
                String names[] = file.list();
                // list() returns null on an I/O error, which leaves only the default entry.
                if (names != null) {
                    int count = names.length;
                    int index = 0;
                    while (index < count) {
                        String name = names[index];
                        Log.v("BBKUnlockRes", (new StringBuilder("s = ")).append(name).toString());
                        // Only .iuz names are parsed, in the unsorted order list() gives, and the
                        // first package with a given id wins.
                        if (name.endsWith(".iuz")) {
                            parseZipTheme(ThemeRepository.unlockStyleDir, name);
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        // Runs only after doInBackground ends; the scan itself checks isCancelled(), so a package
        // already being read still finishes.
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected final void onPostExecute(Object obj) {
        if (cancelled) {
            ThemeRepository.themes.clear();
            return;
        }
        // Assigns the reference, so themes and builtinThemes are the same list afterwards.
        ThemeRepository.themes = manager.builtinThemes;
        manager.callback.hideProgress();
        manager.callback.updateProgress(manager.loaded);
        Intent intent = new Intent(ThemeRepository.scanAction);
        manager.context.sendBroadcast(intent);
        // The database sync runs last, after themes points at the new list.
        ThemeRepository.syncDatabase(manager);
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so progress shows before the scan starts.
        manager.callback.showProgress();
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
    }
}
