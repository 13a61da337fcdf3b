/*
 * Handles download broadcasts for classic theme zips. It looks up the download row named by the
 * intent's data URI, then either deletes that file and row, or, on a completed download, checks
 * the zip, records the outcome in the theme table and broadcasts the new state. isValidThemeZip
 * scans the entries for a launcher preview image and a theme.xml whose first theme has a non-empty
 * id, name, version and author, and adds that theme to the shared ThemeManager.themeList.
 * removeTheme takes a theme out of that list again by id when its download fails. State 3 marks a
 * good download and state 1 a failed or canceled one, both in the theme row keyed by uid and in
 * the broadcast extras.
 */
package com.vivo.launcher.theme.classictheme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ThemeDownloadReceiver extends BroadcastReceiver {
  private ThemeImageCache loader;
  /**
   * Set at the start of each onReceive; isValidThemeZip reads it for the thumbnail size, so that
   * method can only run after onReceive has stored it.
   */
  private Context context;

  /**
   * Returns true only when the zip holds both a decodable launcher preview and a valid theme.xml.
   * On true, the path and preview bitmaps are attached to the parsed theme, and the theme is added
   * to ThemeManager.themeList unless an entry with the same id is already there. A null, empty or
   * missing path returns false without opening anything.
   */
  private  boolean isValidThemeZip(String zipFilePath) {
    boolean  hasValidXml = false;
    boolean  hasPreview = false;
    ThemeInfo theme = null;
    if (zipFilePath==null||"".equals(zipFilePath)) {
      return false;
    }
    File file = new File(zipFilePath);
    if (!file.exists()) {
      return false;
    }
    ArrayList<Bitmap> previewImages= new ArrayList<Bitmap>();;
    ZipFile zipfile = null;
    ZipInputStream zipin = null;
    try{
      int thumbWidth;
      int thumbHeight;
      zipfile =new ZipFile(zipFilePath);
      // The file is opened twice: the ZipInputStream walks the entries in order, while the ZipFile
      // gives a separate stream for the contents of the chosen entry.
      zipin =new ZipInputStream(new FileInputStream(zipFilePath));
      ZipEntry entry;
      hasValidXml = false;
      hasPreview = false;
      while((entry=zipin.getNextEntry())!=null){
        InputStream current = null;
        String entryName = entry.getName();
        if(entry.isDirectory())
          continue;
        // Only one preview is kept: once a bitmap is in the list, later preview*.jpg entries are
        // skipped. Other preview names, such as preview_lock.jpg, open a stream that is closed at
        // the bottom of the loop but add nothing, because only the two launcher names are decoded.
        if ((entryName.startsWith("preview"))&&((entryName.endsWith(".jpg")))) {
          if (previewImages.size() > 0)
              continue;
            current = zipfile.getInputStream(entry);
            if (entryName.endsWith("preview_launhcher.jpg")||entryName.endsWith("preview_launcher.jpg")) {
              // The image is decoded straight to the device thumbnail size, so the list holds the
              // scaled bitmap rather than the full preview.
              ScreenMetrics metricsThumb = ThemeImageCache.getThumbnailSize(context);
              thumbWidth = metricsThumb.thumbWidth;
              thumbHeight = metricsThumb.thumbHeight;
              Log.v("BBKTheme.OpenDownloadReceiver", "thumb_width = " + thumbWidth + " thumb_height = " + thumbHeight);
              Bitmap bitmap = ThemeImageCache.decodeScaled(current, thumbWidth, thumbHeight);
              // A preview that fails to decode leaves the list empty, so a later launcher preview
              // entry can still be tried.
              if (bitmap != null) {
                  hasPreview = true;
                  previewImages.add(bitmap);
              }
            }
        } else if (entryName.equals("theme.xml")) {
          try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            InputStream xmlInput = zipfile.getInputStream(entry);
            ThemeXmlParser xmlHandler = new ThemeXmlParser();
            parser.parse(xmlInput, xmlHandler);
            ArrayList<ThemeInfo> themes = xmlHandler.getThemes();
            // A theme.xml with no themes, or a first theme missing any of the four fields, returns
            // false at once. The outer finally still closes both zip handles, and themeList is
            // left untouched.
            if (themes == null || themes.size() == 0) {
              return false;
            }
            // Only the first theme in the file is checked; any others are ignored.
            theme = themes.get(0);
            if (theme != null && theme.getThemeId() != null
                && !"".equals(theme.getThemeId()) && theme.getName() != null
                && !"".equals(theme.getName()) && theme.getVersion() != null
                && !"".equals(theme.getVersion()) && theme.getAuthor() != null
                && !"".equals(theme.getAuthor())) {
              hasValidXml = true;
            } else {
              return false;
            }
          } catch (Exception e) {
            // an unreadable theme.xml drops everything found so far
            hasPreview = false;
            hasValidXml = false;
          }
        }
        if (current != null) {
            current.close();
        }
      }
      zipin.close();
    }catch(IndexOutOfBoundsException e){
      // the flags found so far are kept
    }
    catch(IOException e){
      // Any I/O error during the scan clears both flags, so the method returns false.
      hasValidXml = false;
      hasPreview = false;
    } finally {
      try {
        if (zipin != null) zipin.close();
      } catch (IOException e) {
      }
      try {
        if (zipfile != null) zipfile.close();
      } catch (IOException e) {
      }
    }
    // theme cannot be null here, because hasValidXml only becomes true after the non-null check on
    // it.
    if(hasPreview && hasValidXml){  
      // bind objects of valid theme zip
      theme.setLocalPath(zipFilePath);
      theme.setPreviewImages(previewImages);
      boolean existFlag = false;
      String themeId = theme.getThemeId();
      // The id check keeps themeList free of duplicates. When a theme with this id is already
      // listed, the old entry stays, and the new object carrying this path and these previews is
      // not added.
      for(int i=0;i<ThemeManager.themeList.size();i++){
        if(themeId.equals(ThemeManager.themeList.get(i).getThemeId())){
          existFlag =true;
          break;
        }
      }
      if(existFlag == false){
        ThemeManager.themeList.add(theme);         
      }
    }
    return hasPreview&&hasValidXml;
}

  /**
   * Removes the first themeList entry whose id equals uid. The break after one removal also keeps
   * the loop, which runs to the original size, from indexing past the shortened list.
   */
  private static void removeTheme(String uid) {
    if (uid == null || "".equals(uid)) return;
    int themeNum = ThemeManager.themeList.size();
    for (int j = 0; j < themeNum; j++) {
      if (uid.equals(ThemeManager.themeList.get(j).getThemeId())) {
        ThemeManager.themeList.remove(j);
        break;
      }
    }
  }

  /**
   * Best-effort delete: a null or empty path does nothing, and a SecurityException from the
   * existence check or the delete is printed and swallowed, so callers never see a failure.
   */
  private static void deleteFile(String filePath) {
    if (filePath == null || "".equals(filePath)) {
      return;
    }
    File file = new File(filePath);
    boolean exists = false;
    try {
      exists = file.exists();
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    if (exists) {
      try {
        file.delete();
      } catch (SecurityException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final ContentResolver resolver = context.getContentResolver();
    Uri contentUri = intent.getData();
    // Both fields are assigned before any branch, because isValidThemeZip, called further down,
    // depends on context.
    this.context = context;
    loader = new ThemeImageCache(this.context);
    String intentAction = intent.getAction();
    Log.d("BBKTheme.OpenDownloadReceiver", "onReceive, action is: " + intentAction + ", data is " + contentUri);
    Log.e("BBKTheme.OpenDownloadReceiver", "source class is " + intent.getStringExtra("com.evmerel.theme.OpenDownloadReceiver.SOURCE_CLASS_TAG"));
    // Notification clicks and boot broadcasts return before any query, so they never touch the
    // download row.
    if ("com.vivo.download.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(intentAction)
        || "android.intent.action.BOOT_COMPLETED".equals(intentAction)) {
      return;
    }
    Cursor cursor = null;
    try {
      // Reads the download row named by the intent's data URI. Everything below works from this
      // row's path, mime type, id and status.
      cursor = resolver.query(contentUri, new String[]{"_id",
          "_data",
          "mimetype",
          "status"}, null, null, null);
      // When the row no longer exists, control goes to the else-if below that resets a canceled
      // theme.
      if (cursor.moveToFirst()) {
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        // A null mime type becomes empty, so none of the startsWith checks below match and no
        // media URI is chosen.
        if (mimetype == null) {
          mimetype = "";
        }
        Log.d("BBKTheme.OpenDownloadReceiver",
            "download file: filename is " + filePath + ", mimetype is " + mimetype);
        if ("android.intent.action.DELETE".equals(intentAction)) {
          // Media files are deleted through the matching MediaStore table so their index entry
          // goes with them. Other types, or a media delete that matches no row, fall back to
          // deleting the file directly.
          Uri baseUri = null;
          /* Delete download file */
          // Define Uri
          if (mimetype.startsWith("image")) {
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else if (mimetype.startsWith("audio")) {
            baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          } else if (mimetype.startsWith("video")) {
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          }

          boolean isDeleted = false;
          if(baseUri != null ){
            int deletedNumber = resolver.delete(baseUri, MediaStore.MediaColumns.DATA + " = "
                + DatabaseUtils.sqlEscapeString(filePath), null);
            isDeleted = deletedNumber > 0;
          }
          if (!isDeleted) {
            File file = new File(filePath);
            isDeleted = file.delete();
          }

          // The download row is removed only once the file is gone, so a failed delete leaves the
          // row pointing at the file that still exists.
          if (isDeleted) {
            // Delete database record
            resolver.delete(contentUri, null, null);
          }
          return;
        } else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(intentAction)) {
          String extras = intent.getStringExtra("notificationextras");
          if (extras == null && "".equals(extras)) {
            Log.e("BBKTheme.OpenDownloadReceiver", "Download completed, but extras is null");
            return;
          }
          String result[] = null;
          if (extras != null) {
            // Extras are expected as uid@reason. For example, "t42@Disk full" gives uid t42 and
            // the failure title "Disk full". "t42@" splits to a single element because trailing
            // empty strings are dropped, so it is rejected here like any other count but two.
            result = extras.split("@");
            if (result != null && result.length != 2) {
              Log.e("BBKTheme.OpenDownloadReceiver", "Download completed, but extras is wrong");
              return;
            }
          }

          if (contentUri == null) return;
          // Queries the same download again. The status comes from this cursor, while the row id
          // and path come from the outer cursor. This variable is later reused for the theme-table
          // query.
          Cursor downloadCursor = context.getContentResolver().query(
              contentUri,
              new String[]{"_id",
                  "_data",
                  "mimetype",
                  "status"}, null, null, null);
          try {
            if (downloadCursor != null && downloadCursor.moveToFirst()) {
              long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
              String zipPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
              int downloadStatus = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow("status"));

              Log.d("BBKTheme.OpenDownloadReceiver", "onReceive, download status is: " + downloadStatus + ", id = " + rowId +
                  ", filePath = " + zipPath);

              boolean download_ok = true;

              // Only a completed and successful status counts as ok. An error status also deletes
              // the partial file. Any other status counts as not ok but leaves the file in place
              // at this step.
              if (DownloadContract.isStatusCompleted(downloadStatus)
                  && DownloadContract.isStatusSuccess(downloadStatus)) {
                download_ok = true;
              } else if (DownloadContract.isStatusError(downloadStatus)) {
                download_ok = false;
                deleteFile(zipPath);
              } else {
                download_ok = false;
              }
              // A "classic" theme zip
              if (download_ok) {
                // A download that succeeded but fails validation is deleted and handled as a
                // failure; a valid zip has already been added to themeList by the check.
                if (!isValidThemeZip(zipPath)) {
                  deleteFile(zipPath);
                  download_ok = false;
                }
              }
              if (!download_ok) {
                // Informational statuses get no failure notification. Every other failure posts
                // one keyed by the download row id and then deletes the file.
                if (!DownloadContract.isStatusInformational(downloadStatus)) {
                  Log.d("BBKTheme.OpenDownloadReceiver", "Downloads: isStatusInformational");
                  String reason = null;
                  if (result != null && result[1] != null && !"".equals(result[1])) {
                    reason = result[1];
                  } else {
                    reason = context.getResources().getString(R.string.download_failed);
                  }
                  String description = context.getResources().getString(R.string.download_failed_msg);
                  int icon = R.drawable.stat_sys_intall_failed;
                  long when = System.currentTimeMillis();
                  Notification notification = new Notification(icon, null, when);
                  CharSequence contentTitle = reason;
                  CharSequence contentText = description;
                  Intent notificationIntent = new Intent();
                  // The content intent wraps an empty Intent; FLAG_AUTO_CANCEL removes the
                  // notification when it is tapped.
                  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                  notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

                  NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                  // The row id is cast to int both here and in cancel below, so both calls address
                  // the same notification.
                  nm.notify((int) rowId, notification);
                  deleteFile(zipPath);
                }
              } else {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A success cancels any earlier failure notification posted for the same row id.
                nm.cancel((int) rowId);
              }

              // extras[0]: uid
              if (result == null || result[0] == null || "".equals(result[0])) {
                Log.e("BBKTheme.OpenDownloadReceiver", "Download completed, but extras[0] is null, can't get uid");
                return;
              }
              String uid = result[0];
              Log.d("BBKTheme.OpenDownloadReceiver", "Download completed, uid = " + uid + "  success = " + download_ok);
              if (!download_ok) {
                // Drops any listed theme with this uid, so a theme whose download failed is not
                // kept in themeList.
                removeTheme(uid);
              }
              String uidwhere = "uid = ?";
              ContentValues values = new ContentValues();
              if (download_ok) {
                values.put("state", 3);
              } else {
                values.put("state", 1);
              }
              values.put("filename",
                  zipPath);
              // The first cursor is closed before the variable is reused; the finally block closes
              // the second one.
              downloadCursor.close();
              downloadCursor = context.getContentResolver().query(
                  ThemeContract.classicThemeUri,
                  null,
                  uidwhere,
                  new String[]{uid}, null);
              // Updates or inserts: a row with this uid is updated by its _id, taken from the
              // first column. Otherwise a new row of type 1 is inserted carrying the uid.
              if (downloadCursor != null && downloadCursor.moveToFirst()) {
                int _id = downloadCursor.getInt(0);
                Log.d("BBKTheme.OpenDownloadReceiver", "download theme index is: " + _id);
                // _id is read as an int, so putting it straight into the selection can only
                // produce a number.
                String idSelection = "_id = " + _id;
                context.getContentResolver().update(ThemeContract.classicThemeUri, values, idSelection, null);
              } else {
                values.put("uid", uid);
                values.put("type", 1);
                context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
              }

              // Notify the change
              Intent intentTmp = new Intent("action.vivo.launcher.theme.download.state.changed");
              if (download_ok) {
                intentTmp.putExtra("state", 3);
              } else {
                intentTmp.putExtra("state", 1);
              }
              intentTmp.putExtra("uid", uid);
              context.sendBroadcast(intentTmp);
            }
          } finally {
            if (downloadCursor != null) {
              downloadCursor.close();
            }
          }
        }
      }
      // reset the theme state when the download was canceled
      else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(intentAction)) {
        // This path runs only when the download row is gone. Extras are split the same way, but
        // only the uid is used; any second part is just logged.
        String extras = intent.getStringExtra("notificationextras");
        if(extras==null)
          return;
        Log.d("BBKTheme.OpenDownloadReceiver", "download theme is canceled: " + extras);
        String[] result = extras.split("@");
        if (result != null && result.length > 0) {
          String uid = result[0];
          Log.v("BBKTheme.OpenDownloadReceiver", "path = " + (result.length > 1 ? result[1] : ""));
          String uidwhere = "uid = ?";
          ContentValues values = new ContentValues();
          values.put("state", 1);
          // Update only: no row is inserted for an unknown uid, yet the broadcast below is still
          // sent.
          context.getContentResolver().update(
              ThemeContract.classicThemeUri,
              values,
              uidwhere,
              new String[]{uid});
          Intent intentTmp = new Intent("action.vivo.launcher.theme.download.state.changed");
          intentTmp.putExtra("state", 1);
          intentTmp.putExtra("uid", uid);
          context.sendBroadcast(intentTmp);
        }
      }
    } finally {
      // Closes the outer cursor on every path, including the early returns inside the branches
      // above.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
