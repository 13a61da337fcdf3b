/*
 * Asks two remote services whether a newer build of the launcher app or a system-side update is
 * available, then reacts on the UI thread with dialogs, a notification or a background download.
 * doInBackground runs the blocking queries. HttpConnect hands each reply to a callback built with
 * this task, which fills queriedSystemInfo or queriedAppInfo. Those values are copied into
 * systemUpdateInfo and appUpdateInfo, which onPostExecute reads to choose what to show. Listener
 * and handler objects also receive this task and call back into its package-private fields and
 * helpers, such as downloadUpdateApk, stopDownload, installApk and dismissDialogSafely. Concrete
 * subclasses supply the three abstract hooks.
 */
package com.evmerel.appstore.downloadui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.upgrade.FileDigest;
import com.evmerel.appstore.download.OpenDownloadReceiver;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.LauncherUpdateReceiver;
import com.vivo.launcher.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance carries one check from query to UI. AsyncTask allows only one execute() per
 * instance, so a new check needs a new object.
 */
public abstract class AppVerDetectingTask extends AsyncTask<Object, Object, Object> {

	Context context = null;

	/**
	 * When false, doInBackground queries the system-update service before the app service. Both
	 * constructors shown set it to true.
	 */
	boolean checkByUser = false;
	private String appName = null;

	private String verName = null;

	private int verCode = 0;

	/**
	 * Filled in onPostExecute from the reply's getVersion() value, not from an MD5 getter.
	 */
	String apkMd5 = null;

	/**
	 * Set once an app dialog or download has started, so onPostExecute does not start a second one
	 * for the same task.
	 */
	private boolean showingAppUpdateDialog = false;

	/**
	 * Guards the system-update dialog in the same way as showingAppUpdateDialog.
	 */
	private boolean showingSystemUpdateDialog = false;

	/**
	 * Copies of the query results made on the worker thread and read later in onPostExecute on the
	 * UI thread.
	 */
	private AppVersionInfo systemUpdateInfo = null;

	private UpdateInfo appUpdateInfo = null;

	Toast toast = null;

	boolean installFinished = false;

	int lastProgress = -1;
	/**
	 * Progress dialog supplied by the caller for a user-started check. It is dismissed once a
	 * result, a failure or a "no update" answer is known.
	 */
	private AlertDialog updateDialog = null;

	/**
	 * The most recent install or update dialog built by onPostExecute.
	 */
	Dialog dialog = null;

	View updateDialogArea = null;

	Button cancelButton = null;

	/**
	 * Set by hasInstallableApk to the installed package's apk path. It stays null if the package
	 * lookup fails.
	 */
	private String sourcePath = null;
	
	/**
	 * These four fields are filled only when the reply's mode is 0, and then from its patch
	 * fields.
	 */
	private String apkUrl = null;
	private int apkSize = -1;
	
	private String apkName = null;
	private String apkSource = null;
	
	private int pendingState = 0;
	
	/**
	 * Result of hasInstallableApk, computed on the worker thread. It decides between an install
	 * prompt and a download dialog.
	 */
	private boolean appExists = false;

    /**
     * These view references are assigned only when the custom update dialog is inflated. Until
     * then they are null.
     */
    TextView updateTipView = null;
    Button updateNowButton = null;
    Button updateLaterButton = null;
	ProgressBar progressBar = null;
	
	View progressAreaView = null;
    TextView progressText = null;
    TextView progressAmountView = null;
    /**
     * showDialog controls whether result and "no update" dialogs appear. silentMode makes an
     * available update start downloadUpdateApk directly instead of showing UI.
     */
    private boolean showDialog = true;
    private boolean silentMode = false;

	/**
	 * Result slots that queryAppUpdate and querySystemUpdate read right after connect returns. The
	 * callbacks constructed with this task are what fill them.
	 */
	UpdateInfo queriedAppInfo = null;
	AppVersionInfo queriedSystemInfo = null;

	/**
	 * The handler gets this task so that messages handled on the UI thread can reach its views and
	 * state.
	 */
	Handler handler = new UpdateHandler(this);

    /**
     * Constructor for a check with a caller-supplied progress dialog. showDialog decides whether
     * result dialogs appear afterwards.
     */
    public AppVerDetectingTask(Context context, String appName, String verName, int verCode, AlertDialog updateDialog, boolean showDialog) {
    	this.context = context;
    	this.appName = appName;
    	this.verName = verName;
    	this.verCode = verCode;
    	// check by user
    	checkByUser = true;

    	this.updateDialog = updateDialog;
    	// The notification manager is needed by showUpdateNotification and
    	// showInstallNotification.
    	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.showDialog = showDialog;
    }

