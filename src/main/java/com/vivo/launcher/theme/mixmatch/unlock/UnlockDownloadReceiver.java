/*
 * Handles download-provider broadcasts for unlock theme archives. A delete action removes the
 * file's media-store row (or the file itself) and then the download row. A completed download is
 * checked by status and by parseThemeArchive. The outcome is written to the unlock style table by
 * uid, shown or cleared as a notification, and broadcast as a state change. When the download row
 * no longer exists, a completed action is treated as a cancel and the uid is set back to state 1.
 * parseThemeArchive and removeThemeByUid both change the shared static ThemeRepository.themes
 * list.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import org.xml.sax.SAXException;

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

public class UnlockDownloadReceiver extends BroadcastReceiver {

	private static final String TAG = "UnlockDownloadReceiver";
	
	/**
	 * Both fields are replaced with the current context and a fresh cache at the start of every
	 * broadcast.
	 */
	private Context appContext = null;
	private ThemeImageCache mThemeCache = null;

	/**
	 * receiver of both received actions for unlock
	 */
	@Override
	public void onReceive(Context context, final Intent intent) {

		final ContentResolver resolver = context.getContentResolver();
		Uri uri = intent.getData();
		appContext = context;
		mThemeCache = new ThemeImageCache(appContext);
		Log.d(TAG, "onReceive, action is: " + intent.getAction() + ", data is " + uri);
		Log.e(TAG, "source class is " + intent.getStringExtra("com.vivo.launcher.theme.mixmatch.unlock.UnlockDownloadReceiver.SOURCE_CLASS_TAG"));
		
		Cursor cursor = null;
		String action = intent.getAction();
		// Handle the click-on-notification and BOOT_COMPLETED case.
		if ("com.vivo.download.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)
				|| Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Notification clicks and boot completion return before any query, so they change
			// nothing here.
			return;
		}

		try {
			// Reads the download row named by the intent data; the completed branch later reads
			// its _id and _data from this cursor.
			cursor = resolver.query(uri, new String[] { 
					"_id",
					"_data", 
					"mimetype", 
					"status" }, null, null, null);
			
			// An empty cursor means the download row is gone; only the completed action is then
			// acted on, in the cancel branch further down.
			if (cursor.moveToFirst()) {
				int filenameColumnId = cursor.getColumnIndexOrThrow("_data");
				int mimetypeColumnId = cursor.getColumnIndexOrThrow("mimetype");

				String filename = cursor.getString(filenameColumnId);
				String mimetype = cursor.getString(mimetypeColumnId);
				// A null mimetype becomes empty so the prefix checks below all fail and the file
				// itself is deleted instead.
				if (mimetype == null) {
					mimetype = "";
				}
				Log.d(TAG, "download file: filename is " + filename + ", mimetype is " + mimetype);

				// Handle a deleted Intent.
				if (Intent.ACTION_DELETE.equals(action)) {
					Uri fileUri = null;
					// The mimetype prefix picks the media table, e.g. "image/png" selects Images
					// and "audio/mpeg" selects Audio; anything else leaves fileUri null.
					if (mimetype.startsWith("image")) {
						fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if (mimetype.startsWith("audio")) {
						fileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					} else if (mimetype.startsWith("video")) {
						fileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}

					boolean deletedMedia = false;
					if (fileUri != null) {
						// sqlEscapeString quotes the path, so a filename containing an apostrophe
						// still forms a single equality clause.
						int rows = resolver.delete(fileUri, MediaStore.MediaColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(filename), null);
						if (rows > 0) {
							deletedMedia = true;
						}
					}

					// If there was no media content, delete the file
					if (!deletedMedia) {
						// Reached when the type had no media table or no media row matched; the
						// file's own delete result then decides.
						File filenameFile = new File(filename);
						deletedMedia = filenameFile.delete();
					}

					// If the file has been successfully deleted, then also delete the DownloadProvider entry.
					if (deletedMedia) {
						// The download row is removed only after the media row or file went, so a
						// failed delete leaves the entry in place.
						resolver.delete(uri, null, null);
					}
				} else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
					// Handle download completed message.
					String extras = intent.getStringExtra("notificationextras");
					if (extras == null && "".equals(extras)) {
						Log
								.e(TAG,
										"Download completed, but extras is null");
						return;
					}

					// extras is expected as "uid@title", e.g. "abc@Sky" gives ["abc","Sky"]; "abc"
					// or "abc@" split to one element and return here.
					String[] extrasArray = null;
					if (extras != null) {
						extrasArray = extras.split("@");
						if (extrasArray != null && extrasArray.length != 2) {
							Log
									.e(TAG,
											"Download completed, but extras is wrong");
							return;
						}
					}

					if (uri == null) {
						return;
					}

					// Queried again only to read the status column.
					Cursor statusCursor = context.getContentResolver().query(uri, 
							new String[] {
							"_id",
							"_data",
							"mimetype",
							"status" }, null, null, null);
					Cursor unlockCursor = null;

					try {
						if (statusCursor == null || !statusCursor.moveToFirst()) {
							return;
						}

						int idColumn = cursor.getColumnIndexOrThrow("_id");
						long downloadId = cursor.getLong(idColumn);

						int filenameColumnIndex = cursor
								.getColumnIndexOrThrow("_data");
						String filePath = cursor
								.getString(filenameColumnIndex);

						int statusColumn = statusCursor
								.getColumnIndexOrThrow("status");
						int status = statusCursor.getInt(statusColumn);

						Log.d(TAG, "onReceive, download status is: " + status
								+ ", id = " + downloadId + ", filePath = "
								+ filePath);

						boolean success = false;
						// Success needs both the success and completed checks; an error status
						// also removes the partial file, while any other status leaves success
						// false and the file kept.
						if (DownloadContract.isStatusSuccess(status)
								&& DownloadContract.isStatusCompleted(status)) {
							success = true;
						} else if (DownloadContract.isStatusError(status)) {
							deleteFileQuietly(filePath);
							success = false;
						}

						if (success) {
							// A completed download still fails if the archive lacks any required
							// entry, and the rejected archive is deleted.
							success = parseThemeArchive(filePath);

							if (!success) {
								Log.v(TAG, "zip file error!");
								deleteFileQuietly(filePath);
							}
						}

						NotificationManager nm = null;
						if (!success) {
							// Informational statuses get no notification and keep their file;
							// every other failure is notified and its file deleted.
							if (!DownloadContract.isStatusInformational(status)) {
								Log.d(TAG, "Downloads: isStatusInformational");
								CharSequence titleText = null;
								// The title is the second extras part when present, otherwise the
								// generic failure string.
								if (extrasArray != null
										&& extrasArray[1] != null
										&& !"".equals(extrasArray[1])) {
									titleText = extrasArray[1];
								} else {
									titleText = context.getResources()
											.getString(
													R.string.download_failed);
								}

								CharSequence expandedText = context
										.getResources()
										.getString(
												R.string.download_failed_msg);

								long when = System.currentTimeMillis();
								int icon = R.drawable.stat_sys_intall_failed;

								Notification n = new Notification(icon, null,
										when);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0, new Intent(),
												0);

								n.flags = Notification.FLAG_AUTO_CANCEL;
								n.setLatestEventInfo(context, titleText,
										expandedText, pendingIntent);
								nm = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								// The download id, cast to int, is the notification id, so the
								// cancel in the success branch clears this same notification.
								nm.notify((int) downloadId, n);

								deleteFileQuietly(filePath);
							}
						} else {
							nm = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							nm.cancel((int) downloadId);
						}
						
						String uid = null;
						if (extrasArray != null && extrasArray[0] != null
								&& !"".equals(extrasArray[0])) {
							uid = extrasArray[0];
							Log.d(TAG, "Download completed, uid = " + uid);
							
							// A failed download drops any in-memory theme with this uid so the
							// list does not show it.
							if (!success) {
								removeThemeByUid(uid);
							}
							
							ContentValues values = new ContentValues();
							String selection = "uid = "
									+ DatabaseUtils.sqlEscapeString(uid);
							
							// Success writes state 3 and failure writes 1, except status 195,
							// where the state column is left as it was and only filename is
							// written.
							if (success) {
								values.put("state", 3);
							} else {
								if (status != 195) {
									values.put("state", 1);
								}
							}
							
							values.put("filename",
									filePath);

							// The first column of the matched row is read as the index and used as
							// the _ID for the update.
							unlockCursor = context
									.getContentResolver()
									.query(ThemeContract.unlockStyleUri,
											null, selection, null, null);
							int index = 0;
							if (unlockCursor != null
									&& unlockCursor.moveToFirst()) {
								index = unlockCursor.getInt(0);
								Log.d(TAG,
										"download theme index is: "
												+ index);

								selection = (String) (BaseColumns._ID
										+ " = " + index);
								context.getContentResolver().update(
										ThemeContract.unlockStyleUri,
										values, selection, null);
							} else {
								// With no row for this uid yet, a new row is inserted carrying uid
								// and type 1 along with state and filename.
								values.put("uid", uid);
								values.put("type", 1);
								context.getContentResolver().insert(
										ThemeContract.unlockStyleUri, values);
							}
							
							// Listeners receive state 3 or 1 and the uid; a failed 195 download is
							// broadcast as 1 even though its table state was not changed.
							Intent intentBroadcast = new Intent("action.vivo.launcher.unlock.download.state.changed");
							if (success) {
								intentBroadcast.putExtra("state", 3);
							} else {
								intentBroadcast.putExtra("state", 1);
							}
							intentBroadcast.putExtra("uid", uid);
							context.sendBroadcast(intentBroadcast);
						} else {
							Log.e(TAG, "Download completed, but extras[0] is null, can't get uid");
						}
					} finally {
						// Only the two inner cursors are closed here; the outer cursor is closed
						// in the outer finally.
						if (statusCursor != null) {
							statusCursor.close();
						}
						if (unlockCursor != null) {
							unlockCursor.close();
						}
					}
				}
			} else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
				// The cancel path takes the part before the first '@' as the uid, e.g. "abc@Sky"
				// gives "abc", marks it state 1 and broadcasts that.
				String extras = intent.getStringExtra("notificationextras");
				if (extras != null) {
					Log.d(TAG, "download theme is canceled: " + extras);
					String[] extrasArray = extras.split("@");
					
					if (extrasArray != null && extrasArray.length > 0) {
						String uid = extrasArray[0];
						String selection = "uid = "
								+ DatabaseUtils.sqlEscapeString(uid);
						ContentValues values = new ContentValues();
						values.put("state", 1);
						context.getContentResolver().update(
								ThemeContract.unlockStyleUri, values,
								selection, null);

						Intent intentBroadcast = new Intent(
								"action.vivo.launcher.unlock.download.state.changed");
						intentBroadcast.putExtra("state", 1);
						intentBroadcast.putExtra("uid", uid);
						context.sendBroadcast(intentBroadcast);
					}
				}
			}
		} finally {
			// Runs on every return above, including the early ones inside the completed branch.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * parse the downloaded zip archive
	 * 
	 * @param path
	 *            the archive file path
	 */
	private static boolean parseThemeArchive(String path) {
		// Walks entries with a ZipInputStream while reading entry bytes through a ZipFile on the
		// same path. It returns true only when a decodable preview, an "02" image, a valid xml and
		// a nested zip were all seen. On success the parsed item is added to
		// ThemeRepository.themes unless its id is already present.
		if (path == null || "".equals(path)) {
			return false;
		}
		
		File zipFile = new File(path);
		zipFile.lastModified();
		if (!zipFile.exists()) {
			return false;
		}

		boolean hasResource0 = false;
		boolean hasResource1 = false;
		boolean hasPreivew = false;
		boolean hasXml = false;
		UnlockInfo unlockItem = null;
		ArrayList<Bitmap> previewList = new ArrayList<Bitmap>();
		ZipFile archiveFile = null;
		Bitmap isCurrent = null;
		ZipInputStream inZip = null;
		try {
			
			archiveFile = new ZipFile(path);
			inZip = new ZipInputStream(new FileInputStream(path));
			ZipEntry zipEntry;
			String szName = "";

			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();

				Log.v(TAG, "name = " + szName);

				if (zipEntry.isDirectory()) {

				} else {
					// Every decodable "01" image is kept as a preview; one that fails to decode is
					// skipped without failing the archive.
					if (szName.endsWith("01.jpg") || szName.endsWith("01.png")) {
						InputStream isPreview = archiveFile
								.getInputStream(zipEntry);
						isCurrent = ThemeImageCache.decodeStream(isPreview);
						if (isCurrent != null) {
							hasPreivew = true;
							previewList.add(isCurrent);
						}

						if (isPreview != null) {
							isPreview.close();
						}
						continue;
					} else if (zipEntry.isDirectory()) {
					} else if (szName.endsWith("02.jpg")) {
						hasResource0 = true;
						continue;
					} else if (szName.endsWith("02.png")) {
						hasResource0 = true;
						continue;
					}

					// parse xml, get UnlockItem obj.
					if (szName.endsWith(".xml")) {
						try {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							SAXParser parser = factory.newSAXParser();
							try {
								// External entities are turned off where the parser allows, and a
								// parser that refuses keeps its defaults.
								parser.getXMLReader().setFeature(
										"http://xml.org/sax/features/external-general-entities", false);
								parser.getXMLReader().setFeature(
										"http://xml.org/sax/features/external-parameter-entities", false);
							} catch (SAXException e) {
								// not every parser supports these features
							}
							InputStream inXml = archiveFile
									.getInputStream(zipEntry);
							UnlockXmlHandler handler = new UnlockXmlHandler();
							try {
								parser.parse(inXml, handler);
							} finally {
								inXml.close();
							}

							// Only the first parsed item is used. A missing item, id or title
							// returns false at once, and the finally still closes both zip
							// handles.
							ArrayList<UnlockInfo> unlockItems = handler
									.getUnlocks();
							if (unlockItems == null || unlockItems.size() == 0) {
								return false;
							}

							unlockItem = unlockItems.get(0);
							if (unlockItem == null || unlockItem.getId() == null
									|| "".equals(unlockItem.getId())) {
								return false;
							}
							if (unlockItem.getTitle() == null
									|| "".equals(unlockItem.getTitle())) {
								return false;
							}

							hasXml = true;
							continue;
						} catch (Exception e) {
							// an unreadable xml invalidates everything found so far
							hasPreivew = false;
							hasResource0 = false;
							hasResource1 = false;
							hasXml = false;
							continue;
						}
					}

					// A nested zip entry satisfies the second resource requirement.
					if (szName.endsWith(".zip")) {
						hasResource1 = true;
						continue;
					}

				}
			}
			inZip.close();
		} catch (IndexOutOfBoundsException e) {
			// keep what was found before the archive turned out to be malformed
		} catch (IOException e) {
			// An I/O failure clears every flag, so the method returns false, whereas an
			// IndexOutOfBoundsException keeps the flags already set.
			hasPreivew = false;
			hasResource0 = false;
			hasResource1 = false;
			hasXml = false;
		} finally {
			if (inZip != null) {
				try {
					inZip.close();
				} catch (IOException e) {
				}
			}
			if (archiveFile != null) {
				try {
					archiveFile.close();
				} catch (IOException e) {
				}
			}
		}
		
		Log.v(TAG, "hasXml = " + hasXml);
		if (hasPreivew && hasResource1 && hasResource0 && hasXml) {
			// unlockItem is non-null here because hasXml is only set after the id and title checks
			// pass.
			unlockItem.setPath(path);
			unlockItem.setPreviewList(previewList);
			
			String uid = unlockItem.getId();
			boolean foundUid = false;
			// Linear scan by id, so re-downloading the same theme does not add a duplicate entry.
			for (int i = 0; i < ThemeRepository.themes.size(); i++) {
				if (uid.equals(((UnlockInfo) ThemeRepository.themes.get(i)).getId())) {
					foundUid = true;
					break;
				}
			}
			
			if (!foundUid) {
				ThemeRepository.themes.add(unlockItem);
			}
		}

		// Same four-flag test as above, so true means the item was validated and is in the list.
		if (!hasPreivew || !hasResource1 || !hasResource0 || !hasXml) {
			return false;
		}

		return true;
	}

	/**
	 * remove a unlock theme from list which has same uid
	 * 
	 * @param uid
	 *            the theme's uid
	 */
	private static void removeThemeByUid(String uid) {
		// Removes only the first entry whose id matches; breaking right away keeps the loop clear
		// of indices shifted by the removal.
		if (uid == null || "".equals(uid)) {
			return;
		}

		int count = ThemeRepository.themes.size();
		for (int i = 0; i < count; i++) {
			if (uid.equals(((UnlockInfo) ThemeRepository.themes.get(i)).getId())) {
				ThemeRepository.themes.remove(i);
				break;
			}
		}
	}

	/**
	 * A SecurityException from exists or delete is printed and swallowed, a missing file is a
	 * no-op, and delete's result is ignored.
	 */
	private static void deleteFileQuietly(String path) {
		if (path == null || "".equals(path)) {
			return;
		}

		File file = new File(path);
		boolean delete = false;
		try {
			delete = file.exists();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (delete) {
			try {
				file.delete();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

}
