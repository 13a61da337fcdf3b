/*
 * Hosts the home screen as one activity that swaps between a classic launcher fragment and a scene
 * launcher fragment, and passes the model's bind callbacks to whichever one is current. onCreate
 * wires a DragController and the DragLayer, which also serves as the fragment container, and takes
 * the shared LauncherModel from the application. It then picks the fragment from the multi-process
 * launch_scene preference and starts loading, or leaves loading to onResume when a fragment was
 * restored or a callback came while paused. In scene mode an all-apps layer is inflated beside the
 * fragment, and callbacks such as bindShortcuts and bindItemsChanged go to it instead. Download
 * placeholders are driven by their numeric status, turned into store broadcasts on tap and swapped
 * for installed shortcuts in bindFolders.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.allapps.AllAppsLayer;
import com.vivo.launcher.classic.ApiCompat;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.menu.ThemeChangeHandler;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.ModelCallbacks;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.settings.DefaultHomeManager;
import com.vivo.launcher.settings.PreferenceSetting;
import com.vivo.launcher.settings.UserFeedbackActivity;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemIcon;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ResourceAppItem;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.theme.ThemeComponentInfo;
import com.vivo.launcher.widget.BBKPageCountIndicator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Launcher extends Activity implements ChangeListener, ModelCallbacks {

	/**
	 * Static, so it outlives a single activity instance within the process; text, rowIndex and
	 * columnIndex hold the locale string, mcc and mnc as compared in checkLocaleChange. While it
	 * is null, checkLocaleChange starts a LauncherLoadTask instead of comparing.
	 */
	static LocaleConfiguration localeConfig = null;

	private FragmentManager fragmentManager = null;
	private DragLayer dragLayer = null;
	private DragController dragController = null;
	private LauncherModel model = null;
	/**
	 * Icon cache taken from the application in onCreate; it is cleared on a locale change and on a
	 * theme change.
	 */
	private IconCache gridManager = null;
	/**
	 * Multi-process preferences holding launch_scene, launch_count, launch_setdefault and
	 * first_launch.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Stays -1 until onCreate sets it to the drag layer's id, so launchFragment must not run
	 * before that.
	 */
	private int fragmentContainerId = -1;
	/**
	 * Either a ClassicLauncherFragment or a SceneLauncherFragment; most callbacks branch on its
	 * type, and while it is null they do nothing.
	 */
	LauncherFragment currentFragment = null;

	/**
	 * Non-null only in scene mode: inflateAllAppsLayer creates it, and launching the classic
	 * fragment removes it and nulls it together with allAppsLayer and pageIndicator.
	 */
	private FrameLayout allAppsContainer = null;
	private AllAppsLayer allAppsLayer = null;
	private BBKPageCountIndicator pageIndicator = null;
	private DeleteDropTarget deleteDropTarget = null;
	private PreferenceSetting preferenceSettings = null;

	private boolean firstLaunch = false;
	/**
	 * Dialogs registered through addShowingDialog; dismissShowingDialogs cancels them all and
	 * empties the list, both on a MAIN intent in onNewIntent and in finishBindings.
	 */
	private ArrayList showingDialogs = new ArrayList();
	/**
	 * Set when onCreate reuses a fragment from saved state; the loader start then waits for
	 * onResume, which clears the flag.
	 */
	private boolean restoredFromState = false;
	/**
	 * Guards unregisterReceiver in onDetachedFromWindow, which throws IllegalArgumentException for
	 * a receiver that is not registered.
	 */
	private boolean receiversRegistered = false;
	/**
	 * Starts true, so a model callback that arrives before the first onResume is deferred through
	 * isLoadingComplete.
	 */
	private boolean paused = true;
	/**
	 * Set by isLoadingComplete while paused; onResume then restarts the loader and clears it.
	 */
	private boolean loadOnResume = false;
	LauncherApplication application = null;
	/**
	 * activeDialog and pendingInfo are set as a pair by onItemRemoveRequest for the stop-download
	 * confirmation; bindFolders dismisses activeDialog when pendingInfo's download turns into an
	 * installed shortcut while the dialog is open.
	 */
	AlertDialog activeDialog = null;
	DownloadInfo pendingInfo = null;

	public static void noOpStatic() {

	}

	/**
	 * Both receivers are registered in onAttachedToWindow: this one for CLOSE_SYSTEM_DIALOGS,
	 * screenStateReceiver for screen off, user present, lock, unlock and theme-changed actions.
	 */
	private final BroadcastReceiver closeDialogReceiver = new ScreenRefreshReceiver(this, (byte) 0);
	private final BroadcastReceiver screenStateReceiver = new LauncherActionReceiver(this);
	/**
	 * Watches the scroll type, dynamic icon and scroll cycle system settings from onCreate to
	 * onDestroy; its Handler binds to the looper of the thread that constructs the activity.
	 */
	private final ContentObserver settingsObserver = new LauncherContentObserver(this, new Handler());

	DefaultHomeManager defaultLauncherChecker = null;
	/**
	 * Given to dialogs as their show and dismiss listener; getDialogListener exposes it.
	 */
	public DialogListenerBase dialogListener = new LauncherDialogListener(this);

	private long lastTimestamp = 0L;

	/**
	 * Inflates the all-apps layer without attaching it to dragLayer, since attachToRoot is false,
	 * hides it, and wires in its page indicator, the drag controller, this activity and the delete
	 * target. A second call replaces all three references with a fresh layer.
	 */
	private void inflateAllAppsLayer() {
		allAppsContainer = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.all_apps_layer, dragLayer, false);
		allAppsContainer.setVisibility(View.GONE);
		pageIndicator = (BBKPageCountIndicator) allAppsContainer
				.findViewById(R.id.all_apps_page_indicator);

		allAppsLayer = (AllAppsLayer) allAppsContainer
				.findViewById(R.id.all_apps_layer);
		allAppsLayer.setPageIndicator(pageIndicator);
		allAppsLayer.setDragController(dragController);
		allAppsLayer.setLauncher(this);
		allAppsLayer.setDeleteTarget(deleteDropTarget);
	}

	/**
	 * Cancels rather than dismisses, so a Dialog's cancel listener runs too; null entries are
	 * skipped and the list is emptied at the end.
	 */
	private void dismissShowingDialogs() {
		Iterator iterator = showingDialogs.iterator();
		while (iterator.hasNext()) {
			DialogInterface dialog = (DialogInterface) iterator.next();
			if (dialog != null) {
				dialog.cancel();
			}
		}
		showingDialogs.clear();
	}

	/**
	 * Any one of locale string, mcc or mnc differing counts as a change. Example: stored "en_US",
	 * 460, 1 against current "en_US", 460, 2 differs only in mnc, yet all three fields are
	 * rewritten, the icon cache is cleared and the writer thread is started.
	 */
	final void checkLocaleChange() {
		if (localeConfig == null) {
			// With no stored configuration there is nothing to compare, so the load task is
			// started and the method ends.
			new LauncherLoadTask(this).execute(new Void[0]);
		} else {
			Configuration resourceConfig = getResources().getConfiguration();
			String oldLocale = localeConfig.text;
			String newLocale = resourceConfig.locale.toString();
			int oldMcc = localeConfig.rowIndex;
			int newMcc = resourceConfig.mcc;
			int oldMnc = localeConfig.columnIndex;
			int newMnc = resourceConfig.mnc;
			boolean localeChanged = !newLocale.equals(oldLocale) || newMcc != oldMcc
					|| newMnc != oldMnc;
			if (localeChanged) {
				localeConfig.text = newLocale;
				localeConfig.rowIndex = newMcc;
				localeConfig.columnIndex = newMnc;
				// The cache is cleared on any change, so cached icons follow the new locale.
				gridManager.clear();
				// The already updated static configuration is handed to a LauncherLoaderThread
				// named "WriteLocaleConfiguration" and started, so the file write does not happen
				// in this call.
				new LauncherLoaderThread(this, "WriteLocaleConfiguration", localeConfig).start();
			}
		}
	}

	// Reads the stored locale, mcc and mnc; missing or broken files are ignored.
	static void readConfiguration(Context context, LocaleConfiguration configuration) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(context.openFileInput("vivo.launcher.preferences"));
			// The read order, one UTF string then two ints, must match writeConfiguration's write
			// order exactly; an IOException part way leaves the fields read so far updated and the
			// rest unchanged.
			configuration.text = in.readUTF();
			configuration.rowIndex = in.readInt();
			configuration.columnIndex = in.readInt();
		} catch (FileNotFoundException e) {
			// no stored configuration yet
		} catch (IOException e) {
			// unreadable configuration is ignored
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Lets code that holds only a Launcher reach the private onPendingInfoCleared.
	 */
	static void notifyPendingInfoCleared(Launcher launcher, DownloadInfo downloadInfo) {
		launcher.onPendingInfoCleared(downloadInfo);
	}

	// Stores the locale, mcc and mnc; a failed write removes the partial file.
	static void writeConfiguration(Context context, LocaleConfiguration configuration) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(context.openFileOutput("vivo.launcher.preferences", Context.MODE_PRIVATE));
			// configuration.text must be non-null: writeUTF throws NullPointerException for null,
			// and neither catch handles it.
			out.writeUTF(configuration.text);
			out.writeInt(configuration.rowIndex);
			out.writeInt(configuration.columnIndex);
			out.flush();
		} catch (FileNotFoundException e) {
			// ignore
		} catch (IOException e) {
			// Deleting after a failed write makes the next readConfiguration hit
			// FileNotFoundException and leave its target untouched, instead of reading a truncated
			// record.
			context.getFileStreamPath("vivo.launcher.preferences").delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * This and clearPendingInfo only null the fields that onItemRemoveRequest sets as a pair; a
	 * dialog that is still showing is left as it is.
	 */
	static void clearActiveDialog(Launcher launcher) {
		launcher.activeDialog = null;
	}

	static void clearPendingInfo(Launcher launcher) {
		launcher.pendingInfo = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All five items go in group 1 with order 0, so they show in insertion order while the ids
		// run 1, 2, 4, 3, 5. onPrepareOptionsMenu hides group 1 unless the scene fragment's
		// prepareMenu accepts, and a chosen item reaches the fragment through
		// onOptionsItemSelected.
		menu.add(1, 1, 0, R.string.menu_to_tradition).setIcon(
				R.drawable.ic_menu_to_tradition);
		menu.add(1, 2, 0, R.string.menu_pick_scene).setIcon(
				R.drawable.ic_menu_pick_scene);
		menu.add(1, 4, 0, R.string.menu_all_apps).setIcon(
				R.drawable.ic_menu_allapps);
		menu.add(1, 3, 0, R.string.revert_default_layout)
				.setIcon(R.drawable.ic_menu_reset_layout);
		menu.add(1, 5, 0, R.string.preference_settings).setIcon(
				R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Accepts only "Fragment.Launcher" and "Fragment.Scene.Launcher"; null or any other tag is
	 * logged and nothing changes. notifyModel asks the model to reload the workspace for the new
	 * mode, and allowingLoss selects commitAllowingStateLoss, which is required once the activity
	 * has saved its state, because a plain commit then throws IllegalStateException.
	 */
	private void launchFragment(String fragmentTag, boolean notifyModel, boolean allowingLoss) {

		LauncherFragment fragment = null;
		if (fragmentTag == null) {
			Log.d("vivoLauncher", "launchFrament, but fragmentTag is null");
			return;
		}
		if (fragmentTag.equals("Fragment.Launcher")) {
			fragment = ClassicLauncherFragment.newInstance();
			// The classic fragment has no all-apps layer, so the container is taken out of
			// dragLayer when present and all three references are dropped.
			if (allAppsContainer == null) {
				allAppsLayer = null;
				pageIndicator = null;
			} else {
				dragLayer.removeView(allAppsContainer);
				allAppsContainer = null;
				allAppsLayer = null;
				pageIndicator = null;
			}
		} else {
			if (!fragmentTag.equals("Fragment.Scene.Launcher")) {
				Log.d("vivoLauncher", "launchFrament, but fragmentTag is not exist, fragmentTag is "
						+ fragmentTag);
				return;
			}
			fragment = SceneLauncherFragment.newInstance();
			// A fresh all-apps layer is inflated every time the scene fragment is launched.
			inflateAllAppsLayer();
		}

		currentFragment = fragment;
		// Persisted before the transaction is committed, so shouldLaunchScene and the next
		// onCreate pick the same mode.
		prefs.edit().putBoolean("pref.vivo.launcher.launch_scene",
				currentFragment instanceof SceneLauncherFragment).commit();
		Log.d("vivoLauncher", "launching fragment, tag is " + fragmentTag + ", allowStateLoss = "
				+ allowingLoss);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The container is the drag layer, so replace swaps out whichever launcher fragment was
		// there and leaves only the new one under the given tag.
		fragmentTransaction.replace(fragmentContainerId, currentFragment, fragmentTag);
		if (allowingLoss) {
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			fragmentTransaction.commit();
		}
		if (notifyModel) {
			boolean isSceneLauncher = currentFragment instanceof SceneLauncherFragment;
			if (model != null) {
				notifyModelFragmentChanged(isSceneLauncher);
			}
		}
	}

	private void notifyModelFragmentChanged(boolean isSceneLauncher) {
		if (model != null)
			model.reloadWorkspace(isSceneLauncher);
	}

	/**
	 * Reads the same launch_scene flag that launchFragment writes, defaulting to true, so with no
	 * stored value scene mode is chosen, as in onCreate.
	 */
	public static boolean shouldLaunchScene(Context context) {
		return context.getSharedPreferences(LauncherApplication.getPrefsName(),
				Context.MODE_MULTI_PROCESS).getBoolean("pref.vivo.launcher.launch_scene", true);
	}

	public static void noOpHook() {

	}

	/**
	 * Resolves the key to a component through the model and launches it as a launcher tap would.
	 * FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. A missing activity
	 * and a permission failure both show the same toast and return false; an unknown key only
	 * logs.
	 */
	public static boolean startActivityStatic(Context context, String className) {
		boolean success = false;
		ComponentName componentName = LauncherModel.getComponentForKey(className);
		if (null == componentName) {
			Log.d("vivoLauncher",
					"startActivityStaticForKey, but component name is null, key is " + className);
		} else {
			Log.d("vivoLauncher", "startActivityStaticForKey, key is " + className + ", component is "
					+ componentName);
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				context.startActivity(intent);
				success = true;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				Log.e("vivoLauncher", "startActivityStaticForKey, Unable to launch. intent=" + intent,
						e);
			} catch (SecurityException e) {
				Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				Log.e("vivoLauncher", "startActivityStaticForKey, Launcher does not have the permission to launch "
						+ intent
						+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
						+ "or use the exported attribute for this activity. intent=" + intent,
						e);
			}
		}
		return success;
	}

	/**
	 * getPreferredActivities fills two parallel lists, so filters.get(i) belongs to
	 * realActivitys.get(i). The first pair whose filter has MAIN plus the HOME and DEFAULT
	 * categories is returned; null means a null context or no preferred home.
	 */
	public static android.content.ComponentName getDefaultLauncher(Context context) {

		List<ComponentName> realActivitys;
		int size;
		int i;
		ArrayList<IntentFilter> filters = null;
		if (context == null) {
			return null;
		}
		filters = new ArrayList();
		realActivitys = new ArrayList();
		context.getPackageManager().getPreferredActivities(filters, realActivitys, null);
		size = realActivitys.size();
		for (i = 0; i < size; i++) {
			IntentFilter intentFilter = (IntentFilter) filters.get(i);
			if (intentFilter.hasAction("android.intent.action.MAIN")
					&& intentFilter.hasCategory("android.intent.category.HOME")
					&& intentFilter.hasCategory("android.intent.category.DEFAULT")) {
				return (ComponentName) realActivitys.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Catches only SecurityException, so ActivityNotFoundException reaches the caller;
	 * startActivityLogged catches it there. The caller's intent gains FLAG_ACTIVITY_NEW_TASK.
	 */
	private boolean startActivityWithTag(Intent intent, Object tag) {

		boolean success = false;
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			success = true;
		} catch (SecurityException e) {
			Log.e("vivoLauncher", "Launcher does not have the permission to launch "
					+ intent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity. tag=" + tag + " intent=" + intent,
					e);
		}
		return success;
	}

	/**
	 * A missing activity and a permission failure both log and return false. tag is never
	 * assigned, so these logs always print null. The passed intent is changed in place by
	 * addFlags.
	 */
	private boolean startActivitySafely(Intent intent) {

		boolean success = false;
		String tag = null;

		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			success = true;
		} catch (ActivityNotFoundException e) {
			Log.e("vivoLauncher", "Unable to launch. tag=" + tag + " intent=" + intent,
					e);
		} catch (SecurityException e) {
			Log.e("vivoLauncher", "Launcher does not have the permission to launch "
					+ intent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity. tag=" + tag + " intent=" + intent,
					e);
		}
		return success;
	}

	/**
	 * Handles a drop on the delete target by item type. Null or any other type does nothing, and
	 * the two widget types are only removed in classic mode.
	 */
	public final void onItemRemoveRequest(ItemDropCallback callback, ItemInfo info) {
		if (info != null) {
			if ((info instanceof DownloadInfo)) {
				DownloadInfo downloadInfo = (DownloadInfo) info;
				// Status 4 counts as installed: the delete is refused with a toast and the item
				// goes to onPendingInfoCleared.
				if (downloadInfo.status == 4) {
					Toast.makeText(this, "已安装成功，无法删除", Toast.LENGTH_SHORT).show();
					onPendingInfoCleared(downloadInfo);
				} else {
					Resources res = getResources();
					AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
							res.getString(R.string.dlg_title, downloadInfo.title2.toString())).setMessage(
							res.getString(R.string.dlg_message)).setNegativeButton(
							res.getString(R.string.dlg_cancle), new CancelClickListener(this))
							.setPositiveButton(res.getString(R.string.dlg_ok),
									new StopDownloadListener(this, downloadInfo)).create();

					// The positive button stops the download; the negative button and a cancel
					// have their own listeners. Keeping the dialog and its download lets
					// bindFolders close the dialog if that download finishes first.
					dialog.setOnShowListener(dialogListener);
					dialog.setOnDismissListener(dialogListener);
					dialog.setOnCancelListener(new DownloadCancelListener(this, downloadInfo));
					dialog.show();
					activeDialog = dialog;
					pendingInfo = downloadInfo;
				}
			} else if ((info instanceof ShortcutInfo)) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) info;
				// The shortcut's intent must carry a component, because its package name forms the
				// "package:" URI of the system uninstall request. Only the uninstaller is started
				// here; the app is not removed by this call.
				Uri packageUri = Uri.parse("package:"
						+ ((ShortcutInfo) info).intent.getComponent().getPackageName());
				Intent deleteIntent = new Intent("android.intent.action.DELETE", packageUri);
				startActivitySafely(deleteIntent);
				// Scene mode only refreshes the icon 200 ms later through refreshIconDelayed;
				// classic mode removes the shortcut at once.
				if ((currentFragment instanceof SceneLauncherFragment)) {
					refreshIconDelayed(findShortcutIcon(shortcutInfo));
				} else if ((currentFragment instanceof ClassicLauncherFragment)) {
					((ClassicLauncherFragment) currentFragment).removeShortcut(shortcutInfo);
				}
			} else if ((info instanceof AppWidgetItemInfo)) {
				AppWidgetItemInfo widgetItem = (AppWidgetItemInfo) info;
				if ((this.currentFragment instanceof ClassicLauncherFragment)) {
					((ClassicLauncherFragment) this.currentFragment).removeWidget(callback, widgetItem);
				}
			} else if ((info instanceof CustomWidgetInfo)) {
				CustomWidgetInfo widgetInfo = (CustomWidgetInfo) info;
				if ((currentFragment instanceof ClassicLauncherFragment)) {
					((ClassicLauncherFragment) currentFragment).removeInnerWidget(callback, widgetInfo);
				}
			}
		}
	}

	/**
	 * The three forwardIconAction overloads pass a drag event to the classic fragment and drop it
	 * silently in scene mode.
	 */
	public final void forwardIconAction(DragObject dragObject, DownloadAppIcon icon) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).forwardIconAction(dragObject, icon);
		}
	}

	public final void forwardIconAction(DragObject dragObject, ShortcutIcon icon) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).forwardIconAction(dragObject, icon);
		}
	}

	public final void forwardIconAction(DragObject dragObject, UserFolderIcon icon) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).forwardIconAction(dragObject, icon);
		}
	}

	/**
	 * Classic mode asks only the fragment, even when it finds nothing; otherwise the all-apps
	 * layer is asked, and with neither the result is null. Download placeholders are looked up
	 * here too, passed in as ShortcutInfo.
	 */
	public final ShortcutIcon findShortcutIcon(ShortcutInfo shortcutInfo) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			return ((ClassicLauncherFragment) currentFragment).getShortcutIcon(shortcutInfo);
		}
		if (allAppsLayer != null) {
			return allAppsLayer.getShortcutIcon(shortcutInfo);
		}
		return null;
	}

	/**
	 * Waits 200 ms on the icon view's own queue before running IconShowRunnable; a null icon is
	 * ignored.
	 */
	public final void refreshIconDelayed(ItemIcon icon) {
		if (icon != null) {
			icon.postDelayed(new IconShowRunnable(this, icon), 200L);
		}
	}

	/**
	 * Paired with startActivityWithTag, a permission failure caught there and a missing activity
	 * caught here both end in false.
	 */
	public final boolean startActivityLogged(Intent intent, Object tag) {

		boolean success = false;
		try {
			ConditionalLog.debug(true, "vivoLauncher.LaunchApplication", "Launcher try to start activity "
					+ intent.toString());
			success = startActivityWithTag(intent, tag);
		} catch (ActivityNotFoundException e) {
			Log.e("vivoLauncher", "Unable to launch. tag=" + tag + " intent=" + intent,
					e);
		}
		return success;
	}

	/**
	 * Only with the classic fragment are the dialog and download fields cleared and the fragment
	 * told; in scene mode the call changes nothing.
	 */
	private void onPendingInfoCleared(DownloadInfo downloadInfo) {

		if ((currentFragment instanceof ClassicLauncherFragment)) {
			activeDialog = null;
			pendingInfo = null;
			((ClassicLauncherFragment) currentFragment).onPendingInfoCleared(downloadInfo);
		}
	}

	/**
	 * STOP_DOWNLOAD always sends just packageId and packageName; for other actions the extras
	 * depend on the status below.
	 */
	public final void sendDownloadBroadcast(DownloadInfo downloadInfo, String action) {

		Intent intent = new Intent();
		intent.setAction(action);
		if(action.equals("vivo.launcher.action.STOP_DOWNLOAD")) {
			Log.d("vivoLauncher", "send the broadcast action =" + action);
			Log.d("vivoLauncher", "------------------------\npackageId=" + downloadInfo.packageId
					+ "\nstate changed the current state is " + downloadInfo.status
					+ "\n-----------------------");
			intent.putExtra("packageId", downloadInfo.packageId);
			intent.putExtra("packageName", downloadInfo.packageName);
			sendBroadcast(intent);
		} else {
			// Status 6, as sent with REDOWNLOAD_APP from onDownloadIconClicked, carries the whole
			// download in a bundle: both ids, icon and download URLs, total size and title. Other
			// statuses send just the two ids.
			if (downloadInfo.status == 6) {
				Bundle bundle = new Bundle();
				bundle.putLong("packageId", downloadInfo.packageId);
				bundle.putString("packageName", downloadInfo.packageName);
				bundle.putString("iconUrl", downloadInfo.iconUrl);
				bundle.putString("downloadUrl", downloadInfo.downloadUrl);
				bundle.putLong("totalSize", downloadInfo.totalSize);
				bundle.putString("title", downloadInfo.title2);
				intent.putExtras(bundle);
			} else {
				intent.putExtra("packageId", downloadInfo.packageId);
				intent.putExtra("packageName", downloadInfo.packageName);
			}
			Log.d("ck", "packageId=" + downloadInfo.packageId + ";title is " + downloadInfo.title2);
			sendBroadcast(intent);
		}
	}

	/**
	 * A tap on a download icon asks the store for what its status calls for: a failed download is
	 * downloaded again, a failed install installed again, and a running, waiting or paused
	 * download is paused or resumed. Installing and installed ones send nothing.
	 */
	public final void onDownloadIconClicked(DownloadInfo downloadInfo) {
		int status = downloadInfo.status;
		if (status == 6) {
			sendDownloadBroadcast(downloadInfo, "vivo.launcher.action.REDOWNLOAD_APP");
		} else if (status == 5) {
			sendDownloadBroadcast(downloadInfo, "vivo.launcher.action.REINSTALL_DOWNLOAD");
		} else if ((status == 1) || (status == 7) || (status == 8) || (status == 9)) {
			sendDownloadBroadcast(downloadInfo, "vivo.launcher.action.ONPURSE_DOWNLOAD");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a MAIN intent delivered to the running activity is handled; any other action does
		// nothing.
		if ("android.intent.action.MAIN".equals(intent.getAction())) {
			// Panels are closed and the fragment's handleStart hook runs before either branch
			// below.
			closeOverlays();
			boolean alreadyOnHome = false;
			// When FLAG_ACTIVITY_BROUGHT_TO_FRONT is absent, the launcher was
			// already in front when the intent came, so the press is handled inside the launcher.
			// When it is present, the launcher was only just brought forward, and the only step is
			// closing an all-apps layer that is still animating.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
				alreadyOnHome = true;
			}
			Log.d("vivoLauncher", "onNewIntent, alreadyOnHome is " + alreadyOnHome);
			if (!alreadyOnHome) {
				if ((allAppsLayer != null) && (allAppsContainer != null)) {
					if (allAppsLayer.isAnimating()) {
						closeAllAppsLayer(false);
					}
				}
			} else {
				// An active drag returns here before dialogs are cancelled or the keyboard is
				// hidden, so the drag is left alone.
				if (dragController.isDragActive()) {
					Log.d("vivoLauncher", "onNewIntent, is dragging!");
					return;
				}
				// Dialogs are cancelled first; then an open settings popup is closed and the
				// method returns, so the fragment sees the intent only when no popup was showing.
				dismissShowingDialogs();
				if (isPopupShowing()) {
					closePopup();
					return;
				}
				if (currentFragment != null) {
					currentFragment.handleIntent(intent);
				}
			}

			// Hides the soft keyboard when the window has a decor view with a token; the two early
			// returns above skip this.
			View v = getWindow().peekDecorView();
			if ((v != null) && (v.getWindowToken() != null)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// During a drag the back key is ignored; otherwise the fragment handles it first, then the
		// back stack is popped and the result is only logged.
		if (dragController.isDragActive()) {
			Log.d("vivoLauncher", "onBackPressed, is dragging!");
		} else {
			if (currentFragment != null) {
				currentFragment.handleBackKey();
			}
			Log.d("vivoLauncher", "pos back stack success ? " + fragmentManager.popBackStackImmediate());
		}
	}

	/**
	 * Requires scene mode: closeAllAppsLayer dereferences allAppsLayer, which is null with the
	 * classic fragment. Animation is always on here.
	 */
	public final void toggleAllAppsLayer() {
		closeAllAppsLayer(true);
	}	

	/** Shows the layer when hidden and hides it when shown; animate false does it at once. */
	public final void closeAllAppsLayer(boolean animate) {
		allAppsLayer.animateView(allAppsContainer, animate);
	}

	/**
	 * Three keys open the theme tab, the feedback screen or the store; any other key is ignored.
	 * Each goes through startActivitySafely, so a failure is only logged.
	 */
	public final void handleInnerShortcutKey(String key) {

		Log.d("vivoLauncher", "handleInnerShortcutClick, key = " + key);
		if ("themeinner".equals(key)) {
			Intent themeIntent = new Intent();
			themeIntent.setComponent(LauncherComponents.THEME_TAB_COMPONENT);
			themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivitySafely(themeIntent);
		} else if ("feedbackinner".equals(key)) {
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this, UserFeedbackActivity.class);
			startActivitySafely(feedbackIntent);
		} else if ("appstore".equals(key)) {
			Intent appstoreIntent = new Intent();
			appstoreIntent.setClass(this, AppStore.class);
			appstoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivitySafely(appstoreIntent);
		}
	}

	/**
	 * An item with no theme info, or with an empty key, is logged and ignored.
	 */
	public final void onInnerShortcutClicked(ResourceAppItem resourceAppItem) {
		ThemeComponentInfo themeInfo = resourceAppItem.themeInfo;
		if (themeInfo == null) {
			Log.d("vivoLauncher", "handleInnerShortcutClick, but resultInfo is null, title is "
					+ resourceAppItem.title);
			return;
		}
		String key = themeInfo.getKey();
		if (TextUtils.isEmpty(key)) {
			Log.d("vivoLauncher", "handleInnerShortcutClick, but key is null, title is "
					+ resourceAppItem.title);
			return;
		}
		handleInnerShortcutKey(key);
	}

	/**
	 * A key known as an inner widget wins over a component with the same key. That path returns
	 * true even when handleInnerShortcutKey ignores the key; the component path returns what
	 * startActivitySafely reports.
	 */
	public final boolean startAppByKey(String key) {
		boolean success = false;
		ResourceAppItem resourceAppItem = LauncherModel.getWidgetForKey(key);
		if (resourceAppItem != null) {
			onInnerShortcutClicked(resourceAppItem);
			success = true;
		} else {
			ComponentName componentName = LauncherModel.getComponentForKey(key);
			if (null == componentName) {
				Log.d("vivoLauncher", "startAppByKey, but component name is null, key is " + key);
			} else {
				Log.d("vivoLauncher", "startAppByKey, key is " + key + ", component is " + componentName);
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setComponent(componentName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				success = startActivitySafely(intent);
			}
		}
		return success;
	}

	/**
	 * Notifies the model and uses a plain commit, so it must be called before the activity has
	 * saved its state.
	 */
	public final void switchFragment(String fragmentTag) {
		launchFragment(fragmentTag, true, false);
	}

	public final void onFragmentStop() {
		if (currentFragment != null) {
			currentFragment.handleDataChange();
		}
	}

	public final void onLauncherShown() {
		if (currentFragment != null) {
			currentFragment.handleConfigChange();
		}
	}

	/**
	 * onCreate registers this activity with ListenerRegistry, so any change reported through it
	 * finishes the activity; onDestroy removes the registration.
	 */
	@Override
	public final void onChanged() {
		finish();
	}

	/**
	 * closeAllPanels closes the options menu and any other open panel.
	 */
	final void closeOverlays() {
		getWindow().closeAllPanels();
		if (currentFragment != null) {
			currentFragment.handleStart();
		}
	}

	/**
	 * Both background setters do nothing in classic mode, where allAppsContainer is null;
	 * setAllAppsBackground also ignores a null bitmap.
	 */
	public final void resetAllAppsBackground() {
		if (allAppsContainer != null) {
			ApiCompat.setBackgroundCompat(allAppsContainer, getResources().getDrawable(
					R.drawable.menubg_default));
		}
	}

	/** The theme tab's install steps report to it. */
	public final Handler getThemeHandler() {
		return ThemeChangeHandler.get(this);
	}

	/**
	 * Shows the theme handler's progress ahead of a theme change.
	 */
	public final void prepareThemeChange() {
		ThemeChangeHandler.get(this).showProgress();
	}

	/**
	 * Themed icons and the icon cache are reset and resources reloaded before any fragment is
	 * created here. The fragment is replaced only when its mode disagrees with the argument, with
	 * state loss allowed and no model notice, so the single notifyModelFragmentChanged below
	 * reloads the model exactly once in every case.
	 */
	public final void onThemeChanged(boolean isTraditionalLauncher) {
		boolean launch = false;
		Log.d("vivoLauncher", "onThemeChanged, isclasslauncher = " + isTraditionalLauncher
				+ ", mCurrentFragment is " + currentFragment);

		ThemedIconUtilities.reset();
		gridManager.clear();
		Resources resources = getResources();
		resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
		if (allAppsLayer != null) {
			allAppsLayer.invalidateScreens();
		}
		// only a fragment that was kept (not replaced) is told about the theme change
		boolean rebindFragment = true;
		if ((currentFragment instanceof ClassicLauncherFragment) && (!isTraditionalLauncher)) {
			launchFragment("Fragment.Scene.Launcher", false, true);
			rebindFragment = false;
		} else if ((currentFragment instanceof SceneLauncherFragment) && (isTraditionalLauncher)) {
			launchFragment("Fragment.Launcher", false, true);
			rebindFragment = false;
		}
		notifyModelFragmentChanged(!isTraditionalLauncher);
		// launch is always false, so the stored value equals !isTraditionalLauncher; for example
		// true stores false, the classic mode. It is written even when no switch took place and
		// launchFragment wrote nothing.
		prefs.edit().putBoolean("pref.vivo.launcher.launch_scene",
				!isTraditionalLauncher ? true : launch).commit();
		if ((currentFragment != null) && (rebindFragment)) {
			currentFragment.handleVisibility(isTraditionalLauncher);
		}
	}

	/**
	 * Prompts at most once: the setdefault flag is saved before the current default is checked, so
	 * a launcher that already is the default is never asked again either. onCreate increments
	 * launch_count before calling this, so the first creation sees 1 and the second sees 2 and may
	 * prompt.
	 */
	public final void checkDefaultLauncherPrompt() {
		boolean hasSetDefault = prefs.getBoolean("pref.vivo.launcher.launch_setdefault", false);
		int count = prefs.getInt("pref.vivo.launcher.launch_count", 0);
		ConditionalLog.info( true, "vivoLauncher", "count = " + count + ", has setdefault = "
				+ hasSetDefault);
		if ((count >= 2) && (!hasSetDefault)) {
			prefs.edit().putBoolean("pref.vivo.launcher.launch_setdefault", true).commit();
			if ((this != null) && (defaultLauncherChecker != null)) {
				if (!defaultLauncherChecker.isDefaultHome(getComponentName())) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage(getResources().getString(R.string.vivo_setdefault_launcher_hint));
					dialog.setTitle(getResources().getString(R.string.vivo_setdefault_launcher_title));
					dialog.setPositiveButton(getResources().getString(R.string.vivo_setdefault_launcher_ok),
							new ConfirmClickListener(this));
					dialog.setNegativeButton(getResources().getString(R.string.vivo_setdefault_launcher_cancel),
							new DismissClickListener(this));
					dialog.create().show();
				}
			}
		}
	}

	/**
	 * Only logs a warning when both tagged fragments exist at once; nothing is removed.
	 */
	public final void checkFragmentsCoexist() {
		if (fragmentManager != null) {
			Fragment launcherFragment = fragmentManager.findFragmentByTag("Fragment.Launcher");
			Fragment sceneFragment = fragmentManager.findFragmentByTag("Fragment.Scene.Launcher");
			if (launcherFragment != null && sceneFragment != null) {
				Log.w("vivoLauncher", "traditional launcher and scene launcher is coexist :\ncurrent fragment = "
						+ currentFragment + "\nlauncher fragment = " + launcherFragment
						+ "\nscene launcher fragment = " + sceneFragment);
			}
		}
	}

	/**
	 * The settings view is inflated once without a parent and kept. Whenever it is not showing it
	 * is detached from any old parent before being added, because addView throws
	 * IllegalStateException for a view that already has a parent.
	 */
	public final void openSettings() {
		boolean visible = false;
		if (preferenceSettings == null) {
			preferenceSettings = (PreferenceSetting) LayoutInflater.from(this).inflate(
					R.layout.preference_settings, dragLayer, visible);
			preferenceSettings.setLauncher(this);
			preferenceSettings.refreshDefaultLauncherState();
		}
		if (!preferenceSettings.isShowing()) {
			ViewParent parent = preferenceSettings.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(preferenceSettings);
			}
			dragLayer.addView(preferenceSettings);
			preferenceSettings.playShowAnimation();
		}
	}

	/**
	 * The raw list allows the same dialog twice; each remove call takes out one occurrence.
	 */
	public final void addShowingDialog(DialogInterface dialog) {
		Log.d("vivoLauncher", "addShowingDlg: " + dialog);
		showingDialogs.add(dialog);
	}

	public final void removeShowingDialog(DialogInterface dialog) {
		Log.d("vivoLauncher", "removeShowingDlg: " + dialog);
		showingDialogs.remove(dialog);
	}

	/**
	 * The popup stays open while its notice is visible.
	 */
	public final void closePopup() {
		if ((preferenceSettings != null) && (preferenceSettings.isShowing())
				&& (!preferenceSettings.isNoticeVisible())) {
			preferenceSettings.playHideAnimation();
		}
	}

	public final void onPreferenceSettingShown() {
		Log.d("vivoLauncher", "preference settings shown");
	}

	/**
	 * Removes the settings view from dragLayer, so openSettings must add it again next time; the
	 * static releaseLauncher runs only while a fragment exists.
	 */
	public final void onPreferenceSettingHidden() {
		dragLayer.removeView(preferenceSettings);
		if (currentFragment != null) {
			LauncherFragment.releaseLauncher();
		}
	}

	public final boolean isPopupShowing() {
		if (preferenceSettings == null) {
			return false;
		}
		return preferenceSettings.isShowing();
	}

	public final boolean isStatusBarHidden() {
		// Returns true when FLAG_FULLSCREEN is clear.
		return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	public final void setFullscreen(boolean enable) {
		Window w = getWindow();
		if (enable) {
			w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public final void setAllAppsBackground(Bitmap bitmap) {
		if ((bitmap != null) && (allAppsContainer != null)) {
			ApiCompat.setBackgroundCompat(allAppsContainer, new BitmapDrawable(getResources(), bitmap));
		}
	}

	public final DragLayer getDragLayer() {
		return dragLayer;
	}

	public final DragController getDragController() {
		return dragController;
	}

	public final LauncherFragment getCurrentFragment() {
		return currentFragment;
	}

	public final View getOverlayView() {
		return allAppsContainer;
	}

	public final LauncherModel getModel() {
		return model;
	}

	public final DeleteDropTarget getDeleteDropTarget() {
		return deleteDropTarget;
	}

	public final AllAppsLayer getAllAppsLayer() {
		return allAppsLayer;
	}

	public final DialogListenerBase getDialogListener() {
		return dialogListener;
	}

	/**
	 * Looks for a running process named like this package with importance VISIBLE or FOREGROUND;
	 * any other importance counts as not in front.
	 */
	public final boolean isAppInForeground() {
		List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		int infoSize = runningProcessInfos.size();
		for (int i = 0; i < infoSize; i++) {
			ActivityManager.RunningAppProcessInfo runningProcessInfo = runningProcessInfos.get(i);
			if ((runningProcessInfo.processName.equals(getPackageName()))
					&& ((runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) || (runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))) {
				return true;
			}
		}
		return false;
	}

	public final boolean isModelLoading() {
		return model.isLoaderActive();
	}

	/**
	 * While paused, records that loading must restart in onResume and returns true; once resumed
	 * it returns false and changes nothing.
	 */
	@Override
	public final boolean isLoadingComplete() {
		if (paused) {
			Log.i("vivoLauncher", "setLoadOnResume");
			loadOnResume = true;
			return true;
		}
		return false;
	}

	/**
	 * Classic mode returns the fragment's current screen index; scene mode returns 0.
	 */
	@Override
	public final int getWorkspaceCount() {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			return ((ClassicLauncherFragment) currentFragment).getCurrentScreenIndex();
		}
		return 0;
	}

	@Override
	public final int getHotseatCount() {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			return ((ClassicLauncherFragment) currentFragment).getDockItemCount();
		}
		return 0;
	}

	/**
	 * This and bindFolderRemoved act only in classic mode: the widget item goes to bindAppWidget
	 * and the custom widget to bindCustomWidget.
	 */
	@Override
	public final void bindFolderAdded(AppWidgetItemInfo widgetItem) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindAppWidget(widgetItem);
		}
	}

	@Override
	public final void bindFolderRemoved(CustomWidgetInfo widgetInfo) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindCustomWidget(widgetInfo);
		}
	}

	@Override
	public final void bindAppsList(ArrayList items) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindItems(items);
		}
	}

	/**
	 * Reaches the all-apps layer only in scene mode with the layer present.
	 */
	@Override
	public final void bindShortcuts(ArrayList apps) {
		if ((currentFragment instanceof SceneLauncherFragment) && (allAppsLayer != null)) {
			allAppsLayer.addItems(apps);
		}
	}

	/**
	 * Classic mode asks whether the item is in the workspace; scene mode always answers false.
	 */
	@Override
	public final boolean isItemBound(ItemInfo info) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			return ((ClassicLauncherFragment) currentFragment).isItemInWorkspace(info);
		}
		return false;
	}

	/**
	 * Scene mode refreshes the all-apps icons, then triggers a notification count refresh once for
	 * each added item keyed "phone" or "mms".
	 */
	@Override
	public final void bindAppsAdded(ArrayList shortcuts) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindAppsAdded(shortcuts);
		} else if ((currentFragment instanceof SceneLauncherFragment)) {
			if (allAppsLayer != null) {

				allAppsLayer.refreshIcons(shortcuts);
				Iterator iterator = shortcuts.iterator();
				while (iterator.hasNext()) {
					ShortcutInfo shortcutInfo = (ShortcutInfo) iterator.next();
					if (shortcutInfo != null) {
						ThemeComponentInfo themeInfo = shortcutInfo.themeInfo;
						if (themeInfo != null) {
							String key = themeInfo.getKey();
							if ((!TextUtils.isEmpty(key)) && (key.equals("phone") || key.equals("mms"))) {
								Log.d("vivoLauncher", "scene launcher onNotificationNumChanged, key is " + key
										+ ", notificationNum = " + shortcutInfo.notificationNum);
								SceneLauncherFragment.onNotificationNumChanged();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each entry pairs a finished download placeholder with the shortcut that replaces it; any
	 * drag is cancelled first because items are swapped under it.
	 */
	@Override
	public final void bindFolders(HashMap folders) {
		ShortcutInfo shortcutInfo;
		DownloadInfo downloadInfo;
		if (dragController.isDragActive()) {
			dragController.cancelDrag();
		}
		Iterator iterator = folders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			downloadInfo = (DownloadInfo) entry.getKey();
			shortcutInfo = (ShortcutInfo) entry.getValue();
			// Closes the stop-download confirmation when it was opened for this very download,
			// compared by reference.
			if ((pendingInfo == downloadInfo) && (activeDialog != null)) {
				activeDialog.dismiss();
			}
			// The shortcut takes the placeholder's container, screen and cell, so the installed
			// app lands where the download sat; a placeholder on screen 2 at cell (1, 3) moves a
			// shortcut stored elsewhere to screen 2, (1, 3) before the database update.
			if ((downloadInfo.container != shortcutInfo.container)
					|| (downloadInfo.screen != shortcutInfo.screen)
					|| (downloadInfo.cellX != shortcutInfo.cellX)
					|| (downloadInfo.cellY != shortcutInfo.cellY)) {
				Log.d("vivoLauncher", "before show the installed shortcutInfo we should rebound the position message "
								+ shortcutInfo.toString());
				shortcutInfo.container = downloadInfo.container;
				shortcutInfo.screen = downloadInfo.screen;
				shortcutInfo.cellX = downloadInfo.cellX;
				shortcutInfo.cellY = downloadInfo.cellY;
				Log.d("vivoLauncher", "after the reset the postion is " + shortcutInfo.toString());
			}
			Log.d("vivoLauncher", "the begin chage from downloadInfo to shortcutInfo is "
					+ shortcutInfo.toString());
			// Database first, then the view: classic mode swaps the icon in the workspace,
			// otherwise the all-apps layer does when present.
			LauncherModel.updateShortcutInDatabase(this, shortcutInfo, downloadInfo);
			if ((currentFragment instanceof ClassicLauncherFragment)) {
				((ClassicLauncherFragment) currentFragment).replaceItem(downloadInfo, shortcutInfo);
			} else if (allAppsLayer != null) {
				allAppsLayer.replaceItem(downloadInfo, shortcutInfo);
			}
		}
	}

	/**
	 * Each entry must be a DownloadInfo whose icon, if found, is a DownloadAppIcon, or the casts
	 * throw ClassCastException. Observers are unregistered, and a running download at status 1 is
	 * shown as status 7.
	 */
	@Override
	public final void bindAppsRemoved(ArrayList shortcuts) {

		Iterator itr = shortcuts.iterator();
		Log.d("vivoLauncher", "appstore has been killed.");
		while (itr.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) itr.next();
			ShortcutIcon shortcutIcon = findShortcutIcon(downloadInfo);
			DownloadAppIcon downloadAppIcon = null;
			if (shortcutIcon != null) {
				downloadAppIcon = (DownloadAppIcon) shortcutIcon;
			}
			if (downloadAppIcon != null) {
				if (downloadAppIcon.registered) {
					downloadAppIcon.unregisterObserver();
				}
				if (downloadInfo.status == 1) {
					downloadAppIcon.updateStatus(7);
				}
			}
		}
	}

	@Override
	public final void bindPackages(String[] packageNames) {

		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindPackages(packageNames);
		}
	}

	@Override
	public final void bindPagedItems(ArrayList items, int start, int end, HashMap animOffset) {

		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindPagedItems(items, start, end, animOffset);
		} else if ((currentFragment instanceof SceneLauncherFragment) && (allAppsLayer != null)) {
			// Scene mode gets its apps through bindShortcuts; a store download comes only here and
			// shows in all apps.
			ArrayList downloads = new ArrayList();
			// Bounds are clamped to the list size; with size 5, start 3 and end 10 positions 3 and
			// 4 are scanned. start must not exceed end after clamping, or subList throws.
			for (Object item : items.subList(Math.min(start, items.size()), Math.min(end, items.size()))) {
				if (item instanceof DownloadInfo) {
					downloads.add(item);
				}
			}
			allAppsLayer.addItems(downloads);
		}
	}

	/**
	 * The end of a bind pass cancels every registered dialog.
	 */
	@Override
	public final void finishBindings() {
		dismissShowingDialogs();
	}

	/**
	 * Classic mode marks its workspace as loading; scene mode unbinds the all-apps layer's apps
	 * before the new bind.
	 */
	@Override
	public final void bindWorkspaceStart() {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).markWorkspaceLoading();
		} else if ((currentFragment instanceof SceneLauncherFragment)) {
			if (allAppsLayer != null) {
				allAppsLayer.unbindApps();
			}
		}
	}

	/**
	 * Notification counts and missed calls are refreshed in either mode.
	 */
	@Override
	public final void bindHotseat() {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindHotseat();
		}
		NotificationNumObserver.refreshNotificationCountsIf(this, true);
		NotificationNumObserver.refreshMissedCalls(this);
	}

	/**
	 * A static call on ClassicLauncherFragment, made only while the classic fragment is current.
	 */
	@Override
	public final void bindWidgets(HashMap customWidgets) {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			ClassicLauncherFragment.bindWidgets(customWidgets);
		}
	}

	@Override
	public final void bindWorkspaceEnd() {
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).clearAllItems();
		}
	}

	/**
	 * Scene mode only: both lists go to the all-apps layer's bindApps.
	 */
	@Override
	public final void bindItemsRemoved(ArrayList infos, ArrayList sources) {

		if ((currentFragment instanceof SceneLauncherFragment)) {
			if (allAppsLayer != null) {
				allAppsLayer.bindApps(infos, sources);
			}
		}
	}

	/**
	 * Cancels any drag, then lets the controller drop one whose object is among the changed items,
	 * before the current mode's view is updated.
	 */
	@Override
	public final void bindItemsChanged(ArrayList shortcuts, boolean isInstall) {

		if (dragController.isDragActive()) {
			dragController.cancelDrag();
		}
		dragController.cancelIfDragObjectRemoved(shortcuts);
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			((ClassicLauncherFragment) currentFragment).bindItemsChanged(shortcuts, isInstall);
		} else if ((currentFragment instanceof SceneLauncherFragment)) {
			if (allAppsLayer != null) {
				allAppsLayer.removeItems(shortcuts, isInstall);
			}
		}
	}

	/**
	 * Refreshes a placeholder icon's data; nothing happens when no icon is found.
	 */
	@Override
	public final void bindItemAdded(DownloadInfo downloadInfo) {
		ShortcutIcon shortcutIcon = findShortcutIcon(downloadInfo);
		DownloadAppIcon downloadAppIcon = null;
		if (shortcutIcon != null) {
			downloadAppIcon = (DownloadAppIcon) shortcutIcon;
		}
		if (downloadAppIcon != null) {
			downloadAppIcon.refreshData();
		}
	}

	/**
	 * The status is stored on the info before the icon lookup, so it is kept even when no icon
	 * exists. Status 1 registers the icon's observer, 5, 6, 7, 8 and 9 unregister it, and 2 and 4
	 * leave it; each of these then updates the icon and notifies the info's callback, while any
	 * other status only sets the field.
	 */
	@Override
	public final void bindItemUpdated(DownloadInfo downloadInfo, int status) {
		downloadInfo.status = status;
		ShortcutIcon shortcutIcon = findShortcutIcon(downloadInfo);
		DownloadAppIcon downloadAppIcon = null;
		if (shortcutIcon != null) {
			downloadAppIcon = (DownloadAppIcon) shortcutIcon;
		}
		Log.d("vivoLauncher", "the info is " + downloadInfo.title2 + " status is " + status
				+ " downloadStutus is " + downloadInfo.downloadStatus + ", downloadAppIcon = "
				+ downloadAppIcon);
		if (downloadAppIcon == null) {
			return;
		}
		if (status == 1) {
			downloadAppIcon.registerObserver();
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if (status == 7) {
			downloadAppIcon.unregisterObserver();
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if (status == 4) {
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if (status == 2) {
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if (status == 5) {
			downloadAppIcon.unregisterObserver();
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if (status == 6) {
			downloadAppIcon.unregisterObserver();
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		} else if ((status == 8) || (status == 9)) {
			downloadAppIcon.unregisterObserver();
			downloadAppIcon.updateStatus(status);
			if (downloadInfo.callback != null) {
				downloadInfo.callback.onStatusChanged();
			}
		}
	}

	/**
	 * Makes the all-apps layer the scroll view, a drop target, a drag listener and the scroll
	 * handler; unbindDragTargets undoes each step and points scrolling back at dragLayer. Both end
	 * with a fragment hook.
	 */
	public final void rebindDragTargets() {
		dragController.setScrollView(allAppsLayer);
		dragController.addDropTarget(allAppsLayer);
		dragController.addDragListener(allAppsLayer);
		dragController.setScrollHandler(allAppsLayer);
		dragController.addScrollHandler(allAppsLayer);
		if (currentFragment != null) {
			currentFragment.handleBackPressed();
		}
	}

	public final void notifyFragmentResumed() {
		if (currentFragment != null) {
			currentFragment.handleLayoutChange();
		}
	}

	public final void unbindDragTargets() {
		this.dragController.setScrollView(this.dragLayer);
		this.dragController.removeDropTarget(this.allAppsLayer);
		this.dragController.removeDragListener(this.allAppsLayer);
		this.dragController.setScrollHandler(null);
		this.dragController.removeScrollHandler(this.allAppsLayer);
		if (this.currentFragment != null) {
			this.currentFragment.handleWorkspaceChange();
		}
	}

	/**
	 * Receivers live from attach to detach; receiversRegistered lets onDetachedFromWindow skip
	 * unregistering when they are absent.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction("action.vivo.unlock.device");
		filter.addAction("action.vivo.lock.device");
		filter.addAction("com.vivo.launcher.theme.changed");
		registerReceiver(screenStateReceiver, filter);
		IntentFilter closeDialogsFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(closeDialogReceiver, closeDialogsFilter);
		receiversRegistered = true;
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		Log.d("vivoLauncher", "Launcher onCreate");
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Read first, so the launch count, mode and first-launch flags are available to the steps
		// below.
		prefs = getSharedPreferences(LauncherApplication.getPrefsName(),
				Context.MODE_MULTI_PROCESS);
		// When another component is the preferred home, its package and class are saved into
		// system settings; nothing is written when this activity is the default or none is set.
		ComponentName defaultHome = getDefaultLauncher(this);
		String myPackageName = getComponentName().getPackageName();
		String myClassName = getComponentName().getClassName();
		String defaultHomePkgName = null;
		String defaultHomeClassName = null;
		if (defaultHome != null) {
			defaultHomePkgName = defaultHome.getPackageName();
			defaultHomeClassName = defaultHome.getClassName();
		}
		ConditionalLog.info(true, "vivoLauncher", "default launcher pkg = " + defaultHomePkgName
				+ ", cls = " + defaultHomeClassName);
		if ((defaultHomePkgName != null) && (defaultHomeClassName != null) && (myPackageName != null)
				&& (myClassName != null)
				&& (!(defaultHomePkgName.equals(myPackageName) && (defaultHomeClassName.equals(myClassName))))) {

			Settings.System.putString(getContentResolver(), "com.vivo.launcher.default.pkgname",
					defaultHomePkgName);
			Settings.System.putString(getContentResolver(), "com.vivo.launcher.default.clsname",
					defaultHomeClassName);
		}

		// Counted on every creation, recreations included; checkDefaultLauncherPrompt reads it at
		// the end.
		int launchCount = prefs.getInt("pref.vivo.launcher.launch_count", 0);
		prefs.edit().putInt("pref.vivo.launcher.launch_count", launchCount +1).commit();
		ContentResolver cr = getContentResolver();
		boolean launchScene = prefs.getBoolean("pref.vivo.launcher.launch_scene", true);
		firstLaunch = prefs.getBoolean("pref.vivo.launcher.first_launch", true);

		LauncherApplication app = (LauncherApplication) getApplication();
		// Hands this activity to the application, which returns the model; onDestroy hands null
		// back.
		model = app.attachLauncher(this);
		gridManager = app.getModelHelper();
		application = app;

		// Must follow the gridManager assignment, because a changed locale clears that cache.
		checkLocaleChange();
		setContentView(R.layout.launcher);

		fragmentManager = getFragmentManager();
		dragController = new DragController(this);
		// The drag layer doubles as the container that launchFragment replaces fragments in.
		fragmentContainerId = R.id.drag_layer;
		dragLayer = (DragLayer) findViewById(fragmentContainerId);
		dragLayer.setup(this, dragController);
		deleteDropTarget = (DeleteDropTarget) findViewById(R.id.delete_bar);
		deleteDropTarget.setLauncher(this);
		dragController.addDragListener(deleteDropTarget);

		PushSelfUpdate pushSelfUpdate = PushSelfUpdate.getInstance(this);
		pushSelfUpdate.pushSelfUpdate("launch");

		// super.onCreate has already restored any fragment; the classic tag is looked up first,
		// then the scene tag. The one found sets the mode preference and reloads the model, and
		// scene mode also gets a new all-apps layer.
		if (savedState != null) {
			Log.d("vivoLauncher", "restoreState: savedState=" + savedState);
			Fragment fragment = fragmentManager.findFragmentByTag("Fragment.Launcher");
			Log.d("vivoLauncher", "restoring and find ClassLaunche is " + fragment);
			if (fragment == null) {
				fragment = fragmentManager.findFragmentByTag("Fragment.Scene.Launcher");
				Log.d("vivoLauncher", "restoring and find SceneLaunche is " + fragment);
			}

			if ((fragment != null) && (fragment instanceof LauncherFragment)) {
				currentFragment = (LauncherFragment) fragment;
				if ((currentFragment instanceof ClassicLauncherFragment)) {
					prefs.edit().putBoolean("pref.vivo.launcher.launch_scene", false).commit();
					notifyModelFragmentChanged(false);
				} else if ((currentFragment instanceof SceneLauncherFragment)) {
					prefs.edit().putBoolean("pref.vivo.launcher.launch_scene", true).commit();
					inflateAllAppsLayer();
					notifyModelFragmentChanged(true);
				}
				// Marks that loading waits for onResume.
				restoredFromState = true;
			} else {
				currentFragment = null;
			}
		}
		// With no restored fragment the mode comes from the preference; the model is not notified
		// here because startLoaderImpl runs right after.
		if (currentFragment == null) {
			if (launchScene) {
				launchFragment("Fragment.Scene.Launcher", false, false);
			} else {
				launchFragment("Fragment.Launcher", false, false);
			}
		}
		// A restored fragment defers the loader to onResume.
		if (!restoredFromState) {
			model.startLoaderImpl(true, launchScene);
		}
		ListenerRegistry.getInstance().addListener(this);
		cr.registerContentObserver(Settings.System.getUriFor("vivo_launcher_scroll_type"), true,
				settingsObserver);
		cr.registerContentObserver(Settings.System.getUriFor("dynamic_icon_enable"), true,
				settingsObserver);
		cr.registerContentObserver(Settings.System.getUriFor("scroll_cycle"), true, settingsObserver);

		defaultLauncherChecker = new DefaultHomeManager(this);
		// On the first launch six system settings get default values and the flag is cleared in
		// both the preferences and the field, so later creations skip this.
		if (firstLaunch) {
			Settings.System.putInt(cr, "dynamic_icon_enable", 1);
			Settings.System.putInt(cr, "scroll_cycle", 0);
			Settings.System.putInt(cr, "desktop_wallpaper", 1);
			Settings.System.putInt(cr, "lock_screen_enable", 1);
			Settings.System.putInt(cr, "festival_wallpaper", 1);
			Settings.System.putInt(cr, "lock_screen_wallpaper", 1);
			if (prefs != null) {
				prefs.edit().putBoolean("pref.vivo.launcher.first_launch", false).commit();
			}
			firstLaunch = false;
		}
		checkDefaultLauncherPrompt();
	}

	/**
	 * Detaches from the application and lets go of views, the settings observer and the listener
	 * registration; receivers are handled in onDetachedFromWindow.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("vivoLauncher", "Launcher onDestroy ");
		LauncherApplication app = (LauncherApplication) getApplication();
		model.pauseLoader();
		app.attachLauncher(null);
		model.getAppIconCache().getDefaultDrawable();
		deleteDropTarget.setLauncher(null);
		dragLayer.removeAllViews();
		dragLayer.setup(null, null);
		getContentResolver().unregisterContentObserver(settingsObserver);
		ListenerRegistry.getInstance().removeListener(this);
		PushSelfUpdate.getInstance(this).cancelUpdate();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiversRegistered) {
			unregisterReceiver(screenStateReceiver);
			unregisterReceiver(closeDialogReceiver);
			receiversRegistered = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (currentFragment != null) {
			currentFragment.handleMenuItem(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * paused is read by isLoadingComplete; any drag in progress is cancelled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("vivoLauncher", "Launcher onPause");
		paused = true;
		dragController.cancelDrag();
		dragController.clearLastUpTime();
	}

	/**
	 * Groups 1 and 2 start hidden; classic mode leaves the answer to its fragment, scene mode
	 * shows group 1 only if prepareMenu accepts, and with no fragment the default result applies.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean prepared = true;

		ConditionalLog.info(true, "vivoLauncher", "onPrepareOptionsMenu");
		menu.setGroupVisible(1, false);
		menu.setGroupVisible(2, false);
		if ((currentFragment instanceof ClassicLauncherFragment)) {
			prepared = ((ClassicLauncherFragment) currentFragment).prepareOptionsMenu();
		} else if ((currentFragment instanceof SceneLauncherFragment)) {
			if (currentFragment.prepareMenu(menu)) {
				menu.setGroupVisible(1, true);
			} else {
				prepared = false;
			}
		} else {
			prepared = super.onPrepareOptionsMenu(menu);
		}
		return prepared;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("vivoLauncher", "Launcher onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Restarts loading when a restore or a callback while paused deferred it, reading the mode
	 * from preferences, then clears both flags. Notification counts and the settings view's
	 * default-launcher state are refreshed on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("vivoLauncher", "Launcher onResume");
		paused = false;
		if ((restoredFromState) || (loadOnResume)) {
			model.startLoaderImpl( true, prefs.getBoolean("pref.vivo.launcher.launch_scene", true));
			restoredFromState = false;
			loadOnResume = false;
		}
		NotificationNumObserver.refreshNotificationCounts(this);
		if (preferenceSettings != null) {
			preferenceSettings.refreshDefaultLauncherState();
		}
	}

	/**
	 * Pauses the loader across a configuration change; the returned TRUE is only a marker.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		model.pauseLoader();
		return Boolean.TRUE;
	}

	/**
	 * The static prepareLauncher runs on focus gain and loss alike, whenever a fragment exists.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (currentFragment != null) {
			LauncherFragment.prepareLauncher();
		}
	}

}