    /**
     * Constructor for a silent check: there is no progress dialog, no dialogs are shown, and a
     * stat of 210 goes straight to downloadUpdateApk.
     */
    public AppVerDetectingTask(Context context, String appName, String verName, int verCode) {
    	this.context = context;
    	this.appName = appName;
    	this.verName = verName;
    	this.verCode = verCode;
    	this.checkByUser = true;
    	this.updateDialog = null;
    	notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	this.showDialog = false;
    	silentMode = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /**
     * Abstract hooks that every concrete subclass must implement.
     */
    abstract protected void onPreCheck();
    abstract protected void onCheckSuccess();
    abstract protected void onCheckFailed();
    
    /**
     * Runs on the worker thread and returns null; the useful results are left in fields for
     * onPostExecute.
     */
    @Override
    protected Object doInBackground(Object... params) {
    	
    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", "downapk: doInBackground checkByUser="+checkByUser);
    	
    	// The system query comes first. If it reports 201, 202 or 210, the method returns before
    	// the app query, so only the system dialog can follow.
    	if(!checkByUser) {
        	systemUpdateInfo = querySystemUpdate();
        	
			if(systemUpdateInfo != null) {
				final int stat = systemUpdateInfo.getStat();
				
				if(systemUpdateInfo != null && (stat == 201 || stat == 202 || stat == 210)) {
					return null;
				} else {
			    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", "downapk: doInBackground ret1="+systemUpdateInfo);
				}
			}
    	}

    	// When the method reaches this point, the app query runs and may also set appExists.
    	appUpdateInfo = queryAppUpdate();
    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", "downapk: doInBackground ret2="+appUpdateInfo);    	
    	return null;
    }
    
    /**
     * Reports the active network to the server. ConnectivityManager type 1 is Wi-Fi, which yields
     * its type name, for example "WIFI". Type 0 is mobile, which yields the extra info plus "_"
     * plus the subtype, for example "apn_LTE", or "null_LTE" when the extra info is null. No
     * active network, a network that is not connected, or any other type gives null, which is then
     * stored as the "nt" value.
     */
    private static String getNetworkType(Context context) {

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		} else if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
			return null;
		} else {
			final int network_type = networkInfo.getType();
			if (network_type == 1) {
				String network_name = networkInfo.getTypeName();
				return network_name;
			} else if (network_type == 0) {
				String network_name = networkInfo.getExtraInfo();
				network_name += "_" + networkInfo.getSubtypeName();
				return network_name;
			}
		}

