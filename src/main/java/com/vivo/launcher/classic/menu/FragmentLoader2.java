/*
 * Builds the list of scene themes for the launcher menu by scanning .idz archives in the scene
 * directory on a background loader thread. loadInBackground first makes sure the working
 * directories exist, installs the bundled default scene archive, records the active scene's id in
 * the static currentSceneId, and then hands each archive to unzipScene. unzipScene first tries
 * loadSceneFromCache, which rebuilds an entry from a saved copy of the layout keyed by the
 * archive's modification time; otherwise it reads the preview image and launcher.xml from the zip
 * and saves that copy for the next scan. Entries are deduplicated by scene id and sorted, and
 * releaseData recycles their preview bitmaps. The static componentNames list is filled by the
 * first constructor and read for every entry built, so an instance must exist before any scan.
 */
package com.vivo.launcher.classic.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ApiCompat;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.theme.scenetheme.DesktopItem;
import com.vivo.launcher.theme.scenetheme.DesktopItemInfo;
import com.vivo.launcher.theme.scenetheme.OnlineDesktopXmlHandler;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;
import com.vivo.launcher.theme.scenetheme.SceneInfo;
import com.vivo.launcher.theme.scenetheme.SceneXmlHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class FragmentLoader2
  extends FragmentDataLoader
{
  /**
   * Id of the scene currently applied. readCurrentSceneId clears and refills it on each background
   * load, and it stays null when no id could be read. Because it is static, all instances share it
   * and other classes can read it.
   */
  public static String currentSceneId = null;
  /**
   * Holds the launcher activity's component and is read at index 0 for every entry built. An empty
   * list would make get(0) throw IndexOutOfBoundsException, so a constructor has to run before
   * scanning.
   */
  private static ArrayList componentNames = new ArrayList();
  /**
   * Applied once to the finished list at the end of loadInBackground.
   */
  private static final Comparator sortComparator = new ThemeComparator();
  /**
   * Created lazily in onStartLoading with this loader passed in; onReset unregisters it and sets
   * it to null, so a later start creates a fresh one.
   */
  private FragmentLoader.SDCardIntentReceiver sdCardReceiver;
  private FragmentLoader.SceneThemeChangedReceiver sceneThemeReceiver;
  /**
   * Maximum preview width at index 0 and height at index 1, in pixels, passed to the thumbnail
   * cache whenever a preview is decoded.
   */
  private int[] previewSize = new int[2];
  
  public FragmentLoader2(Context context)
  {
    super(context);
    Resources resources = context.getResources();
    this.previewSize[0] = resources.getDimensionPixelSize(R.dimen.menu_item_preview_max_width);
    this.previewSize[1] = resources.getDimensionPixelSize(R.dimen.menu_item_preview_max_height);
    // Only the first instance adds the entry, so the list stays at one element no matter how many
    // loaders are built.
    if (componentNames.size() <= 0) {
      componentNames.add(new ComponentName(context.getPackageName(), "com.vivo.launcher.Launcher"));
    }
  }
  
  // Copies the bundled default scene to the given path; returns 1 if it was too large to buffer.
  private static int copyDefaultScene(Context context, String path)
  {
    // Stays 0 when the file was copied, was already present with the same size, or the copy
    // failed; only the too-large case yields 1.
    int result = 0;
    if (context != null)
    {
      File file = new File(path);
      InputStream in = null;
      FileOutputStream out = null;
      try
      {
        in = context.getResources().openRawResource(R.raw.scenedefault);
        // available() is treated as the full length of the raw resource and serves both for the
        // size check and as the buffer size. For example, a 2,000,000-byte resource and a
        // 2,000,000-byte file on disk return early with nothing written.
        int available = in.available();
        if (file.exists())
        {
          long length = file.length();
          ConditionalLog.info(true, "vivoLauncher.FragmentLoader", "raw size = " + available + ", dstlen = " + length);
          // already installed with the same size
          if (length == available) {
            return result;
          }
          // A size mismatch counts as stale, so the old file is replaced by an empty one before
          // the new content is written.
          file.delete();
          file.createNewFile();
        }
        else
        {
          file.createNewFile();
        }
        if (file.exists())
        {
          // Checked before one buffer is allocated for the entire resource. When the check fails,
          // the file created above stays empty and result becomes 1.
          if (SceneThemeRes.canAllocate(available))
          {
            byte[] data = new byte[available];
            int offset = 0;
            // read may return fewer bytes than requested, so the loop runs until the buffer is
            // full. For example, reads of 8192 and then 4000 bytes fill a 12192-byte buffer in two
            // passes.
            while (offset < available)
            {
              int count = in.read(data, offset, available - offset);
              if (count < 0) {
                throw new IOException("unexpected end of stream");
              }
              offset += count;
            }
            in.close();
            in = null;
            out = new FileOutputStream(file);
            out.write(data);
            out.close();
            out = null;
          }
          else
          {
            result = 1;
          }
        }
      }
      catch (Exception e)
      {
        // Any failure, including the early-end IOException, deletes the partial file, so the next
        // load finds no file and copies it again.
        ConditionalLog.debug(true, "vivoLauncher.FragmentLoader", "error: e = " + e.getMessage());
        try
        {
          file.delete();
        }
        catch (SecurityException securityException) {}
        e.printStackTrace();
      }
      finally
      {
        if (in != null) {
          try
          {
            in.close();
          }
          catch (IOException e) {}
        }
        if (out != null) {
          try
          {
            out.close();
          }
          catch (IOException e) {}
        }
      }
    }
    return result;
  }
  
  /**
   * Deletes depth first: files are removed directly, subdirectories recurse, and the directory
   * itself is deleted last. An argument that is not a directory is left untouched.
   */
  private static void deleteRecursively(File dir)
  {
    if (dir.isDirectory())
    {
      String[] names = dir.list();
      if (names != null)
      {
        for (String name : names)
        {
          Log.i("vivoLauncher.FragmentLoader", "delte file = " + name);
          File child = new File(dir.getPath() + "/" + name);
          if (child.isFile()) {
            child.delete();
          } else {
            deleteRecursively(child);
          }
        }
      }
      dir.delete();
    }
  }
  
  /**
   * Builds one DesktopItemInfo from the archive at dirPath plus fileName and appends it to list if
   * it passes the checks below. The path is joined by plain concatenation, so dirPath must end
   * with a separator.
   */
  private void unzipScene(String dirPath, String fileName, List list)
  {
    InputStream previewStream = null;
    String path = dirPath + fileName;
    if ((path != null) && (list != null))
    {
      Log.i("vivoLauncher.FragmentLoader", "unzip file = " + path);
      // The modification time goes into every cache name, so replacing an archive leaves the
      // cached layout and preview of the old copy unused.
      long lastModified = new File(path).lastModified();
      if (loadSceneFromCache(dirPath, fileName, lastModified, list))
      {
        Log.v("vivoLauncher.FragmentLoader", "readZipFileFromCache");
        return;
      }
      InputStream entryStream = null;
      ZipInputStream zipStream = null;
      ZipFile zipFile = null;
      try
      {
        zipFile = new ZipFile(path);
        // Entries are listed through the ZipInputStream, while their content is read through the
        // ZipFile by random access, so one entry's data can be opened several times.
        zipStream = new ZipInputStream(new FileInputStream(path));
        DesktopItemInfo info = new DesktopItemInfo();
        info.markLoaded();
        info.setDownloadUrl(path);
        info.setComponentName(new ComponentName(((ComponentName)componentNames.get(0)).getPackageName(), ((ComponentName)componentNames.get(0)).getClassName()));
        info.setPreviewUrl(((ComponentName)componentNames.get(0)).getPackageName());
        boolean hasPreview = false;
        // a theme is only valid without bundled apks and with a readable layout
        boolean valid = true;
        boolean hasLayout = false;
        ZipEntry entry;
        while ((entry = zipStream.getNextEntry()) != null)
        {
          // A cancelled load returns without adding anything; the finally block still closes every
          // stream.
          if (ApiCompat.isLoadCanceledCompat(this)) {
            return;
          }
          entryStream = null;
          String entryName = entry.getName();
          Log.i("vivoLauncher.FragmentLoader", "unzip get one item name = " + entryName);
          if (entry.isDirectory()) {
            continue;
          }
          // Only names that start with preview1 and end in .jpg or .jpeg match, such as
          // preview1.jpg or preview1_hd.jpeg but not preview2.jpg. A later match overwrites an
          // earlier preview.
          if ((entryName.startsWith("preview1")) && ((entryName.endsWith(".jpg")) || (entryName.endsWith(".jpeg"))))
          {
            entryStream = zipFile.getInputStream(entry);
            // Two separate streams over the same entry go to the thumbnail cache. The cache name
            // for fileName beach.idz modified at 1000 is beach.idz1000_preview1.jpg.
            previewStream = zipFile.getInputStream(entry);
            String cacheName = fileName + lastModified + "_preview1.jpg";
            Bitmap bitmap = ThumbnailCache.loadCachedBitmap(entryStream, previewStream, this.previewSize[0], this.previewSize[1], cacheName, 3);
            if (bitmap != null)
            {
              hasPreview = true;
              info.setPreview(bitmap);
            }
            else
            {
              info.setPreview(null);
            }
            if (entryStream != null) {
              entryStream.close();
            }
            entryStream = null;
            if (previewStream != null) {
              previewStream.close();
            }
            previewStream = null;
          }
          else if (entryName.endsWith(".apk"))
          {
            // An .apk entry marks the archive invalid; the scan goes on, but the item will not be
            // added.
            valid = false;
          }
          else if (entryName.endsWith(".xml"))
          {
            // Only a launcher.xml at the archive root matches; one inside a folder has a longer
            // entry name and is ignored.
            if (entryName.equals("launcher.xml"))
            {
              try
              {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                entryStream = zipFile.getInputStream(entry);
                SceneXmlHandler handler = new SceneXmlHandler();
                parser.parse(entryStream, handler);
                SceneInfo scene = handler.getScene();
                info.setLabel(scene.name);
                info.setKey(scene.id);
                // For example desktop_1000beach.idz, the same name loadSceneFromCache looks for.
                String cacheName = "desktop_" + lastModified + fileName;
                // A new stream is opened because the parser has already read entryStream.
                InputStream xmlStream = zipFile.getInputStream(entry);
                File cacheDir = new File(SceneDesktop.desktopCachePath);
                if (!cacheDir.exists()) {
                  try
                  {
                    cacheDir.mkdir();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                }
                File cacheFile = new File(SceneDesktop.desktopCachePath + cacheName);
                if (!cacheFile.exists()) {
                  try
                  {
                    cacheFile.createNewFile();
                  }
                  catch (Exception e) {}
                }
                // keep a copy of the layout so the next scan can skip unzipping
                if (xmlStream != null) {
                  FileOutputStream out = null;
                  try
                  {
                    out = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = xmlStream.read(buffer)) != -1) {
                      out.write(buffer, 0, count);
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  finally
                  {
                    if (out != null) {
                      try
                      {
                        out.close();
                      }
                      catch (Exception e) {}
                    }
                    try
                    {
                      xmlStream.close();
                    }
                    catch (Exception e) {}
                  }
                }
                // Set even if saving the layout copy failed, since the parse above succeeded.
                hasLayout = true;
              }
              catch (ParserConfigurationException e)
              {
                // A parser setup failure leaves hasLayout false without changing valid, while any
                // parse or other error below marks the archive invalid.
                e.printStackTrace();
              }
              catch (Exception e)
              {
                valid = false;
              }
              finally
              {
                if (entryStream != null) {
                  try
                  {
                    entryStream.close();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
        // All three conditions must hold, so an archive without a matching preview image is
        // dropped even when its layout is valid.
        if (valid && hasLayout && hasPreview)
        {
          info.clearUpdating();
          // For duplicate scene ids, the first entry seen is kept. The bundled default is put at
          // the front, but the sort in loadInBackground sets the final order.
          if (!containsScene(list, info.getKey())) {
            if ((fileName != null) && (fileName.endsWith("scenedefault.idz"))) {
              list.add(0, info);
            } else {
              list.add(info);
            }
          }
        }
      }
      catch (IOException e)
      {
        // An unreadable or corrupt archive, or a preview that cannot be read, stops this archive
        // without adding it to the list.
        e.printStackTrace();
      }
      finally
      {
        if (entryStream != null) {
          try
          {
            entryStream.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        if (previewStream != null) {
          try
          {
            previewStream.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        if (zipStream != null) {
          try
          {
            zipStream.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        if (zipFile != null) {
          try
          {
            zipFile.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * Returns true only when a saved layout exists for this archive and modification time, the
   * thumbnail cache returns a bitmap, and the layout parses. Any exception leaves it false, so
   * unzipScene falls back to reading the archive.
   */
  private boolean loadSceneFromCache(String dirPath, String fileName, long lastModified, List list)
  {
    boolean loaded = false;
    File cacheFile = new File(new StringBuilder(String.valueOf(SceneDesktop.desktopCachePath)).append("desktop_").append(lastModified).append(fileName).toString());
    if (cacheFile.exists())
    {
      new ArrayList();
      // The same preview name unzipScene uses, so a thumbnail cached by an earlier full unzip is
      // found here.
      String cacheName = new StringBuilder(String.valueOf(fileName)).append(lastModified).append("_preview1.jpg").toString();
      InputStream stream = null;
      InputStream bitmapStream = null;
      try
      {
        stream = new FileInputStream(cacheFile);
        bitmapStream = new FileInputStream(cacheFile);
        Bitmap bitmap = ThumbnailCache.loadCachedBitmap(stream, bitmapStream, this.previewSize[0], this.previewSize[1], cacheName, 3);
        if (bitmap != null)
        {
          DesktopItemInfo info = new DesktopItemInfo();
          info.markLoaded();
          info.setDownloadUrl(dirPath + fileName);
          info.setComponentName(new ComponentName(((ComponentName)componentNames.get(0)).getPackageName(), ((ComponentName)componentNames.get(0)).getClassName()));
          info.setPreviewUrl(((ComponentName)componentNames.get(0)).getPackageName());
          SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
          SceneXmlHandler handler = new SceneXmlHandler();
          parser.parse(stream, handler);
          SceneInfo scene = handler.getScene();
          info.setLabel(scene.name);
          info.setKey(scene.id);
          info.setPreview(bitmap);
          info.clearUpdating();
          // Success is reported even when the id is already listed, so a duplicate archive is not
          // unzipped again.
          if (!containsScene(list, scene.id)) {
            if ((fileName != null) && (fileName.endsWith("scenedefault.idz"))) {
              list.add(0, info);
            } else {
              list.add(info);
            }
          }
          // A failure to close still counts as loaded, because the entry has already been added to
          // the list.
          try
          {
            stream.close();
            loaded = true;
          }
          catch (Exception e)
          {
            loaded = true;
          }
        }
      }
      catch (Exception e) {}
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
          }
          catch (Exception e) {}
        }
        if (bitmapStream != null) {
          try
          {
            bitmapStream.close();
          }
          catch (Exception e) {}
        }
      }
    }
    return loaded;
  }
  
  /**
   * Compares keys one by one with equals. A null or empty id counts as absent, so entries without
   * a key are never treated as duplicates.
   */
  private static boolean containsScene(List list, String id)
  {
    if ((list == null) || (list.size() <= 0) || (id == null) || (id.length() <= 0)) {
      return false;
    }
    Iterator iterator = list.iterator();
    while (iterator.hasNext())
    {
      DesktopItemInfo info = (DesktopItemInfo)iterator.next();
      if ((info.getKey() != null) && (info.getKey().equals(id))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Empties the active theme directory but keeps it; if the path is a regular file, it is replaced
   * by a directory. If mkdir fails for a missing directory, the method returns before changing
   * permissions.
   */
  public static void uninstallLastSceneTheme()
  {
    File dir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");
    Log.i("vivoLauncher.FragmentLoader", "unInstallLastSceneTheme exist = " + dir.exists());
    if (dir.exists())
    {
      if (dir.isDirectory())
      {
        String[] names = dir.list();
        if (names == null) {
          return;
        }
        for (String name : names)
        {
          Log.i("vivoLauncher.FragmentLoader", "delte file = " + name);
          File child = new File(dir.getPath() + "/" + name);
          if (child.isFile()) {
            child.delete();
          } else {
            deleteRecursively(child);
          }
        }
      }
      else
      {
        dir.delete();
        dir.mkdir();
      }
    }
    else if (!dir.mkdir())
    {
      return;
    }
    // The shell runs chmod 755 (owner full access, others read and list) in a separate process
    // that is not waited for, so the change may finish after this method returns. Failure to start
    // the process is only logged.
    String[] command = new String[3];
    command[0] = "sh";
    command[1] = "-c";
    Runtime runtime = Runtime.getRuntime();
    try
    {
      command[2] = "chmod 755 /data/data/com.vivo.launcher/scenetheme/activetheme/";
      runtime.exec(command);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Makes two passes. First, every .xml file whose name does not start with launcher is parsed as
   * an online desktop file, and the id of its first item is used. If no file yields a non-empty
   * id, launcher.xml is parsed instead.
   */
  private static void readCurrentSceneId()
  {
    currentSceneId = null;
    File dir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");
    if (!dir.exists()) {
      return;
    }
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    InputStream stream = null;
    // With several matching files, the last one that yields an id wins, because each success
    // overwrites currentSceneId.
    for (File file : files)
    {
      if (!file.isDirectory())
      {
        String name = file.getName();
        if ((name != null) && (name.endsWith(".xml")) && (!name.startsWith("launcher"))) {
          try
          {
            stream = new FileInputStream(file.getAbsoluteFile());
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            OnlineDesktopXmlHandler handler = new OnlineDesktopXmlHandler();
            parser.parse(stream, handler);
            ArrayList items = handler.getItems();
            if ((items != null) && (items.size() > 0))
            {
              DesktopItem item = (DesktopItem)items.get(0);
              if ((item != null) && (item.getId() != null) && (item.getId().length() > 0)) {
                currentSceneId = item.getId();
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          finally
          {
            if (stream != null) {
              try
              {
                stream.close();
                // The stream variable is reused for each file, so it is set to null after closing
                // to avoid a second close on the next iteration.
                stream = null;
              }
              catch (Exception e) {}
            }
          }
        }
      }
    }
    Log.i("vivoLauncher.FragmentLoader", "find userid in xxx.xml currentUsingSceneId = " + currentSceneId);
    // A non-empty id from a desktop file takes priority, and launcher.xml is not read.
    if ((currentSceneId != null) && (currentSceneId.length() > 0)) {
      return;
    }
    // fall back to the id in the default layout
    File launcherXml = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml");
    if (launcherXml.exists())
    {
      try
      {
        stream = new FileInputStream(launcherXml);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SceneXmlHandler handler = new SceneXmlHandler();
        factory.newSAXParser().parse(stream, handler);
        SceneInfo scene = handler.getScene();
        if (scene != null) {
          currentSceneId = scene.id;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
          }
          catch (Exception e) {}
        }
      }
      Log.i("vivoLauncher.FragmentLoader", "find using id in default xml currentUsingSceneId = " + currentSceneId);
    }
  }
  
  /**
   * Hands on only names ending in .idz; for a.idz and b.zip, only a.idz is unzipped. File.list
   * gives no guaranteed order, so the order before sorting depends on the file system.
   */
  private void scanSceneFiles(List list)
  {
    if (!ApiCompat.isLoadCanceledCompat(this))
    {
      File dir = new File(SceneDesktop.scenePath);
      if (dir.exists())
      {
        if (!dir.exists()) {
          dir.mkdir();
        }
        if ((dir.exists()) && (dir.isDirectory()))
        {
          for (String name : dir.list())
          {
            // Checked before each archive, so a cancel stops the scan between files and returns
            // whatever was collected.
            if (ApiCompat.isLoadCanceledCompat(this)) {
              return;
            }
            if (name.endsWith(".idz")) {
              unzipScene(SceneDesktop.scenePath, name, list);
            }
          }
        }
      }
    }
  }
  
  /**
   * Recycles each preview bitmap that is not already recycled, clears the reference, and then
   * empties the list, so no bitmap from the list may be used afterwards. Every element is assumed
   * to be a DesktopItemInfo.
   */
  @Override
  protected final void releaseData(List list)
  {
    if (list != null)
    {
      for (DesktopItemInfo info : (List<DesktopItemInfo>)list)
      {
        Bitmap bitmap = info.getPreview();
        if ((bitmap != null) && (!bitmap.isRecycled())) {
          bitmap.recycle();
        }
        info.setPreview(null);
      }
      list.clear();
    }
  }
  
  /**
   * The directories are created before the default archive is copied into the scene path and
   * before the caches are written. mkdir creates only the last path element, so a missing parent
   * makes it fail without an error.
   */
  @Override
  public final Object loadInBackground()
  {
    ArrayList list = new ArrayList();
    File rootDir = new File(SceneDesktop.rootPath);
    if (!rootDir.exists()) {
      rootDir.mkdir();
    }
    File sceneDir = new File(SceneDesktop.scenePath);
    if (!sceneDir.exists()) {
      sceneDir.mkdir();
    }
    File cacheDir = new File(SceneDesktop.desktopCachePath);
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }
    File dataDir = new File(SceneDesktop.dataPath);
    if (!dataDir.exists()) {
      dataDir.mkdir();
    }
    // The copy happens before scanning so that the default scene is picked up in the same load;
    // the logged status is 0 or 1 as returned by copyDefaultScene.
    ConditionalLog.info(true, "vivoLauncher.FragmentLoader", "install default theme status = " + copyDefaultScene(getContext(), SceneDesktop.scenePath + "scenedefault.idz"));
    // Runs on every load, so currentSceneId follows whatever theme is active when the list is
    // rebuilt.
    readCurrentSceneId();
    getContext();
    scanSceneFiles(list);
    // The whole list is sorted once after scanning, so entries from the cache and from fresh
    // unzips are ordered the same way.
    Collections.sort(list, sortComparator);
    return list;
  }
  
  @Override
  protected final void onReset()
  {
    // The superclass reset runs first, and then both receivers are unregistered and set to null so
    // the next start builds new ones.
    super.onReset();
    if (this.sdCardReceiver != null)
    {
      getContext().unregisterReceiver(this.sdCardReceiver);
      this.sdCardReceiver = null;
    }
    if (this.sceneThemeReceiver != null)
    {
      getContext().unregisterReceiver(this.sceneThemeReceiver);
      this.sceneThemeReceiver = null;
    }
  }
  
  @Override
  protected final void onStartLoading()
  {
    super.onStartLoading();
    // Receivers are created only when absent, so repeated starts without a reset reuse the same
    // instances.
    if (this.sdCardReceiver == null) {
      this.sdCardReceiver = new FragmentLoader.SDCardIntentReceiver(this);
    }
    if (this.sceneThemeReceiver == null) {
      this.sceneThemeReceiver = new FragmentLoader.SceneThemeChangedReceiver(this);
    }
  }
}
