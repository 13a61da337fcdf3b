/*
 * Keeps the game package table (GameProviderUris.PACKAGE_URI) and the download table
 * (DownloadContract.CONTENT_URI) in step with downloads, installs, removals, storage changes and
 * force-stops. onStartCommand handles one action per start intent. A finished download goes to
 * applyPatch, which either installs the file directly or starts a PatchRunnable thread;
 * installPackage checks the apk and then starts an InstallRunnable thread or shows a
 * SignatureMismatchTask. The instance fields (apkPath, packageName, downloadId, the patch paths
 * and flags) are filled just before those threads or tasks start and are their shared input.
 * Install results are shown as notifications whose id is the package row's _id, so each new
 * notification for a game replaces its older one.
 */
package com.vivo.game.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;
import com.vivo.game.account.AccountManager;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.util.ThreadUtil;
import com.vivo.launcher.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpenDownloadService extends Service {
	/**
	 * Set to this in onCreate and passed to DownloadManager and DownloadFileUtil, so it must not
	 * be read before onCreate has run.
	 */
	Context context = null;
	// thread for install packahe or other opration for package
	private Thread installThread = null;
	/**
	 * Selection arguments for the six-placeholder status filter in the launcher FORCE_STOP_PACKAGE
	 * branch; the array length must stay equal to the number of "status=?" terms.
	 */
	private static final String[] statusesToClear = {
			String.valueOf(6),
			String.valueOf(1), String.valueOf(7),
			String.valueOf(9),
			String.valueOf(10), String.valueOf(5) };

	/**
	 * The fields from here to notificationId are the input for InstallRunnable; installPackage
	 * writes them right before it starts that thread, and each later install overwrites them.
	 */
	String apkPath = null;
	int status = -1;
	String packageName = null;
	long gameId = -1;
	long downloadId = -1;
	String gameTitle = null;
	int notificationId = -1;
	/**
	 * Fetched in onCreate; the static helpers below post through service.notificationManager, so
	 * they need a service that has been created.
	 */
	NotificationManager notificationManager;
	/**
	 * Read from the package row's patch_md5 column in applyPatch and left here for PatchRunnable.
	 */
	String patchMd5 = null;
	/**
	 * installPackage reads this together with bspatchComplete to pick the error text and to decide
	 * whether patch_size is reset to 0.
	 */
	boolean patchComplete = false;
	/**
	 * The downloaded patch file that applyPatch hands to PatchRunnable; it is the _data path of
	 * the download row.
	 */
	String patchFilePath = null;
	String sourceApkPath = null; //已安装的同包名应用的本地路径
	String newApkPath = null; //合并差分包生成的apk路径

	/**
	 * Set only through setBspatchComplete and not cleared by applyPatch, so it keeps its value
	 * across later patch runs in the same service instance.
	 */
	boolean bspatchComplete = false;
	ImageLoader helper = null;
	Handler handler = new ServiceHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The notifications for every action are posted through this manager, so it must exist
		// before onStartCommand runs.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; every request arrives as an intent to
		// onStartCommand.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each branch below reads its own extras, works only on the two content tables, and most
		// end with stopSelf; any thread started by applyPatch or installPackage keeps running
		// after the service stops.
		Log.d("VivoLauncherGame.OpenDownloadService", "onStartCommand");

		// A restarted sticky service can get a null intent; the default return from
		// super.onStartCommand is a sticky mode, so this check stops the service in that case.
		if (intent == null) {
			Log.e("VivoLauncherGame.OpenDownloadService", "The intent is null, that's impossible");
			this.stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		Log.e("VivoLauncherGame.OpenDownloadService", "action = " + action);
		if (action == null) {
			Log.e("VivoLauncherGame.OpenDownloadService", "the action is null, wrong!");
			this.stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		// The data URI names download rows; every row it returns is handled on its own, so a URI
		// for one download gives exactly one pass through the loop.
		if ("com.vivo.launcher.game.Action.DOWNLOAD_COMPLETE".equals(action)) {

			Uri uri = intent.getData();
			Log.d("VivoLauncherGame.OpenDownloadService", "data uri is = " + (uri != null ? uri.toString() : "null"));
			if (uri == null) {
				this.stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}

			DownloadManager downloadManager = DownloadManager.getInstance(context);
			
			ContentResolver resolver = this.getContentResolver();
			// The "entity" column holds the package name, and that name is the key used to match
			// rows in the package table.
			Cursor cursor = resolver.query(uri, new String[] { "_id", "_data",
					"mimetype", "status", "entity" }, null, null, null);

			while (cursor.moveToNext()) {

				final long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				String packageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
				
				// Refreshes the DownloadManager's entry for this package before looking at the
				// status, whatever the status is.
				downloadManager.refreshEntity(packageName);

				// For any completed status, success or error, the pending state is cleared and the
				// row's control is set to -1; the update is limited to this entity and _id so
				// other downloads of the same package are not touched.
				if (DownloadContract.isStatusCompleted(status)) {
					DownloadFileUtil.clearPending(context);
					ContentValues values = new ContentValues();
					values.put("control", -1);
					resolver.update(DownloadContract.CONTENT_URI, values, "entity=? AND _id=?",
							new String[] { packageName, String.valueOf(downloadId) });
				}

				// Success goes to applyPatch, which also covers the no-patch case. An error status
				// marks the package row with status 6 and posts a retry notification; any other
				// status changes nothing more.
				if (DownloadContract.isStatusCompleted(status) && DownloadContract.isStatusSuccess(status)) {
					applyPatch(apkPath, packageName, downloadId);
				} else if (DownloadContract.isStatusError(status)) {

					ContentValues values = new ContentValues();
					// The package row is matched on both name and downloadId, so a row that has
					// already moved on to a newer download is not changed.
					values.put("status", String.valueOf(6));
					resolver.update(GameProviderUris.PACKAGE_URI, values, "name=? AND downloadId=?",
							new String[] { packageName, String.valueOf(downloadId) });

					// Re-reads title and _id; the _id becomes the notification id, so this failure
					// notice replaces any earlier notification for the same game.
					Cursor packageCursor = resolver.query(GameProviderUris.PACKAGE_URI, new String[] { "_id",
							"game_title" }, "name=? AND downloadId=?", new String[] { packageName,
							String.valueOf(downloadId) }, null);

					if (packageCursor != null && packageCursor.getCount() > 0) {
						packageCursor.moveToFirst();
						String gameTitle = packageCursor.getString(1);
						int notificationId = packageCursor.getInt(0);

						// Tapping the notification broadcasts DOWNLOAD_FAILED_PACKAGE to
						// OpenDownloadReceiver; the intent carries no extras.
						Intent retryIntent = new Intent("com.vivo.launcher.game.Action.DOWNLOAD_FAILED_PACKAGE");
						retryIntent.setClass(this, OpenDownloadReceiver.class);
						Resources res = getResources();
						int fileStringId = R.string.download_error;
						// Turns the download status code into the message text; for example 199
						// picks download_nosdcard and 490 picks download_canceled, while any code
						// not listed, such as 500, falls back to download_error.
						switch (status) {
						case 198:
							fileStringId = R.string.download_file_error;
							break;

						case 199:
							fileStringId = R.string.download_nosdcard;
							break;

						case 490:
							fileStringId = R.string.download_canceled;
							break;

						case 400:
							fileStringId = R.string.download_bad_request;
							break;

						case 412:
							fileStringId = R.string.download_precondition_failed;
							break;

						case 406:
							fileStringId = R.string.download_not_acceptable;
							break;

						case 411:
							fileStringId = R.string.download_length_required;
							break;

						default:
							fileStringId = R.string.download_error;
							break;
						}

						String fileString = res.getString(fileStringId);
						String notificationTitle = res
								.getString(R.string.download_failed_notification_title, gameTitle);
						// Request code 0 with flags 0 means the system reuses an existing equal
						// PendingIntent for this action; extras do not count in that check.
						Notification notification = new Notification.Builder(this)
								.setSmallIcon(R.drawable.stat_sys_intall_failed).setContentTitle(notificationTitle)
								.setContentText(fileString)
								.setContentIntent(PendingIntent.getBroadcast(this, 0, retryIntent, 0))
								.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
						// Clearing FLAG_NO_CLEAR lets the user swipe the notification away;
						// setAutoCancel also removes it when tapped.
						notification.flags &= ~Notification.FLAG_NO_CLEAR;
						notificationManager.notify(notificationId, notification);

					}

					if (packageCursor != null) {
						packageCursor.close();
					}

				}
			}

			if (cursor != null) {
				cursor.close();
			}
			this.stopSelf();

		} else if ("com.vivo.launcher.game.Action.ADD_PACKAGE".equals(action)) {

			// Handles a newly installed package: its row moves to status 4, the finished download
			// and its file are removed, and listeners hear about the new status.
			String addPackgeName = null;
			String gameTitle = null;
			long downloadId = -1;
			int notificationId = -1;
			long gameId = -1;
			ContentResolver contentResolver = this.getContentResolver();
			ContentValues values = new ContentValues();
			// getExtras() must not be null here; the sender has to supply the add_package_name
			// extra.
			addPackgeName = intent.getExtras().getString("add_package_name");
			
			Cursor query = contentResolver.query(GameProviderUris.PACKAGE_URI,
                    new String[] { "game_title", "_id", "downloadId", "game_id" },
                    "name=?", new String[] { addPackgeName }, null);
            // Only the first row with this name is used; its downloadId and game_id are the keys
            // for the updates that follow.
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                gameTitle = query.getString(0);
                notificationId = query.getInt(1);
                downloadId = query.getLong(2);
                gameId = query.getLong(3);

                // The download row is matched on both entity and the stored downloadId, so a
                // download that is not linked to this package row is left alone.
                Cursor downloadCursor = contentResolver.query(DownloadContract.CONTENT_URI,
                        new String[] { "_data" }, "entity=? AND _id=?",
                        new String[] { addPackgeName, String.valueOf(downloadId) }, null);
                if (downloadCursor != null && downloadCursor.getCount() > 0) {
                    downloadCursor.moveToFirst();
                    String filePath = downloadCursor.getString(0);
                    // downloadId is reset to -1 along with status 4, so later lookups by "name AND
                    // downloadId" for the old download no longer find this row.
                    values.put("status", 4);
					values.put("downloadId", String.valueOf(-1));
					showInstallNotification(true, null, gameTitle, notificationId, addPackgeName);
					
					contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name=? AND game_id=?",
							new String[] { addPackgeName, String.valueOf(gameId) });
					
					// Broadcasts the package name and status 4 to whoever listens for status
					// changes.
					Intent statusintent = new Intent("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
					statusintent.putExtra("com.vivo.game.KEY_PACKAGE_NAME", addPackgeName);
					statusintent.putExtra("com.vivo.game.KEY_PACKAGE_STATUS", 4);
					sendBroadcast(statusintent);
					
					// Points at the download row by its id; the file URI is null when the row has
					// no _data path, and deleteDownloadFile gets both.
					Uri deleteUri  = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(downloadId));					
                    Uri deleteFileUri = filePath != null ? Uri.fromFile(new File(filePath)) : null;
                    
                    DownloadFileUtil.deleteDownloadFile(context, deleteUri, deleteFileUri);
                }
                
                if (downloadCursor != null) {
                    downloadCursor.close();
                }
                
                // Runs whenever a package row exists, even when no download row was found, and
                // works off the main thread through ThreadUtil.
                ImageLoaderRunnable imageLoaderRunnable = new ImageLoaderRunnable(this, addPackgeName);
                ThreadUtil.runAsync(imageLoaderRunnable);

			} else {
                // Even a package with no row in the table is broadcast as status 4, so listeners
                // hear about every added package.
                Intent statusintent = new Intent("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
                statusintent.putExtra("com.vivo.game.KEY_PACKAGE_NAME", addPackgeName);
                statusintent.putExtra("com.vivo.game.KEY_PACKAGE_STATUS", 4);
                sendBroadcast(statusintent);
			}


			if (query != null) {
				query.close();
			}

			this.stopSelf();

		} else if ("com.vivo.launcher.game.Action.REMOVED_PACKAGE".equals(action)) {

			// Handles a removed package: rows are dropped unless they are in status 11. Status 0
			// is broadcast only if no such row was found.
			String removedPackageName = intent.getExtras().getString("remove_package_name");
			ContentResolver resolver = this.getContentResolver();
			Cursor packageCursor = resolver.query(GameProviderUris.PACKAGE_URI, new String[] { "_id",
					"downloadId", "status" }, "name=?", new String[] { removedPackageName }, null);

			// Becomes false as soon as any row with status 11 is found, which suppresses the
			// status-0 broadcast at the end.
			boolean removed = true;
			if (packageCursor != null && packageCursor.getCount() > 0) {
				packageCursor.moveToFirst();
				while (!packageCursor.isAfterLast()) {
					int notificationId = packageCursor.getInt(0);
					Long downloadId = packageCursor.getLong(1);
					int status = packageCursor.getInt(2);

					// Status 11 is the value applyPatch writes before patching; such rows survive
					// the removal instead of being deleted.
					if (status == 11) {
						Cursor cursor = resolver.query(DownloadContract.CONTENT_URI,
								new String[] { "_data", "upateWithDiffSignature" }, "_id = ?",
								new String[] {String.valueOf(downloadId)}, null);
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							// The flag is set to 1 through setSignatureChangedFlag; when it is 1,
							// the removal is followed by installing the downloaded file from
							// _data.
							boolean diffSignature = cursor.getInt(cursor.getColumnIndexOrThrow("upateWithDiffSignature")) == 1;
							if (diffSignature) {
								installPackage(removedPackageName, cursor.getString(0), downloadId, false);
							}
							// The flag is reset to 0 whether or not an install ran, so one removal
							// starts at most one reinstall.
							updateSignatureFlag(removedPackageName, 0);
						}
						removed = false;
						if (cursor != null) {
							cursor.close();
						}
					} else {
						// Deletes every package row and every download row with this name, not
						// just the current row, and cancels the notification whose id is this
						// row's _id.
						resolver.delete(GameProviderUris.PACKAGE_URI, "name=?",
								new String[] { removedPackageName });
						resolver.delete(DownloadContract.CONTENT_URI, "entity=?", new String[] { removedPackageName });
						notificationManager.cancel(notificationId);
					}

					packageCursor.moveToNext();
				}
			}

			if (removed) {
				Intent statusintent = new Intent("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
				statusintent.putExtra("com.vivo.game.KEY_PACKAGE_NAME", removedPackageName);
				statusintent.putExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0);
				sendBroadcast(statusintent);
			}

			if (packageCursor != null) {
				packageCursor.close();
			}
			this.stopSelf();

		} else if ("com.vivo.launcher.game.Action.INSTALL_FAILED_PACKAGE".equals(action)) {

			ContentResolver contentResolver = this.getContentResolver();
			// The package_id extra is compared with the game_id column, not with _id.
			String packageName = intent.getExtras().getString("package_name");
			long packageId = intent.getExtras().getLong("package_id");
			String filePath = intent.getExtras().getString("file_path");

			Cursor packageCursor = contentResolver.query(GameProviderUris.PACKAGE_URI, new String[] {
					"downloadId", "status", "game_title", "_id" }, "name=? AND game_id=?",
					new String[] { packageName, String.valueOf(packageId) }, null);
			// Retries a failed install from file_path. Only rows with status 5 or 11 may be
			// retried, and the file must still exist.
			if (packageCursor != null && packageCursor.getCount() > 0) {
				packageCursor.moveToFirst();
				long downloadId = packageCursor.getLong(0);
				int packageStatus = packageCursor.getInt(1);
				String gameTitle = packageCursor.getString(2);
				int notificationId = packageCursor.getInt(3);
				boolean operateSuccess = false;

				if (filePath != null && filePath.length() > 0) {
					File apkFile = new File(filePath);
					if (!apkFile.exists()) {

					} else {
						if (packageStatus == 5
								|| packageStatus == 11) {
							installPackage(packageName, filePath, downloadId, false);
							// True means installPackage was called, not that the install worked;
							// installPackage reports its own result.
							operateSuccess = true;
						} else {
							Log.e("VivoLauncherGame.OpenDownloadService", "install a failed package, but the package's status is not failed");
						}
					}
				}
				// Any path that leaves operateSuccess false, whether the path is empty, the file
				// is missing or the status is wrong, shows the same package_file_not_found
				// notification.
				if (!operateSuccess) {
					Log
							.e(
									"VivoLauncherGame.OpenDownloadService",
									"install failed package, the file may be deleted, so delete the info from database");

					showInstallNotification(false, getString(R.string.package_file_not_found), gameTitle,
							notificationId, packageName);

				}
			}
			if (packageCursor != null) {
				packageCursor.close();
			}
			this.stopSelf();

		} else if ("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.game".equals(action)) {

			ContentResolver contentResolver = this.getContentResolver();
			ContentValues values = new ContentValues();
			// Pauses the first download whose control is 0. Only that one row is handled, even if
			// more rows match.
			Cursor downloadCursor = contentResolver.query(DownloadContract.CONTENT_URI, new String[]{"control", "entity",  "_id"},
					"control=?", new String[] { String.valueOf(0) }, null);
			if (downloadCursor != null && downloadCursor.getCount() > 0) {
				downloadCursor.moveToFirst();
				int control = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow("control"));
				String packageName = downloadCursor.getString(downloadCursor.getColumnIndexOrThrow("entity"));
				long downloadId = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("_id"));
				Log.i("KillProcess", "packageName = " + packageName + ", control = " +  control);
				if (control == 0) {
					// Sets control 1, a paused status and visibility 2 on the download row. The
					// package row gets status 9, which the launcher FORCE_STOP_PACKAGE branch
					// later looks for to resume it.
					values.put("control", 1);
					values.put("status", DownloadContract.STATUS_PAUSED);
					values.put("visibility", 2);
					contentResolver.update(DownloadContract.CONTENT_URI, values, "entity =? AND _id=?",
							new String[] { packageName, String.valueOf(downloadId) });

					ContentValues value = new ContentValues();
					value.put("status", 9);
					contentResolver.update(GameProviderUris.PACKAGE_URI, value, "name=? AND downloadId=?",
							new String[] { packageName, String.valueOf(downloadId) });
				}
			}
			if (downloadCursor != null) {
				downloadCursor.close();
			}
			this.stopSelf();

		} else if ("android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.game".equals(action)) {

			// Clears every download row, then broadcasts a notification count of 0 for the
			// "vivogame" key.
			getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
			Intent notificationdismissedintent = new Intent("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
			notificationdismissedintent.putExtra("vivo.launcher.app_key", "vivogame");
			notificationdismissedintent.putExtra("vivo.launcher.noti_num", 0);
			sendBroadcast(notificationdismissedintent);
			this.stopSelf();

		} else if ("com.vivo.launcher.game.Action.FORCE_STOP_PACKAGE".equals(action)) {

			// Tidies up after a forced stop: stale package rows are removed, or a paused download
			// is restarted, and then resumeDownloads checks every package row.
			ContentResolver contentResolver = this.getContentResolver();
			ContentValues values = new ContentValues();
			Cursor downloadCursor = contentResolver.query(DownloadContract.CONTENT_URI, null, null, null, null);
			// Only an empty table takes this branch; a null cursor falls through to the resume
			// logic in the else branch.
			if (downloadCursor != null && downloadCursor.getCount() == 0) {
				// Deletes package rows whose status is any of the six values in statusesToClear;
				// placeholders and array entries pair up in order.
				contentResolver.delete(GameProviderUris.PACKAGE_URI,
						"status =? or status=? or status=? or status=? or status=? or status=?", statusesToClear);
			} else {
				// Only the first package row with status 9, the value written by the system
				// force-stop branch, is resumed.
				Cursor queryCursor = contentResolver.query(GameProviderUris.PACKAGE_URI,
						new String[] { "name" }, "status=?",
						new String[] { String.valueOf(9) }, null);
				if (queryCursor != null && queryCursor.getCount() > 0) {
					queryCursor.moveToFirst();
					String packageName = queryCursor
							.getString(queryCursor.getColumnIndexOrThrow("name"));

					Cursor cursor = contentResolver.query(DownloadContract.CONTENT_URI, new String[] {
							"control", "status" },
							"entity=?", new String[] { packageName }, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						int control = cursor.getInt(0);
						int downloadStatus = cursor.getInt(1);
						// Control 1 is the paused state written above. The row is restarted only
						// when no download row has control 0, so this branch never adds a second
						// row with control 0.
						if (control == 1) {
							Cursor runningCursor = contentResolver.query(DownloadContract.CONTENT_URI, null,
									"control=?",
									new String[] { String.valueOf(0) }, null);
							if (runningCursor == null || runningCursor.getCount() <= 0) {
								values.put("control", 0);
								values.put("status", DownloadContract.STATUS_RUNNING);
								values.put("visibility", 0);
								// The update matches on entity alone, so every download row of
								// this package is switched back to running, and the package row
								// gets status 1.
								contentResolver.update(DownloadContract.CONTENT_URI, values,
										"entity = ?", new String[] { packageName });

								ContentValues cValues = new ContentValues();
								cValues.put("status", 1);
								contentResolver.update(GameProviderUris.PACKAGE_URI, cValues, "name=?",
										new String[] { packageName });
							}
							if (runningCursor != null) {
								runningCursor.close();
							}
						} else if (control == 0
								&& DownloadContract.isStatusError(downloadStatus)) {
							Cursor packageCursor = contentResolver.query(GameProviderUris.PACKAGE_URI, null,
									"name=?", new String[] { packageName }, null);
							if (packageCursor != null && packageCursor.getCount() > 0) {
								packageCursor.moveToFirst();
								// deleteDownloadFile reads the package cursor at its first row, so
								// the cursor has to stay open until after this call.
								DownloadFileUtil.deleteDownloadFile(packageCursor, context, true);
							}
							if (packageCursor != null) {
								packageCursor.close();
							}

						} else if (control == 0
								&& (DownloadContract.isStatusInProgress(downloadStatus))) {

							ContentValues value = new ContentValues();
							value.put("status", 1);
							contentResolver.update(GameProviderUris.PACKAGE_URI, value, "name=?",
									new String[] { packageName });
						}

					}
					if (cursor != null) {
						cursor.close();
					}
				}

				if (queryCursor != null) {
					queryCursor.close();
				}

			}

			if (downloadCursor != null) {
				downloadCursor.close();
			}
			// Runs after every path of this branch, including the empty-table cleanup.
			resumeDownloads();
			this.stopSelf();

		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {

			String[] externalAvailableList = intent
					.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

			if (externalAvailableList == null || externalAvailableList.length == 0) {
				this.stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			ContentResolver contentResolver = this.getContentResolver();

			PackageManager packageManager = getPackageManager();
			// For each package now on external storage whose row has status 0, sets status 3 when
			// the stored versionCode is higher than the installed one and 4 otherwise; for
			// example, stored 12 against installed 10 gives 3, and 10 against 10 gives 4.
			for (String packageName : externalAvailableList) {
				Cursor packageCursor = contentResolver.query(GameProviderUris.PACKAGE_URI, new String[] {
						"versionCode", "status" },
						"name=?", new String[] { packageName }, null);
				if (packageCursor != null && packageCursor.getCount() > 0) {
					packageCursor.moveToFirst();
					long packageVersionCode = packageCursor.getLong(0);
					int packageStatus = packageCursor.getInt(1);
					PackageInfo packageInfo = null;
					try {
						packageInfo = packageManager.getPackageInfo(packageName, 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					// A package that is not installed leaves its row unchanged; the
					// NameNotFoundException has already been logged.
					if (packageInfo == null) {

					} else {
						if (packageStatus == 0) {
							packageStatus = packageVersionCode > packageInfo.versionCode ? 3
									: 4;
							ContentValues values = new ContentValues();
							values.put("status", packageStatus);
							contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name=?",
									new String[] { packageName });
						}
					}
				}
				if (packageCursor != null) {
					packageCursor.close();
				}
			}
			this.stopSelf();

		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {

			String[] externalAvailableList = intent
					.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

			if (externalAvailableList == null || externalAvailableList.length == 0) {
				this.stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}

			ContentResolver contentResolver = this.getContentResolver();
			// Reverses the mapping of the AVAILABLE branch: rows with status 3 or 4 go back to 0
			// while their storage is unavailable, and other statuses are kept.
			for (String packageName : externalAvailableList) {
				Cursor packageCursor = contentResolver.query(GameProviderUris.PACKAGE_URI,
						new String[] { "status" }, "name=?",
						new String[] { packageName }, null);
				if (packageCursor != null && packageCursor.getCount() > 0) {
					packageCursor.moveToFirst();
					int packageStatus = packageCursor.getInt(0);
					if (packageStatus == 4
							|| packageStatus == 3) {
						ContentValues values = new ContentValues();
						values.put("status", 0);
						contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name=?",
								new String[] { packageName });
					}
				}

				if (packageCursor != null) {
					packageCursor.close();
				}
			}
			this.stopSelf();
		} else if(action.equals("com.vivo.launcher.download.ACTION_UPDATE_DOWNLOAD_STATUS") && "IQooGame".equals(intent.getStringExtra("who"))) {
            String packageName = intent.getStringExtra("pkg_name");
            boolean changeToWifi = intent.getBooleanExtra("change_to_wifi", true);
            ContentValues cvs = new ContentValues();
            if (changeToWifi) {
                cvs.put("status", 1);
            } else {
                cvs.put("status", 7);
            }
            // refresh only if packageName is in the database
            this.getContentResolver().update(GameProviderUris.PACKAGE_URI, 
                    cvs, 
                    "name = ? ", 
                    new String[]{packageName});
            this.stopSelf();
        }

		// Every path returns the default result from super. An unknown action falls through here
		// without calling stopSelf.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Compares only the first signer of the installed package with the first signer of the apk. It
	 * returns SIGNATURE_MATCH only when both were found and are equal, so a package that is not
	 * installed gives SIGNATURE_NO_MATCH.
	 */
	private int checkSignature(String apkPath, String pkgName) {
		PackageManager pm = getPackageManager();
		Signature installSig = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			// A missing package or an empty signatures array is caught below and leaves installSig
			// null.
			installSig = packageInfo.signatures[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reflection reader is tried first; getPackageArchiveInfo is the fallback when it
		// returns null.
		Signature apkSig = getApkSignature(apkPath);
		if (apkSig == null) {
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archiveInfo != null && archiveInfo.signatures != null && archiveInfo.signatures.length > 0) {
				apkSig = archiveInfo.signatures[0];
			}
		}
		// Signature.equals(null) is false, so an apk whose signature cannot be read also gives
		// SIGNATURE_NO_MATCH.
		if (installSig != null && installSig.equals(apkSig)) {
			return PackageManager.SIGNATURE_MATCH;
		}
		return PackageManager.SIGNATURE_NO_MATCH;
	}

	private void resumeDownloads() {

		// Checks every package row against the installed packages and the download table, and acts
		// on each row according to its status.
		Cursor cursor = getContentResolver().query(GameProviderUris.PACKAGE_URI, null, null, null, null);
		try {

			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int statusColumn = cursor.getColumnIndexOrThrow("status");
			int downloadIdColumn = cursor.getColumnIndexOrThrow("downloadId");
			int packageNameColumn = cursor.getColumnIndexOrThrow("name");
			int versionCodeColumn = cursor.getColumnIndexOrThrow("versionCode");
			int gameTitleColumn = cursor.getColumnIndexOrThrow("game_title");
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(idColumn);
				int packageStatus = cursor.getInt(statusColumn);
				long downloadId = cursor.getLong(downloadIdColumn);
				String packageName = cursor.getString(packageNameColumn);
				int versionCode = cursor.getInt(versionCodeColumn);
				String gameTitle = cursor.getString(gameTitleColumn);
				Log.d("VivoLauncherGame.OpenDownloadService", "boot complete packageName is " + packageName);
				Log.d("VivoLauncherGame.OpenDownloadService", "boot complete packagestatus is " + packageStatus);

				ContentResolver contentResolver = getContentResolver();
				PackageManager packageManager = getPackageManager();

				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(packageName, 0);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				// Only the first download row's _data is used as the file path for this package.
				Cursor packageCursor = contentResolver.query(DownloadContract.CONTENT_URI, new String[] { "_data" }, "entity=?", new String[]{packageName}, null);
				String apkPath = null;
				if (packageCursor != null && packageCursor.getCount() > 0) {
					packageCursor.moveToFirst();
					apkPath = packageCursor.getString(packageCursor.getColumnIndexOrThrow("_data"));
				}

				if (packageCursor != null) {
					packageCursor.close();
				}

				Log.i("VivoLauncherGame.OpenDownloadService", "======packageStatus = " + packageStatus + ", packageName = "
						+ packageName + ", versionCode = " + versionCode);
				switch (packageStatus) {
				// If the package has no download row, its row and file are deleted and the pending
				// state is cleared. If the download row reports current_bytes equal to
				// total_bytes, for example 5000 of 5000, applyPatch runs; 3000 of 5000 does
				// nothing.
				case 1:
					Cursor downloadCursor = contentResolver.query(DownloadContract.CONTENT_URI, null,
							"entity = ?", new String[] { packageName }, null);
					if (downloadCursor != null && downloadCursor.getCount() == 0) {
						contentResolver.delete(GameProviderUris.PACKAGE_URI, "name = ?", new String[] { packageName });
						if (apkPath != null) {						
							DownloadFileUtil.deleteDownloadFile(this, null, Uri.fromFile(new File(apkPath)));
						}
						DownloadFileUtil.clearPending(this);
					}
					if (downloadCursor != null && downloadCursor.getCount() > 0) {
						downloadCursor.moveToFirst();
						long currentBytes = downloadCursor.getLong(downloadCursor
								.getColumnIndexOrThrow("current_bytes"));
						long totalBytes = downloadCursor.getLong(downloadCursor
								.getColumnIndexOrThrow("total_bytes"));
						if (currentBytes == totalBytes) {
							applyPatch(apkPath, packageName, downloadId);
						}
					}
					if (downloadCursor != null) {
						downloadCursor.close();
					}

					break;
				// When the package is missing or its installed versionCode differs from the stored
				// one, the downloaded file is installed again. When the versions match, the row
				// becomes status 4 and only the file is deleted.
				case 2:

					if (packageInfo == null || packageInfo.versionCode != versionCode) {

						boolean isDownloadFileExit = false;
						if (apkPath != null && apkPath.length() > 0) {
							File apkFile = new File(apkPath);
							if (!apkFile.exists()) {

							} else {
								isDownloadFileExit = true;
								// installPackage looks the row up again by name and downloadId; if
								// that row still has status 2, inQueue false makes it only call
								// stopSelf.
								installPackage(packageName, apkPath, downloadId, false);
								getContentResolver().delete(DownloadContract.CONTENT_URI, "entity = ?", new String[] {packageName});
							}
						}

						if (!isDownloadFileExit) {
							showInstallNotification(false, getString(R.string.package_file_not_found), gameTitle,
									_id, packageName);
							ContentValues values = new ContentValues();
							values.put("status", 5);
							// The selection is built by concatenating the integer _id, so no
							// selection arguments are passed.
							contentResolver.update(GameProviderUris.PACKAGE_URI, values, "_id = " + String.valueOf(_id), null);
						}

					} else {
						ContentValues values = new ContentValues();
						values.put("status", 4);
						contentResolver.update(GameProviderUris.PACKAGE_URI, values, "_id = " + String.valueOf(_id), null);
						showInstallNotification(true, null, gameTitle, _id, packageName);
						if (apkPath != null) {
							DownloadFileUtil.deleteDownloadFile(this, null, Uri.fromFile(new File(apkPath)));
						}
					}

					break;

				// Status 5 is retried with inQueue true whenever the file still exists. Otherwise
				// the file-not-found notification is shown and status 5 is written again.
				case 5:
					boolean isDownloadFileExit = false;
					if (apkPath != null && apkPath.length() > 0) {
						File apkFile = new File(apkPath);
						if (apkFile.exists()) {
							isDownloadFileExit = true;
							installPackage(packageName, apkPath, downloadId, true);
						}
					}

					if (!isDownloadFileExit) {
						showInstallNotification(false, getString(R.string.package_file_not_found), gameTitle, _id,
								packageName);
						ContentValues values = new ContentValues();
						values.put("status", 5);
						contentResolver.update(GameProviderUris.PACKAGE_URI, values, "_id = " + String.valueOf(_id), null);
					}

					break;
				// The row is deleted when the installed versionCode is at least the stored one,
				// then control falls into case 4; for example, stored 12 and installed 12 deletes
				// the row and case 4 changes nothing, while a missing package keeps the row and
				// case 4 sets its status to 0.
				case 3:
					if (packageInfo != null && packageInfo.versionCode >= versionCode) {
						contentResolver.delete(GameProviderUris.PACKAGE_URI, "name = ?", new String[] { packageName });
					}
					// no break here, mean check this status if package is
					// removed
				case 4:
					if (packageInfo == null) {
						ContentValues values = new ContentValues();
						values.put("status", 0);
						contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name = ?",
								new String[] { packageName });
					}
					break;
				default:
					break;
				}

			}
		} finally {
			// The finally block closes the cursor even when one of the getColumnIndexOrThrow calls
			// above throws.
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Updates signature fail flag.
	 */
	private void updateSignatureFlag(String packageName, int error) {

		// Writes the flag on every download row of the package; it is set to 1 through
		// setSignatureChangedFlag and cleared to 0 by the REMOVED_PACKAGE branch.
		ContentResolver contentResolver = getContentResolver();
		ContentValues values = new ContentValues();
		values.put("upateWithDiffSignature", error);
		contentResolver.update(DownloadContract.CONTENT_URI, values, "entity=? ",
				new String[] { packageName });
	}

	/**
	 * Static package-level entry point that marks the package's download rows with the flag value
	 * 1.
	 */
	static void setSignatureChangedFlag(OpenDownloadService service, String packageName) {
		service.updateSignatureFlag(packageName, 1);
	}

	/**
	 * Posts an "installing" notification without auto-cancel under the same id that
	 * showInstallNotification later uses, so the final result replaces it.
	 */
	static void showInstallingNotification(OpenDownloadService service, String gameTitle, int notificationId) {
		Intent receiverIntent = new Intent("com.vivo.launcher.game.Action.INSTALLING_PACKAGE");
		receiverIntent.setClass(service, OpenDownloadReceiver.class);
		Notification notification = new Notification.Builder(service)
				.setSmallIcon(R.drawable.stat_sys_download_complete).setContentTitle(gameTitle)
				.setContentText(service.getResources().getString(R.string.package_installing))
				.setContentIntent(PendingIntent.getBroadcast(service, 0, receiverIntent, 0))
				.setWhen(System.currentTimeMillis()).getNotification();
		notification.flags &= ~Notification.FLAG_NO_CLEAR;
		service.notificationManager.notify(notificationId, notification);
	}

	/**
	 * Shows the download-complete notification and opens the system installer for the apk.
	 */
	static void showDownloadedNotificationAndInstall(OpenDownloadService service, String apkPath, String gameTitle,
			int notificationId) {
		// Posts the download-complete notification first, then opens the installer for the file
		// with the apk MIME type.
		Intent receiverIntent = new Intent("com.vivo.launcher.download.action.DOWNLOAD_NOTIFICATION_CLICKED");
		receiverIntent.setClass(service, OpenDownloadReceiver.class);
		Notification notification = new Notification.Builder(service)
				.setSmallIcon(R.drawable.stat_sys_download_complete).setContentTitle(gameTitle)
				.setContentText(service.getResources().getString(R.string.game_package_downloaded_completed))
				.setContentIntent(PendingIntent.getBroadcast(service, 0, receiverIntent, 0))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
		notification.flags &= ~Notification.FLAG_NO_CLEAR;
		service.notificationManager.notify(notificationId, notification);
		File apkFile = new File(apkPath);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
		// not from an Activity.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		service.startActivity(installIntent);
	}

	static void startInstall(OpenDownloadService service, String packageName, String apkPath, long downloadId) {
		// Same as a normal install request: inQueue is false, so a package row with status 2 only
		// stops the service.
		service.installPackage(packageName, apkPath, downloadId, false);
	}

	static String getLoginUserName(OpenDownloadService service) {
		AccountManager account = AccountManager.getInstance(service);
		// Returns null when no account is logged in.
		return account.isLoggedIn() ? account.getUserName() : null;
	}

	static void setBspatchComplete(OpenDownloadService service) {
		// Read by installPackage together with patchComplete; it is never reset here.
		service.bspatchComplete = true;
	}

	/**
	 * Marks the download as status 11, then installs it directly or applies the patch on a
	 * separate thread, depending on the patch columns of the package row.
	 */
	private void applyPatch(String apkPath, String packageName, long downloadId) {
		ContentResolver contentResolver = getContentResolver();
		ContentValues values = new ContentValues();
		// Status 11 is written before the patch columns are read, so it is set even when no
		// matching package row is found below.
		values.put("status", 11);
		contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name= ? AND downloadId=? ",
				new String[] { packageName, String.valueOf(downloadId) });

		Cursor packageCursor = contentResolver.query(GameProviderUris.PACKAGE_URI, new String[] {
				"patch", "patch_size", "patch_md5" },
				"name=? AND downloadId=?",
				new String[] { packageName, String.valueOf(downloadId) }, null);
		if (packageCursor != null && packageCursor.getCount() > 0) {
			packageCursor.moveToFirst();
			String patch = packageCursor.getString(0);
			long patchSize = packageCursor.getLong(1);
			patchMd5 = packageCursor.getString(2);
			File apkFile = new File(apkPath);
			// Clears the previous run's paths and sets packageName and downloadId, because
			// PatchRunnable reads these fields from this instance.
			newApkPath = null;
			sourceApkPath = null;
			this.packageName = packageName;
			this.downloadId = downloadId;

			// A null patch column or a patch_size of 0 or less means the download is a whole apk
			// and goes straight to installPackage.
			if (patch == null || patchSize <= 0) {
				installPackage(packageName, apkPath, downloadId, false);
			} else {
				try {
					// A failure to load the native library is only logged; the patch thread below
					// is still started.
					System.loadLibrary("BspatchApk");
				} catch (UnsatisfiedLinkError e) {
					Log.e("VivoLauncherGame.OpenDownloadService", "Load libBspatchApk.so failed!!");
				}
				patchFilePath = apkPath;
				// String.replace changes every ".patch" in the path; for example
				// "/sdcard/g/game.patch" gives "/sdcard/g/game.apk".
				newApkPath = apkPath.replace(".patch", ".apk");
				try {
				    PackageManager pm = this.getPackageManager();
				    PackageInfo sourceInfo = pm.getPackageInfo(packageName,
				            PackageManager.GET_ACTIVITIES);
				    if (sourceInfo != null) {
				        // sourceApkPath stays null when the package is not installed, because
				        // NameNotFoundException is caught below.
				        sourceApkPath = sourceInfo.applicationInfo.sourceDir;
				    }
				} catch (Exception e) {
				    e.printStackTrace();
				    Log.i("VivoLauncherGame.OpenDownloadService", "PackageName: " + packageName
				            + " is not exsit!");
				}
				// PatchRunnable gets this service and works from the fields set above; applyPatch
				// returns without waiting for it.
				Thread bspatchThread = new Thread(new PatchRunnable(this));
				bspatchThread.start();
			}
		}
		if (packageCursor != null) {
			packageCursor.close();
		}

	}

	/**
	 * Looks up the package row, checks that the file is readable, parses as an apk and carries the
	 * expected package name, then either reports a failure, stops, shows the signature mismatch
	 * prompt or starts InstallRunnable.
	 */
	final void installPackage(String packageName, String apkPath, long downloadId, boolean inQueue) {
		Log.d("VivoLauncherGame.OpenDownloadService", "install package, file path is = " + apkPath + " download id is " + downloadId);
		Log.d("TAG", "mPatchComplete:" + patchComplete + " mBspatchComplete: " + bspatchComplete);

		ContentResolver contentResolver = this.getContentResolver();
		File patchApkFile = null;
		PackageManager packageManager = this.getPackageManager();
		
		long packageId = -1;
		int packageStatus = -1;
		String gameTitle = null;
		long packageSize = 0;
		int notificationId = -1;
		Cursor cursor = contentResolver.query(GameProviderUris.PACKAGE_URI,
				new String[] { "game_id", "status", "size",
						"_id", "game_title" }, "name=? AND downloadId=?",
				new String[] { packageName, String.valueOf(downloadId) }, null);
		// If no row matches name and downloadId, the row fields keep their defaults: packageStatus
		// -1, a null title and notification id -1.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			packageId = cursor.getLong(0);
			packageStatus = cursor.getInt(1);
			packageSize = cursor.getLong(2);
			notificationId = cursor.getInt(3);
			gameTitle = cursor.getString(4);
		} else {
			Log.i("VivoLauncherGame.OpenDownloadService", "cursor is null or downloadId is not in databases !  downloadId = " + downloadId);
		}
		if (cursor != null) {
			cursor.close();
		}

		PackageInfo packageInfo = null;
		boolean installSuccess = false;
		String errorReason = null;
		if (apkPath == null || apkPath.length() == 0) {
			errorReason = this.getString(R.string.sdCard_unuse);
		} else {
			patchApkFile = new File(apkPath);
			// Passing this check is not enough; the archive parse below can still reset
			// installSuccess. Because a missing file also fails the parse, the sdCard_unuse text
			// survives only when the path is null or empty.
			if (patchApkFile.exists() && patchApkFile.canRead()) {

				installSuccess = true;
			} else {
				errorReason = this.getString(R.string.sdCard_unuse);
			}
			packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);

			if (packageInfo == null) {
				// When patchComplete is set but bspatchComplete is not, the error reads
				// package_install_failed; every other unparsable file reads package_broken.
				if (patchComplete && !bspatchComplete) {
					errorReason = this.getString(R.string.package_install_failed);
				} else {
					errorReason = this.getString(R.string.package_broken);
				}
				installSuccess = false;

			} else {
				Log.d("VivoLauncherGame.OpenDownloadService", "PackageName from file is " + packageInfo.packageName
						+ ". The package name from databases is " + packageName);

				if (!packageInfo.packageName.equals(packageName)) {
					errorReason = this.getString(R.string.package_broken);
					installSuccess = false;
				}
			}
		}

		if (!installSuccess) {
			ContentValues values = new ContentValues();
			values.put("status", 5);
			// When both patch flags are set, patch_size is reset to 0 so the next applyPatch for
			// this row takes the whole-apk path.
			if (patchComplete && bspatchComplete) {
				values.put("patch_size", 0);
			}
			contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name=? AND downloadId=?",
					new String[] { packageName, String.valueOf(downloadId) });
			showInstallNotification(false, errorReason, gameTitle, notificationId, packageName);

								
            // patchApkFile is null only when the path was empty; the downloaded file is deleted on
            // every failure.
            DownloadFileUtil.deleteDownloadFile(this, null, patchApkFile == null ? null : Uri.fromFile(patchApkFile));

			this.stopSelf();
		} else {
			// A row with status 2 that is not queued only stops the service; no install is
			// started.
			if (packageStatus == 2
					&& !inQueue) {
				this.stopSelf();
			} else {

				if (packageName != null && !packageName.equals(packageInfo.packageName)) {
					Log.i("VivoLauncherGame.OpenDownloadService", "mPackageName = " + packageName + ", packageInfo.packageName = "
							+ packageInfo.packageName + " , is difference ,packageId = " + packageId);

					ContentValues values = new ContentValues();
					values.put("status", 5);
					String errorMessage = this.getResources().getString(R.string.package_uninstall);
					showInstallNotification(false, errorMessage, gameTitle, notificationId, packageName);
					contentResolver.update(GameProviderUris.PACKAGE_URI, values, "name=? AND downloadId=?",
							new String[] { packageName, String.valueOf(downloadId) });
					
					Uri deleteUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(downloadId));
                    Uri deleteFileUri = Uri.fromFile(new File(apkPath));
                    DownloadFileUtil.deleteDownloadFile(this, deleteUri, deleteFileUri);					
					this.stopSelf();
				} else if (isReplacingPackage(apkPath)
		                && checkSignature(apkPath, packageName) == PackageManager.SIGNATURE_NO_MATCH) {
		            Log.d("VivoLauncherGame.OpenDownloadService", "SIGNATURE_NO_MATCH");
		            // Passes whether the package named in the literal carries FLAG_SYSTEM.
		            new SignatureMismatchTask(this, packageName, gameTitle, isSystemApp("com.vivo.launcher")).show();
		        } else {

					// These fields become InstallRunnable's input and must be assigned before the
					// thread starts.
					this.apkPath = apkPath;
					this.packageName = packageName;
					gameId = packageId;
					this.downloadId = downloadId;
					this.gameTitle = gameTitle;
					this.notificationId = notificationId;

					installThread = new Thread(new InstallRunnable(this));
					installThread.start();

				}
			}

		}

	}

	final void showInstallNotification(boolean isInstallSucc, String errorMessage, String gameTitle,
			int notificationId, String packageName) {

		// The notification id is the package row's _id, so this call replaces any earlier
		// notification for the same game.
		Log.d("VivoLauncherGame.OpenDownloadService", "updateInstallationCompleteNotification packageName is " + packageName);
		String lackOfSpace = getResources().getString(R.string.lack_of_space);
		String lackOfSDCard = getResources().getString(R.string.lack_of_sdcard);
		String sdCardUnuse = getResources().getString(R.string.sdCard_unuse);

		// On success, tapping opens the game when it has a launch intent; otherwise it broadcasts
		// INSTALL_SUCCESS_PACKAGE.
		if (isInstallSucc) {				

			// getLaunchIntentForPackage returns null for a package that has no launcher activity.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			Log.d("VivoLauncherGame.OpenDownloadService", "launch intent is " + (launchIntent == null ? "null" : launchIntent.toString()));
			if (launchIntent == null) {
				Intent receiverIntent = new Intent("com.vivo.launcher.game.Action.INSTALL_SUCCESS_PACKAGE");
				receiverIntent.setClass(this, OpenDownloadReceiver.class);
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.stat_sys_install_complete).setContentTitle(gameTitle)
						.setContentText(getResources().getString(R.string.package_installed))
						.setContentIntent(PendingIntent.getBroadcast(this, 0, receiverIntent, 0))
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
				notification.flags &= ~Notification.FLAG_NO_CLEAR;
				notificationManager.notify(notificationId, notification);
			} else {

				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.stat_sys_install_complete).setContentTitle(gameTitle)
						.setContentText(getResources().getString(R.string.package_installed))
						.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, 0))
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
				notification.flags &= ~Notification.FLAG_NO_CLEAR;
				notificationManager.notify(notificationId, notification);

			}

		} else {
			String content;
			// Storage errors are recognised by exact equality with the current texts of the three
			// resource strings, so callers must pass getString results of those same resources to
			// reach the storage retry action.
			if (errorMessage != null
					&& (errorMessage.equals(lackOfSpace) || errorMessage.equals(lackOfSDCard) || errorMessage
							.equals(sdCardUnuse))) {
				Intent retryIntent = new Intent("com.vivo.launcher.game.Action.INSTALL_FAILED_BEASURE_STORAGE");
				retryIntent.setClass(this, OpenDownloadReceiver.class);

				content = getResources().getString(R.string.package_install_failed) + ": " + errorMessage;
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.stat_sys_intall_failed).setContentTitle(gameTitle)
						.setContentText(content)
						.setContentIntent(PendingIntent.getBroadcast(this, 0, retryIntent, 0))
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
				notification.flags &= ~Notification.FLAG_NO_CLEAR;
				notificationManager.notify(notificationId, notification);
			} else {
				Intent notifIntent = new Intent("com.vivo.launcher.game.Action.INSTALL_FAILED_PACKAGE");
				notifIntent.setClass(this, OpenDownloadReceiver.class);

				// For example, an errorMessage equal to the package_broken text gives
				// "<package_install_failed text>: <package_broken text>"; a null errorMessage
				// leaves only the first part.
				content = getResources().getString(R.string.package_install_failed);
				Log.i("VivoLauncherGame.OpenDownloadService", "content = " + content);
				if (errorMessage != null) {
					content = content + ": " + errorMessage;
				}

				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.stat_sys_intall_failed).setContentTitle(gameTitle)
						.setContentText(content)
						.setContentIntent(PendingIntent.getBroadcast(this, 0, notifIntent, 0))
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
				notification.flags &= ~Notification.FLAG_NO_CLEAR;
				notificationManager.notify(notificationId, notification);

			}
		}

	}

    /**
     * Parses the archive and checks whether a package with its name is known to the device;
     * GET_UNINSTALLED_PACKAGES also counts packages removed with their data kept.
     */
    private boolean isReplacingPackage(String apkPath) {
        int flags = 0;
        PackageManager pm = this.getPackageManager();
        PackageInfo pkg = pm.getPackageArchiveInfo(apkPath, flags);  
        if (pkg != null) {
            PackageInfo gPkg = null;
            try {
                gPkg = pm.getPackageInfo(pkg.packageName, flags | PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (NameNotFoundException e) {
                Log.i("VivoLauncherGame.OpenDownloadService", "installPackage, package"
                        + " + " + pkg.packageName + " is not found, this is the first install");
                // A package that is not found means a first install, so this returns false right
                // away.
                return false;
            }
            if (gPkg != null) {
                // replace-existing install flag
                flags |= 2;
            }
        }
        // The bit is set only inside the branch where pkg was parsed, so pkg is not null when this
        // log line runs.
        if ((flags & 2) != 0) {
            Log.w("VivoLauncherGame.OpenDownloadService", "Replacing package:" + pkg.packageName);
            return true;
        }
        return false;
	}

	/**
	 * Reads the apk's first signer through reflection on the hidden PackageParser: it constructs a
	 * parser for the path, calls parsePackage and collectCertificates, and takes the first element
	 * of mSignatures.
	 */
	private static Signature getApkSignature(String srcPath) {

		Signature sig = null;
		try {
			Class<?> pClsz = Class.forName("android.content.pm.PackageParser");
			Object pPkg = pClsz.getConstructor(String.class).newInstance(srcPath);
			Method pMtd = pClsz.getDeclaredMethod("parsePackage", new Class<?>[] { File.class, String.class,
					DisplayMetrics.class, int.class });
			// parsePackage takes a DisplayMetrics argument, so default metrics are supplied.
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Object pkg = pMtd.invoke(pPkg, new Object[] { new File(srcPath), srcPath, metrics,
					PackageManager.GET_SIGNATURES });
			Method cCert = pClsz.getDeclaredMethod("collectCertificates", new Class<?>[] { pkg.getClass(), int.class });
			cCert.invoke(pPkg, new Object[] { pkg, PackageManager.GET_SIGNATURES });
			Field mSignatures = pkg.getClass().getDeclaredField("mSignatures");
			Signature[] sigs = (Signature[]) mSignatures.get(pkg);
			sig = sigs[0];

		} catch (Exception e) {
			e.printStackTrace();

		}
		return sig;
	}
	
	/**
	 * Returns true only when the installed package carries FLAG_SYSTEM; an unknown package gives
	 * false.
	 */
	private boolean isSystemApp(String pkgName) {
        PackageManager pm = this.getPackageManager();
        boolean isSysApp = false;

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            isSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (NameNotFoundException e) {
            Log.d("VivoLauncherGame.OpenDownloadService", "PackageManager.getApplicationInfo failed for " + pkgName);
        }

        return isSysApp;
    }

}