		return null;
    }

	/**
	 * The device model with spaces removed; for example, "X 9" becomes "X9".
	 */
	private static String getProcessName() {
		return DeviceUtils.getProductModel().replace(" ", "");
	}

    /**
     * Runs on the worker thread. It builds the request, blocks in connect until the callback has
     * stored the reply, then checks the local files for an installable package.
     */
    private UpdateInfo queryAppUpdate() {
    	HashMap<String, String> params = new HashMap<String, String>();
    	
    	params.put("appName", appName);
    	params.put("verCode", String.valueOf(verCode));
    	
    	int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    	int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    	// The screen size is formatted as width, " * ", height, for example "1080 * 1920", and
    	// stored through DeviceUtils before the request is sent.
    	final String displayID = (new StringBuilder()).append(screenWidth).append(" * ").append(screenHeight).toString();
    	
    	DeviceUtils.setDisplayId(displayID);

    	params.put("flag", String.valueOf(0));
    	params.put("pver", String.valueOf(1));

        // Settings.System.getLong throws when the key is missing, so an absent value stays 0. A
        // nonzero stored value is turned into the time elapsed since it was taken: stored 5000
        // with an elapsedRealtime of 65000 gives 60000.
        long st1 = 0;
        try {
            st1 = Settings.System.getLong(context.getContentResolver(),"st1");
            if(st1 != 0) {
                long now = SystemClock.elapsedRealtime();
                st1 = now - st1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String settings that are missing or fail to read stay null and are sent as null values.
        String sn1 = null;
        try {
            sn1 = Settings.System.getString(context.getContentResolver(),"sn1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long st2 = 0;
        try {
            st2 = Settings.System.getLong(context.getContentResolver(),"st2");
            if(st2 != 0) {
                long now = SystemClock.elapsedRealtime();
                st2 = now - st2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sn2 = null;
        try {
            sn2 = Settings.System.getString(context.getContentResolver(),"sn2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the same read-or-default pattern as the others: if "sf" is missing or getInt
        // throws, the value stays 0.
        int sf = 0;
        try {
            sf = Settings.System.getInt(context.getContentResolver(),"sf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("st1", String.valueOf(st1));
        params.put("sn1", sn1);
        params.put("st2", String.valueOf(st2));
        params.put("sn2", sn2);
        params.put("sf", String.valueOf(sf));
    	
    	final String nettype = getNetworkType(context);
    	params.put("nt", nettype);
	    	
    	HttpConnect conn = new HttpConnect(context);
		conn.connect("http://update-query.example/upapk/apk/query", params, 0, 1, new VerDetectCallback(this));
		conn.close();
		
		// File hashing is done here, off the UI thread, and only when a reply arrived.
		if(queriedAppInfo != null) {
			appExists = hasInstallableApk(queriedAppInfo.getMd5(), queriedAppInfo.getLowMd5(), queriedAppInfo.getMode());
		}
		
    	return queriedAppInfo;
    }

	/**
	 * Sends the same Settings values and network type as the app query, plus device identity
	 * fields, and returns whatever DepCheckCallback stored.
	 */
	private AppVersionInfo querySystemUpdate() {
    	HashMap<String, String> params = new HashMap<String, String>();
        long st1 = 0;
        try {
            st1 = Settings.System.getLong(context.getContentResolver(),"st1");
            if(st1 != 0) {
                long now = SystemClock.elapsedRealtime();
                st1 = now - st1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sn1 = null;
        try {
            sn1 = Settings.System.getString(context.getContentResolver(),"sn1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long st2 = 0;
        try {
            st2 = Settings.System.getLong(context.getContentResolver(),"st2");
            if(st2 != 0) {
                long now = SystemClock.elapsedRealtime();
                st2 = now - st2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sn2 = null;
        try {
            sn2 = Settings.System.getString(context.getContentResolver(),"sn2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int sf = 0;
        try {
            sf = Settings.System.getInt(context.getContentResolver(),"sf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("st1", String.valueOf(st1));
        params.put("sn1", sn1);
        params.put("st2", String.valueOf(st2));
        params.put("sn2", sn2);
        params.put("sf", String.valueOf(sf));
    	final String nettype = getNetworkType(context);
    	params.put("nt", nettype);
    	params.put("appName", appName);
    	params.put("verCode", String.valueOf(verCode));
    	params.put("verName", verName);
    	params.put("proName", AppVerDetectingTask.getProcessName());
    	// sysVersion joins model, hardware version, software version and build version with
    	// underscores, for example "X9_hw1_sw2_b3".
    	String sysVersion = (new StringBuilder()).append(AppVerDetectingTask.getProcessName()).append("_").toString();
    	sysVersion = (new StringBuilder()).append(sysVersion).append(DeviceUtils.getHardwareVersion()).append("_").toString();
    	sysVersion = (new StringBuilder()).append(sysVersion).append(DeviceUtils.getSoftwareVersion()).append("_").toString();
    	sysVersion = (new StringBuilder()).append(sysVersion).append(DeviceUtils.getBuildVersion()).toString();
    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("sysVersion:").append(sysVersion).toString());
    	params.put("sysVersion", sysVersion);
    	params.put("language", Locale.getDefault().getLanguage());
    	params.put("pflag", "1");
    	params.put("public_model", Build.MODEL);
    	
    	HttpConnect conn = new HttpConnect(context);
		conn.connect("http://sysupgrade.example/checkapp/query", params, 0, 1, new DepCheckCallback(this));
		conn.close();
		
    	return queriedSystemInfo;
	}
    
    /**
     * Runs on the UI thread. It handles the system result first and then the app result, so both
     * parts can act in one call.
     */
    @Override
    protected void onPostExecute(Object result) {
    	// The cast succeeds because doInBackground returns null.
    	super.onPostExecute((Void) result);
    	final Object systemResult = systemUpdateInfo;
		AppVersionInfo systemVersionInfo = null;
		if(context != null) {
			Log.i("vivolauncher.AppStore.AppVerDetectingTask", "processSystemUpdate showingSystemUpdateDialog = " + showingSystemUpdateDialog);
			
			// The instanceof test also rules out null, and the flag keeps a second system dialog
			// from opening.
			if(!showingSystemUpdateDialog && systemResult != null && systemResult instanceof AppVersionInfo) {
				systemVersionInfo = (AppVersionInfo)systemResult;
				
				final int stat = systemVersionInfo.getStat();
				// Only stats 201, 202 and 210 produce the update dialog. With 201 the negative
				// button reads "exit" and the dialog cannot be cancelled; 202 and 210 use "later"
				// and can be cancelled.
				if (stat == 201 || stat == 202 || stat == 210) {
			    	showingSystemUpdateDialog = true;
			    	final int action = systemVersionInfo.getStat();
			    	final String link = systemVersionInfo.getUrl();
			    	
			    	final String title = context.getString(R.string.app_new_version);
			    	final String message = systemVersionInfo.getInstruction();
			    	final String positiveButton = context.getString(R.string.update_now);
			    	String negativeButton = context.getString(R.string.update_later);
			    	if (action == 201){
			    		negativeButton = context.getString(R.string.exit_app);
			    	}
			    	
			    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    	final Dialog dialog = builder.setTitle(title).setMessage(message)
			    			.setPositiveButton(positiveButton, new SystemUpdateClickListener(this, action, link))
			    			.setNegativeButton(negativeButton, new ActionClickListener(this, action)).create();
			    	
					
					if(action == 201) {
						dialog.setCancelable(false);
					}
					else {
						dialog.setCancelable(true);
					}
					
			    	dialog.setOnDismissListener(new TabResetDismissListener(this));
			    	
			    	dialog.show();
				}
				else
				{
					// Any other system stat becomes a "no update" message, and only when
					// showDialog is set.
					if(showDialog) {
						showNoUpdateDialog((Integer)systemVersionInfo.getStat());
					}
				}
			}
		}
    	
    	// The reply's logswitch value is broadcast whenever an app reply exists, independent of
    	// whether an update is offered.
    	if(appUpdateInfo != null && context != null) {
    		try {
	    		UpdateInfo ver = appUpdateInfo;
	    		Log.d("vivolauncher.AppStore.AppVerDetectingTask", "------------------logswitch="+ver.getLogswitch());
	    		Intent it0 = new Intent("com.evmerel.iqoo.StartupIntentService.NotifyToCollectLog");
	    		it0.putExtra("logswitch", ver.getLogswitch());
	    		context.sendBroadcast(it0);
    		}
    		catch(Exception ignore) {ignore.printStackTrace();}
    	}	    	
    	
		final Object appResult = appUpdateInfo;
		UpdateInfo appUpdate = null;
		Log.i("vivolauncher.AppStore.AppVerDetectingTask", "processAppUpdate");
    	if (context == null) {
	    	Log.d("downapk", "downapk: processAppUpdate return 1");
	    } else {
			Log.i("vivolauncher.AppStore.AppVerDetectingTask", "processAppUpdate showingSystemUpdateDialog = " + showingSystemUpdateDialog);
	    	if (!showingAppUpdateDialog) {
				// If there is no usable app reply, only a user check with a progress dialog gets
				// feedback: the dialog closes and a network-error toast appears.
				if(appResult == null || !(appResult instanceof UpdateInfo)) {
			    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", "downapk: processAppUpdate return 3 result="+appResult);
			    	if (checkByUser && updateDialog != null) {
		    			this.dismissDialogSafely(updateDialog);
			    		
			    		Toast.makeText(context, context.getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
			    	}
				} else {
					// skipVerCode is the version the user chose to skip, or -1 if none was stored.
					// The update is processed when nothing was skipped, when the offered version
					// differs, or when the user started the check. For example, skip 120 with
					// offer 120 and checkByUser false does nothing.
					SharedPreferences sp = context.getSharedPreferences(NEW_PACKAGE_FILE_NAME, Context.MODE_PRIVATE);
					final int skipVerCode = sp.getInt(DOWNLOAD_APK_SKIP_VERCODE, -1);
					appUpdate = (UpdateInfo)appResult;

					final int stat = appUpdate.getStat();
					final int verCode = appUpdate.getVercode();
					
					this.apkMd5 = appUpdate.getVersion();
					Log.d("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("processAppUpdate(): ").append(",verCode=").append(verCode).append(",stat=").append(stat).append(",mShowingAppUpdateDialog=").append(showingAppUpdateDialog).append(",checkByUser=").append(checkByUser).append(", skipVerCode = ").append(skipVerCode).toString());
					if (skipVerCode == -1 || skipVerCode != verCode || checkByUser) {
						Log.i("vivolauncher.AppStore.AppVerDetectingTask", "stat = " + stat);

						// Clear previously downloaded update files
						if(stat == 200) {
							try {
								File f = new File("/sdcard/.VivoAppStore/apk/");
								if(f.exists() && f.length() > 0) {
							    	AppstoreSettings.deleteRecursive(f);
								}
								
								context.getContentResolver().delete(DownloadContract.CONTENT_URI, "description=?", new String[] {"launcher.vivo.com"});
								Log.i("vivolauncher.AppStore.AppVerDetectingTask", "delete all old update files finished");
							}
							catch(Exception e) {
								e.printStackTrace();
								Log.e("vivolauncher.AppStore.AppVerDetectingTask", "delete old update files error!!!!!!!!!!!!!!!");
							}
						}
						
				        // A stat of 210 means an update is offered.
				        if ( stat == 210 ) { 
				        	showingAppUpdateDialog = true;			
							

							if (checkByUser && updateDialog != null) {
								this.dismissDialogSafely(updateDialog);				
							}
							
							// In silent mode the return code of downloadUpdateApk is only logged.
							if(silentMode) {
				            	int ret = downloadUpdateApk();
				            	Log.i("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("updateResult is ").append(ret).toString());
							}
							else {
								// Level 3 gets no notification. Otherwise the notification shows
								// the patch size when a patch URL exists and the full size when it
								// does not.
								if (appUpdate.getLevel() != 3) {
									if (appUpdate.getPatchUrl().isEmpty())
										showUpdateNotification(appUpdate.getVersion(), appUpdate.getSize());
									else
										showUpdateNotification(appUpdate.getVersion(), appUpdate.getPatchSize());
								}
								if(showDialog)
								{
					            	appUpdate.getStat();
					            	String link = appUpdate.getDurl();
					            	String md5 = appUpdate.getMd5();
					            	appUpdate.getFilename();
					            	int updateVersionCode = appUpdate.getVercode();
					            	appUpdate.getSize();
					            	final int updateMode = appUpdate.getMode();
					            	appUpdate.getLowMd5();
					            	appUpdate.getFilename();
					            	int validation = appUpdate.getLevel();
					            	Log.i("vivolauncher.AppStore.AppVerDetectingTask", "checkAppExist = " + appExists);
					            	// A verified package is already on disk, so the user is asked
					            	// to install it rather than to download.
					            	if (appExists) {
					            		String negativeButton = null;
					            		// Validation 1 gives a cancel label and a cancellable
					            		// dialog; validation 3 gives an exit label and a dialog
					            		// that cannot be cancelled. Any other value leaves the
					            		// label null and cancellability at its default.
					            		if (validation == 1) {
					            			negativeButton = context.getResources().getString(R.string.cancel_app);
					            		} else if (validation == 3) {
					            			negativeButton = context.getResources().getString(R.string.exit_app);
					            		} 
					            		AlertDialog.Builder builder = new AlertDialog.Builder(context);
					    	        	builder.setTitle(R.string.install_tips);
					    	        	builder.setMessage(R.string.install_message);
					    	        	builder.setPositiveButton(R.string.install, new PatchClickListener(this, validation, updateVersionCode));
					    	        	builder.setNegativeButton(negativeButton, new SkipClickListener(this, validation, updateVersionCode));
					    	        	
					    	        	dialog = builder.create();
					    	        	
					    	        	if (validation == 1) {
					    	        		dialog.setCancelable(true);
					    	    		} else if (validation == 3) {
					    	    			dialog.setCancelable(false);
					    	    		}
					    	        	
					    	        	dialog.setOnDismissListener(new DismissCallback(this));
					    	        	dialog.show();
					            	} else {
					            		String title = context.getString(R.string.preference_settings_has_update_title);
						            	String message = appUpdate.getMessage();
						            	// The "[size]" placeholder in the server message is
						            	// replaced by the formatted patch or full size in
						            	// parentheses, matching whichever file will be downloaded.
						            	if(!appUpdate.getPatchUrl().isEmpty()) {
						            		message = message.replace("[size]", "("+SizeFormatter.formatFileSize(context, appUpdate.getPatchSize())+")");
						            	}
						            	else
						            		message = message.replace("[size]", "("+SizeFormatter.formatFileSize(context, appUpdate.getSize())+")");
						            	Log.d("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("downapk: showUpdateDialogExtands md5=").append(md5).append(", url=").append(link).append(",mode = ").append(updateMode).toString());
						            	
						        		// The custom layout holds the message, progress views and
						        		// buttons. Keeping them in fields lets the listeners and
						        		// handler update them later.
						        		View view = ViewGroup.inflate(context, R.layout.alert_dialog_message, null);
						        		TextView messageTextView = (TextView)view.findViewById(R.id.message);
						            	
						        		progressAreaView = (View)view.findViewById(R.id.progress_area);
						                progressText = (TextView)view.findViewById(R.id.progress);
						                progressAmountView = (TextView)view.findViewById(R.id.progress_amount);
						                updateTipView = (TextView)view.findViewById(R.id.update_tip);
						                updateNowButton = (Button) view.findViewById(R.id.update_now);
						                updateLaterButton = (Button) view.findViewById(R.id.update_later);
						                updateDialogArea = (View) view.findViewById(R.id.update_dialog_area);
						                cancelButton = (Button) view.findViewById(R.id.cancel);
						        		progressBar =  (ProgressBar)view.findViewById(R.id.progress_bar);
						        		
						        		if (validation == 1) {
						        			updateNowButton.setText(context.getResources().getString(R.string.update_now));
						            		updateLaterButton.setText(context.getResources().getString(R.string.update_later));
						        		} else if (validation == 3) {
						        			updateNowButton.setText(context.getResources().getString(R.string.package_update));
						            		updateLaterButton.setText(context.getResources().getString(R.string.exit_app));
						        		}
						        		
						                // If HTML parsing throws, the raw message text is shown
						                // instead.
						                try {
											messageTextView.setText(Html.fromHtml(message));
										} catch (Exception e) {
											e.printStackTrace();
											messageTextView.setText(message);
										}
						                
						                AlertDialog.Builder builder = new AlertDialog.Builder(context);
						            	builder.setTitle(title);
						            	builder.setView(view);
						            	
						            	dialog = builder.create();
						            	
						            	// With mode 0 the patch fields are kept for the download
						            	// the listeners start.
						            	if (updateMode == 0) {
						            		apkUrl = appUpdate.getPatchUrl();
							            	apkName = appUpdate.getPatchMd5();
							            	apkSize = appUpdate.getPatchSize();
							            	apkSource = appUpdate.getPatchFilename();
						            	}
						            	
						            	// All three button listeners get this task and act through
						            	// its fields and methods.
						            	updateNowButton.setOnClickListener(new RetryClickListener(this));
						            	updateLaterButton.setOnClickListener(new ChoiceClickListener(this, validation, updateVersionCode));
						            	cancelButton.setOnClickListener(new LevelClickListener(this, validation));
						            	
							        	dialog.setOnDismissListener(new TabResetDismissListener(this));
						
						            	if (validation == 1) {
						            		dialog.setCancelable(true);
						            	} else if (validation == 3) {
						            		dialog.setCancelable(false);
						            	}
						            	
						            	dialog.show();
					            	}
								}
							}
							
						} 
						else if(showDialog && !silentMode) {
				    		showNoUpdateDialog((Integer)appUpdate.getStat());
						}
					}
				}
	    	}
	    }
    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", "downapk: onPostExecute over");
    }
    
    /**
     * The shared-preferences file and keys hold the downloaded file path, its mode and the skipped
     * version code.
     */
    final static String NEW_PACKAGE_FILE_NAME = "com.evmerel.appstore.new_package_num";
    final static String DOWNLOAD_APK_PATCH = "download_apk_patch";
    final static String DOWNLOAD_APK_MODE = "download_apk_mode";
    final static String DOWNLOAD_APK_SKIP_VERCODE = "download_apk_skip_vercode";    
    
    /**
     * Returns true for null, empty or whitespace-only strings.
     */
    static boolean isBlank(String str){
        return (str==null || str.trim().length()==0);
    }
    protected static void reset(){
    }    
    
    /**
     * Return codes: 1 means a finished download was opened for install, 0 means a new download was
     * queued, -1 means external storage is not mounted, -2 means there is too little space, and -3
     * means an earlier download is still unfinished or failed.
     */
    final int downloadUpdateApk() {
    	final String olderMd5 = appUpdateInfo.getLowMd5();
    	String patchDownloadUrl = appUpdateInfo.getDurl();
    	String fullMd5 = appUpdateInfo.getMd5();
    	String fullName = appUpdateInfo.getFilename();
    	int fullSize = appUpdateInfo.getSize();
    	String patchDownloadUrl2 = appUpdateInfo.getPatchUrl();
    	String patchMd5 = appUpdateInfo.getPatchMd5();
    	int patchSize = appUpdateInfo.getPatchSize();
    	String patchFileName = appUpdateInfo.getPatchFilename();
    	String downloadUrl = null;
    	int updateSize = 0;
    	String updateFileName = null;
    	String updateMd5 = null;
    	
    	// A non-blank patch URL selects the patch file's URL, size, name and MD5. Otherwise the
    	// full-package fields are used.
    	if (isBlank(patchDownloadUrl2)) {
    		downloadUrl = patchDownloadUrl;
    		updateSize = fullSize;
    		updateFileName = fullName;
    		updateMd5 = fullMd5;
    	} else {
    		downloadUrl = patchDownloadUrl2;
    		updateSize = patchSize;
    		updateFileName = patchFileName;
    		updateMd5 = patchMd5;
    	}
    	
    	final ContentResolver cr = context.getContentResolver();
    	// Only the first row carrying the launcher's description tag is examined. A status of 200
    	// counts as finished, and that file is opened with the package installer.
    	Cursor cursor = cr.query(DownloadContract.CONTENT_URI, null, "description=? ", new String[]{"launcher.vivo.com"}, null);
    	if(cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		String destination = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
    		final int stat = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
    		cursor.close();
    		if(stat != 200) {
    			return -3;
    		}
    		else {
                File f = new File(destination);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(f.toString()).toString()), "application/vnd.android.package-archive");
                context.startActivity(intent);
                return 1;
    		}
    	}
    	
    	if(cursor != null) {
    		cursor.close();
    	}
    	// Locking on this task keeps the space check and the insert together when more than one
    	// caller triggers a download.
    	synchronized(this) {
        	if(Environment.getExternalStorageState().equals("mounted")) {
        		File extstorage = Environment.getExternalStorageDirectory();
        		StatFs statfs = new StatFs(extstorage.getPath());
        		long blockSize = statfs.getBlockSize();
        		long availablebytes = (long)statfs.getAvailableBlocks() * blockSize;
				// The check requires more than 10 MiB plus the full size, even when the patch is
				// downloaded. With fullSize at 20,000,000, more than 30,485,760 free bytes are
				// needed.
				if(availablebytes <= (10*1024*1024 + fullSize)) { 
    		        return -2;
				}
				else {
		            final ContentValues values = new ContentValues();
		            downloadUrl = appendGeneralInfo(context, downloadUrl);
		            values.put("uri", downloadUrl); 
		            values.put("entity", updateFileName);

		            values.put("notificationpackage", context.getPackageName());
		            values.put("notificationclass", LauncherUpdateReceiver.class.getCanonicalName());
		            // The row is marked with the same description tag that the cleanup and
		            // stopDownload queries match on.
		            values.put("visibility", Integer.valueOf(0));
		            values.put("title", context.getResources().getString(R.string.application_name));
		            values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		            values.put("is_visible_in_downloads_ui", Boolean.TRUE);
		            values.put("useragent", "IQooAppstore");
			        values.put("description", "launcher.vivo.com");
		            values.put("control", Integer.valueOf(0));
		            values.put("total_bytes", Integer.valueOf(updateSize));
		            // A patch is saved as a zip and a full package as an apk.
		            if (!patchDownloadUrl2.isEmpty()) {
		            	values.put("mimetype", "application/zip");
		            } else {
		            	values.put("mimetype", "application/vnd.android.package-archive");
		            }
			    	values.put("destination_sub_dir", "/.VivoAppStore/apk/");
			    	values.put("destination", Integer.valueOf(0));
					values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
					Log.i("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("-------------insert to downloadprovider------------\ndownloadUrl is ").append(downloadUrl).append("\nupdateFileName is ").append(updateFileName).append("\nupdateSize is ").append(updateSize).toString());
		            // The file name, the old and new MD5 values and the patch flag are recorded in
		            // LauncherUpdateReceiver before the insert, so they are set before the
		            // provider starts the download.
		            LauncherUpdateReceiver.setUpdatePackage(updateFileName, olderMd5, updateMd5, (patchDownloadUrl2.isEmpty()?false:true));
                    cr.insert(DownloadContract.CONTENT_URI, values);
                    return 0;
				}
			}
			else {
				return -1;
			}
    	}
    }
    
    /**
     * Appends imei, model and elapsed time as URL-encoded pairs, each starting with "&", so the
     * url is expected to already contain a query part. A null or "0" IMEI is replaced by a fixed
     * value.
     */
    private static String appendGeneralInfo(Context context, String url) {
    	String str = new String(url);
    	String imei = DeviceUtils.getImei(context);
    	String model = Build.MODEL;
        long now = SystemClock.elapsedRealtime();
        
    	try {	    		
            if(imei != null && !imei.equals("0")) {
                str += "&"+URLEncoder.encode("imei", "UTF-8")+"="+URLEncoder.encode(imei, "UTF-8");
            }
            else {
                str += "&"+URLEncoder.encode("imei", "UTF-8")+"="+URLEncoder.encode("012345678987654", "UTF-8");
            }
            str += "&"+URLEncoder.encode("model", "UTF-8")+"="+URLEncoder.encode(model, "UTF-8");
            str += "&"+URLEncoder.encode("elapsedtime", "UTF-8")+"="+URLEncoder.encode(String.valueOf(now), "UTF-8");
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
    	Log.d("vivolauncher.AppStore.AppVerDetectingTask", (new StringBuilder()).append("after append general information, download url is ").append(str).toString());
		
		return str;
	}
    
	/**
	 * Shared by the direct "no update" calls and by onProgressUpdate. Nothing happens unless the
	 * check was started by the user and a first value is present.
	 */
	private void showNoUpdateDialog(Integer... values) {
		super.onProgressUpdate(values);
		Log.i("vivolauncher.AppStore.AppVerDetectingTask", "onProgressUpdate , values = " + values + ", checkByUser = " + checkByUser + "showDialog = " + showDialog);
		
		if (checkByUser) {
			if (values != null && values[0] != null) {

				// The progress dialog is closed even when showDialog is false, so a user check
				// does not leave it spinning.
				if (updateDialog != null)
					dismissDialogSafely(updateDialog);
	        	if(showDialog) {
			        AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setTitle(R.string.preference_settings_has_update_title);
			        builder.setMessage(R.string.preference_settings_no_update);
			        builder.setPositiveButton(R.string.ok, new DismissClickListener(this));
			        builder.show();
	        	}
		    }
		    	
		} 
		
		return;
	}
    
    /**
     * Set in both constructors and used for every notification this task posts.
     */
    NotificationManager notificationManager;
    
    /**
     * Uses notification id 10000, the same id as the install notification, so a later one replaces
     * an earlier one. Tapping it sends a broadcast to LauncherUpdateReceiver after the version and
     * size have been stored there.
     */
    private void showUpdateNotification(String versionName, int apkSize) {
    	Intent updateReceiverIntent = new Intent("com.vivo.launcher.appstore.ACTION_UPDATE_PACKAGE");
        LauncherUpdateReceiver.setUpdateVersion(versionName, apkSize);
        updateReceiverIntent.setClass(context,LauncherUpdateReceiver.class);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(context.getResources().getString(R.string.update_tip));
        builder.setContentTitle(context.getResources().getString(R.string.update_tip));
        builder.setContentText(context.getResources().getString(R.string.update_message, versionName));
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, updateReceiverIntent, 0));
        
        notificationManager.notify(10000, builder.getNotification());
	}

    // Resets the dialog's private mShowing flag so that the next dismiss() leaves it on screen.
    static void keepDialogShowing(DialogInterface dialog) {
    	// The field is looked up on the direct superclass of the dialog's runtime class. If it is
    	// not found or cannot be set, the error is printed and dismiss works as usual.
    	try {
    		Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
    		field.setAccessible(true);
    		field.set(dialog, false);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    // The check callbacks report their result codes through the task's progress.
    final void publishProgress(Integer[] values) {
        // The cast makes this call resolve to AsyncTask's Object varargs publishProgress. Passing
        // the Integer[] as it is would select this overload again.
        publishProgress((Object[]) values);
    }

    // Drops the launcher's own update download, so a running one stops.
    final void stopDownload() {
        // Every row with the tag is removed, not just the newest one.
        context.getContentResolver().delete(DownloadContract.CONTENT_URI, "description=? ",
                new String[] {"launcher.vivo.com"});
    }

    /**
     * Does nothing if the file is missing; otherwise it opens the installer in a new task.
     */
    void installApk(String path, int level) {
    	File file = new File(path);
    	if (file.exists()) {
    		Intent intent = new Intent("android.intent.action.VIEW");
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
    		context.startActivity(intent);
    	}
    }

    /**
     * Posts nothing unless the file exists. FLAG_UPDATE_CURRENT replaces the extras of the earlier
     * pending intent with the same request code, so a tap carries the latest path, hashes and
     * mode.
     */
    void showInstallNotification(String path, long when, String title, int level, String md5String, String lowerMd5String, int mode) {
    	if (new File(path).exists()) {
    		Intent installIntent = new Intent("com.vivo.launcher.appstore.ACTION_INSTALL_PACKAGE");
    		installIntent.setClass(context, OpenDownloadReceiver.class);
    		installIntent.putExtra("path", path);
    		installIntent.putExtra("level", level);
    		installIntent.putExtra("md5String", md5String);
    		installIntent.putExtra("lowerMd5String", lowerMd5String);
    		installIntent.putExtra("mode", mode);
    		Notification.Builder builder = new Notification.Builder(context);
    		builder.setSmallIcon(R.drawable.stat_sys_download_complete);
    		builder.setWhen(when);
    		builder.setAutoCancel(true);
    		builder.setContentTitle(title);
    		builder.setContentText(context.getResources().getString(R.string.app_down_complete));
    		builder.setContentIntent(PendingIntent.getBroadcast(context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    		notificationManager.notify(10000, builder.getNotification());
    	}
    }

    /**
     * Decides whether the saved download can be installed. When the installed apk sits at one
     * fixed system path, only the saved file is checked against md5. In every other case the
     * stored mode must equal gsMode, the installed apk must match olderMd5, and the saved file
     * must match md5.
     */
    private boolean hasInstallableApk(String md5, String olderMd5, int gsMode) {
    	SharedPreferences pref = context.getSharedPreferences(NEW_PACKAGE_FILE_NAME, Context.MODE_PRIVATE);
        String filePath = pref.getString(DOWNLOAD_APK_PATCH, null);
        
        boolean result = false;
        
        try {
        	PackageManager pm = context.getPackageManager();
        	// The installed path comes from the package manager. A missing package leaves
        	// sourcePath as it was, and the exception is logged.
        	PackageInfo packageInfo = pm.getPackageInfo("com.vivo.launcher", PackageManager.GET_ACTIVITIES);
        	if (packageInfo != null) {
        		sourcePath = packageInfo.applicationInfo.sourceDir;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.i("vivolauncher.AppStore.AppVerDetectingTask", "com.evmerel.appstore is not exsit!");
        }
        
        Log.i("vivolauncher.AppStore.AppVerDetectingTask", "sourcePath = " + sourcePath + ", filePath = " + filePath);
        
        if (sourcePath != null && sourcePath.equals("/system/app/BBKAppStore.apk") && filePath != null) {
        	File file = new File(filePath);
        	if (file.exists()) {
        		boolean bMd5 = FileDigest.verifyDigest(md5, file, false);
             	int ret = bMd5 ? 0 : -1;
     
             	return (ret != -1);
        	}
        	return false;
        }
        
        int defaultMode = pref.getInt(DOWNLOAD_APK_MODE, 0);
        Log.i("vivolauncher.AppStore.AppVerDetectingTask", "defaultMode = " + defaultMode + ", mode = " + gsMode);
        // Example: stored mode 0 with a reply mode of 0, an installed apk matching the old hash
        // and a saved file matching the new hash gives true. A failure at any step leaves result
        // at false.
        if (defaultMode == gsMode && sourcePath != null) {
        	File file = new File(sourcePath);
        	if (file.exists()) {
        		boolean bMd5 = FileDigest.verifyDigest(olderMd5, file, false);
             	int retOlder = bMd5 ? 0 : -1;
             	Log.i("vivolauncher.AppStore.AppVerDetectingTask", "retOlder = " + retOlder);
             	if(retOlder != -1) {
                 	if (filePath != null) {
                 		File PatchFile = new File(filePath);
                 		if (PatchFile.exists()) {
                 			boolean bNewMd5 = FileDigest.verifyDigest(md5, PatchFile, false);
                         	int ret = bNewMd5 ? 0 : -1;
                 			Log.i("vivolauncher.AppStore.AppVerDetectingTask", "ret = " + ret);
                 			if(ret != -1) {
                 				return true;
                 			}
                 		}
                 	}
                 	
             	}
        	}
        }
        
		return result;
    }

	/**
	 * Dialog.dismiss throws IllegalArgumentException when the window is no longer attached, for
	 * example after its activity has gone. That case is only logged.
	 */
	static void dismissDialogSafely(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			Log.e("vivolauncher.AppStore.AppVerDetectingTask", "safeDismissDialog, found IllegalArgumentException");
		}
	}	

	/**
	 * The array must have been published as Integer[], which the publishProgress overload above
	 * does. An array published as plain Object[] would fail this cast.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		showNoUpdateDialog((Integer[])values);
	}
}
