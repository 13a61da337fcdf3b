/*
 * Shows the detail screen for one app package: icon, title, size, version, download count,
 * introduction, screenshots, comments and recommendations, plus one download control. The
 * control's label and click action follow the package's numeric status. setAppInfo fills the views
 * and calls updatePackageStatus. That method works out the status from the installed package and
 * the appstore download table, then calls updateDownloadButton to restyle the control. onClick
 * reads the same status to start, toggle, install or launch, while onProgress and
 * DownloadManager's progress map feed percentages into the bar. Inflation must finish before
 * setAppInfo, and initLoader must run before loadDetail or any debounced click that posts through
 * the handler.
 */
package com.evmerel.appstore.ui.details;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.adapter.CommentListAdapter;
import com.evmerel.appstore.adapter.DownloadingItemAdapter;
import com.evmerel.appstore.adapter.RecommendGridSelectListener;
import com.evmerel.appstore.adapter.RecommendGridAdapter;
import com.evmerel.appstore.adapter.ScreenshotAdapter;
import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.OpenDownloadService;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.download.ProgressListener;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AppLogTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.ApkInstaller;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.AltListLoader;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.widget.HorizontalListView;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the download control, introduction, more-comments and report-bug
 * areas. It also receives taps from the recommendation grid through RecommendGridSelectListener,
 * and download progress from DownloadManager through ProgressListener.
 */
public class PackageFileDetailView extends LinearLayout implements
		View.OnClickListener, RecommendGridSelectListener, ProgressListener {
	LayoutInflater inflater = null;
	/**
	 * Created in initLoader on the main looper. It carries loader results and the delayed
	 * resetClickRunnable, so it stays null until initLoader has run.
	 */
	private FileDetailHandler handler = null;

	Context context = null;

	/**
	 * The package being shown. Nearly every method dereferences it, so setAppInfo must have stored
	 * a non-null value before status refreshes, loads or clicks happen.
	 */
	AppInfo appInfo = null;

	/**
	 * detailModel and exposureReporter are supplied together by initLoader and passed to every
	 * adapter and loader this view creates.
	 */
	LoaderThreadManager detailModel = null;
	HttpConnect exposureReporter = null;
	HttpConnect listReporter = null;

	private HorizontalListView screenshotGallery = null;
	ScreenshotAdapter screenshotAdapter = null;
	private CommentListView commentList = null;

	private AltListLoader detailLoader = null;
	/**
	 * Stored with requestUrl by setRequestParams; loadDetail sends nothing while either of them is
	 * null.
	 */
	private HashMap requestParams = null;

	ArrayList patchNameFirstParts = new ArrayList();
	ArrayList patchBaseVersions = new ArrayList();
	ArrayList patchNames = new ArrayList();
	ArrayList patchSizes = new ArrayList();
	ArrayList patchUrls = new ArrayList();
	ReloadClickListener reloadListener = null;
	private String requestUrl = null;

	String target = null;
	String remainingSizeText = null;

	/**
	 * Shared download service taken from LauncherApplication in init. This view registers as its
	 * progress listener there and unregisters in onDetachedFromWindow.
	 */
	private DownloadManager downloadManager = null;
	/**
	 * Maps a package name to an Integer percent; updatePackageStatus reads it to restore the bar
	 * for a partly finished download.
	 */
	private HashMap downloadProgressMap = null;
	private MobileDownloadDialog mobileDownloadDialog;

	int pendingStatus = -1;
	/**
	 * Debounce flag for the download, more-comments and report-bug taps. onClick clears it and
	 * schedules resetClickRunnable 800 ms later.
	 */
	boolean clickEnabled = true;
	private boolean isDownloading = false;
	/**
	 * Set after onClick asks for a download, so that repeated taps do not request it again.
	 * updateDownloadButton clears it for statuses 0, 3, 5 and 6, and the status 1 toggle clears it
	 * as well.
	 */
	boolean actionPending = false;
	/**
	 * hasFileUrl and hasSize are set by setAppInfo. For statuses 0, 3, 5 and 6 the control is
	 * enabled only when both are true.
	 */
	boolean hasFileUrl = false;
	boolean hasSize = false;
	boolean hasPackageName = false;
	boolean hasVersion = false;
	private boolean receiverRegistered = false;
	boolean detached = false;
	/**
	 * True while the introduction shows without a line limit; flipped by taps on introArea.
	 */
	private boolean introExpanded = false;

	View detailArea = null;
	ImageView iconView = null;
	ImageView tagView = null;
	TextView titleView = null;
	RatingBar ratingBar = null;
	TextView uploadDateView = null;
	TextView versionView = null;
	TextView sizeView = null;
	TextView patchSizeView = null;
	TextView downloadCountView = null;
	private LinearLayout introArea = null;
	TextView introView = null;
	ImageView openUpArrow = null;
	private LinearLayout moreCommentArea = null;
	private TextView headerText = null;
	private RelativeLayout reportBugArea = null;

	LinearLayout loadingArea = null;
	ProgressBar loadingProgress = null;
	TextView loadingText = null;
	private GridView recommendGrid = null;
	DetailRecommendGridView recommendView = null;
	private LinearLayout commentArea = null;
	private LinearLayout installArea = null;
	FrameLayout downloadControl = null;
	private ImageView downloadIcon = null;
	private TextView downloadProgressText = null;
	private ProgressBar downloadProgressBar = null;
	/**
	 * Posted through handler after each debounced tap. The earlier posting is removed first, so at
	 * most one is queued.
	 */
	private Runnable resetClickRunnable = new FileDetailRunnable(this);

	/**
	 * defs is accepted but not forwarded; the superclass receives only context and attrs.
	 */
	public PackageFileDetailView(Context context, AttributeSet attrs, int defs) {
		super(context, attrs);
		init(context);
	}

	public PackageFileDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public PackageFileDetailView(Context context) {
		this(context, null, 0);
		init(context);
	}

	/**
	 * Writes the hint text plus a rounded download count into textView, and hides the view for a
	 * count of zero. Counts below 100, negatives included, show a fixed "<100" through
	 * R.string.hundred_count. Larger counts keep only their leading digit: counted in plain units,
	 * in 10000s followed by R.string.thousand, or in 100000000s followed by R.string.million.
	 */
	final void showDownloadCount(int downloadCount, TextView textView) {
		// Made visible up front so the later branches need not repeat it; only the zero case hides
		// it again.
		textView.setVisibility(View.VISIBLE);
		long temp = 1;
		String strCount = String.valueOf(downloadCount);
		int countLength = strCount.length();
		Resources resources = context.getResources();
		if (downloadCount == 0) {
			textView.setVisibility(View.GONE);
		} else if (downloadCount < 100) {
			String val = "<100";
			textView.setText(textView.getHint()
					+ context.getResources().getString(
							R.string.hundred_count,val));
		} else if (downloadCount >= 100 && downloadCount < 10000) {
			// temp grows to 10^(digits-1), and the integer division then keeps only the leading
			// digit. For 2345, countLength is 4 and temp is 1000, so 2345 / 1000 * 1000 shows
			// 2000; 150 shows 100.
			long count = 10L;
			for (int i = 0; i < countLength - 1; i++) {
				temp = count * temp;
			}
			long roundedCount = (downloadCount / temp) * temp;
			textView.setText(textView.getHint()
					+ context.getResources().getString(
							R.string.download_count, roundedCount));
		} else if (downloadCount >= 10000 && downloadCount < 100000000) {
			/* 大于1万小于一亿 */
			temp = 1;
			// count grows to 10^(digits-1), so leadingDigit is the leading digit. The result is the count
			// in units of 10000, leading digit only. For example, 234567 gives leadingDigit 2. 234567 /
			// 10000 is 23, which has 2 digits, so the result is 2 * 10 = 20, followed by
			// R.string.thousand.
			long count = 10000;
			for (int i = 4; i < countLength - 1; i++) {
				count = count * 10L;
			}
			long leadingDigit = downloadCount / count;

			int i = String.valueOf(downloadCount / 10000).length();
			for (int j = 0; j < i - 1; j++) {
				temp = 10L * temp;
			}
			temp = leadingDigit * temp;
			String countText = String.valueOf(temp);
			countText = countText + resources.getString(R.string.thousand);

			textView.setText(textView.getHint()
					+ resources.getString(R.string.download_count, countText));
		} else if (downloadCount >= 100000000) {
			/* 大于一亿 */
			temp = 1;
			// Uses the same scheme as the 10000 branch, with 100000000 as the unit. For
			// 1234567890, countLength is 10, so count grows once to 1000000000 and leadingDigit is
			// 1. 1234567890 / 100000000 is 12, two digits, so temp becomes 10 and the text is "10"
			// plus R.string.million. For 345000000 both loops do nothing, giving "3".
			long count = 100000000L;
			for (int i = 8; i < countLength - 1; i++) {
				count = count * 10L;
			}
			long leadingDigit = downloadCount / count;
			int i = String.valueOf(downloadCount / 100000000).length();
			for (int j = 0; j < i - 1; j++) {
				temp = 10 * temp;
			}
			temp = temp * leadingDigit;
			String countText = String.valueOf(temp);
			countText = countText + resources.getString(R.string.million);
			textView.setText(textView.getHint()
					+ resources.getString(R.string.download_count, countText));
		}
	}

	/**
	 * Runs from the constructors, before any child view exists, so it only wires shared services.
	 * Registering with downloadManager here means onProgress can fire before setAppInfo, which is
	 * why onProgress checks appInfo for null.
	 */
	private void init(Context context) {
		this.context = context;
		reloadListener = new ReloadClickListener(this);
		screenshotAdapter = new ScreenshotAdapter(context);
		mobileDownloadDialog = new MobileDownloadDialog(this, (byte) 0);
		downloadManager = LauncherApplication.getInstance()
				.getDownloadService();
		downloadManager.addListener(this);
		downloadProgressMap = downloadManager.getProgressMap();
		isDownloading = false;
		actionPending = false;
	}

	/**
	 * Syncs the package status with the installed package and the appstore
	 * database, then refreshes the download button.
	 */
	final void updatePackageStatus() {
		// With a null or empty package name nothing happens, not even a button refresh.
		String packageName = appInfo.getPackageName();
		if (packageName != null && packageName.length() > 0) {
			String packageNameString = appInfo.getPackageName();
			PackageManager packageManager = this.context.getPackageManager();
			PackageInfo packageInfo = null;

			try {
				packageInfo = packageManager.getPackageInfo(
						packageNameString,
						0);
			} catch (PackageManager.NameNotFoundException nameNotFoundException) {
				Log.i("vivolauncher.PackageFileDetailView",
						(new StringBuilder())
								.append("setupPackageStatus, package ")
								.append(packageNameString)
								.append(" is not found").toString());
			}
			// Gives a first status from the device. A missing package gives 0, an installed
			// versionCode lower than the offered one gives 3, otherwise 4. For offered 12 and
			// installed 10 the status is 3; installed 12 or 13 gives 4.
			if (packageInfo == null) {
				appInfo.setStatus(0);
			} else if (appInfo.getVersionCode() > packageInfo.versionCode) {
				appInfo.setStatus(3);
			} else {
				appInfo.setStatus(4);
			}

			ContentResolver contentResolver = this.context
					.getContentResolver();
			// The appstore download table can override that first status. Only the first matching
			// row is read; with no row, the device-derived status stands.
			Cursor cursor = contentResolver.query(
					AppstoreUris.DOWNLOAD_URI,
					new String[] { "package_status" }, "package_name=?",
					new String[] { packageName }, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int status = cursor.getInt(0);
						// A stored 4 against a device status of 3 is rewritten to 3 in the table,
						// together with the offered versionCode.
						if (status == 4
								&& appInfo.getStatus() == 3) {
							ContentValues contentValues = new ContentValues();
							contentValues.put(
									"package_status",
									Integer.valueOf(3));
							contentValues.put(
									"package_version",
									Integer.valueOf(appInfo.getVersionCode()));
							contentResolver.update(
									AppstoreUris.DOWNLOAD_URI,
									contentValues, "package_name = ?",
									new String[] { packageName });
							status = 3;

						}

						// When the package is not installed, a stored 3 or 4 is reset to 0 in the
						// table.
						if (appInfo.getStatus() == 0) {
							if (status == 4
									|| status == 3) {
								ContentValues contentValues = new ContentValues();
								contentValues.put(
										"package_status",
										Integer.valueOf(0));
								contentResolver.update(
										AppstoreUris.DOWNLOAD_URI,
										contentValues, "package_name = ?",
										new String[] { packageName });
								status = 0;
							}
						}

						// A stored 2 becomes 4 once the installed versionCode equals the offered
						// one; a failed lookup leaves it at 2.
						if (status == 2) {
							PackageInfo packageInfo1;
							try {
								packageInfo1 = this.context
										.getPackageManager()
										.getPackageInfo(
												packageName,
												0);
							} catch (PackageManager.NameNotFoundException nameNotFoundException) {
								packageInfo1 = null;
								nameNotFoundException.printStackTrace();
							}
							if (packageInfo1 != null
									&& packageInfo1.versionCode == appInfo
											.getVersionCode()) {
								ContentValues contentValues = new ContentValues();
								contentValues.put(
										"package_status",
										Integer.valueOf(4));
								contentResolver.update(
										AppstoreUris.DOWNLOAD_URI,
										contentValues, "package_name = ?",
										new String[] { packageName });
								status = 4;
							}
						}

						// The table value, after the rewrites above, replaces the device-derived
						// status.
						appInfo.setStatus(status);
						// Restores the saved percent only for 0 through 99, so a value of 100
						// leaves the bar and text as they were.
						if (downloadProgressMap != null
								&& downloadProgressMap.size() > 0) {
							int n = ((Integer) downloadProgressMap
									.get(packageName));
							if (n >= 0 && n < 100) {
								downloadProgressBar.setProgress(n
										);
								downloadProgressText
										.setText((new StringBuilder(
												String.valueOf(n)))
												.append("%").toString());
							}
						}
					}
				}
			} catch (Exception exception) {
				// A failure while reading or updating closes the cursor and nulls it, so the close
				// below is skipped; the button refresh still runs.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			// Runs whether or not a table row existed, using whatever status appInfo now holds.
			updateDownloadButton();
		}
	}

	/**
	 * Updates the download button and progress views for the current package
	 * status.
	 */
	final void updateDownloadButton() {
		// A status outside 0 to 9 matches no branch and leaves every view unchanged.
		Resources resources = context.getResources();
		int packageStatus = appInfo.getStatus();
		// Status 1 leaves the progress text alone; onProgress writes the percent into it.
		if (packageStatus == 1) {
			isDownloading = true;
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_downloading));
			downloadControl.setEnabled(true);
			downloadProgressBar
					.setIndeterminate(false);
			downloadProgressBar.setVisibility(View.VISIBLE);
		} else if (packageStatus == 7) {
			isDownloading = true;
			downloadProgressText.setText(R.string.download_wait);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_continue));
			downloadControl.setEnabled(true);
			downloadProgressBar
					.setIndeterminate(false);
			downloadProgressBar.setVisibility(View.VISIBLE);
		} else if (packageStatus == 9
				|| packageStatus == 8) {
			isDownloading = true;
			downloadProgressText.setText(R.string.continue_label);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_continue));
			downloadControl.setEnabled(true);
			downloadProgressBar
					.setIndeterminate(false);
			downloadProgressBar.setVisibility(View.VISIBLE);
		} else if (packageStatus == 6) {
			actionPending = false;
			downloadProgressText.setText(R.string.download_app);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_continue));
			// Enabled only when setAppInfo found both a download URL and a positive size.
			if (hasFileUrl && hasSize) {
				downloadControl.setEnabled(true);
			} else {
				downloadControl.setEnabled(false);
			}
			downloadProgressBar.setVisibility(View.GONE);
		} else if (packageStatus == 2) {
			downloadProgressText.setText(R.string.install_label);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_open));
			downloadProgressBar.setVisibility(View.GONE);
			patchSizeView.setVisibility(View.GONE);
			downloadControl.setEnabled(true);
		} else if (packageStatus == 4) {
			isDownloading = true;
			downloadProgressText.setText(R.string.opened);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_open));
			downloadControl.setEnabled(true);
			downloadProgressBar.setVisibility(View.GONE);
			patchSizeView.setVisibility(View.GONE);
		} else if (packageStatus == 3) {
			isDownloading = true;
			actionPending = false;
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_continue));
			downloadControl.setEnabled(true);
			downloadControl.setFocusable(true);
			if (hasFileUrl && hasSize) {
				downloadControl.setEnabled(true);
			} else {
				downloadControl.setEnabled(false);
			}
			// A patch update is offered only when there is both a positive patch size and a patch
			// URL. In that case the full size is greyed and struck through, and patchSizeView
			// shows the patch size. Otherwise the plain update label is used and patchSizeView is
			// left as it was.
			if (appInfo.getPatchSize() > 0L && appInfo.getPatchUrl() != null) {
				downloadProgressText.setText(R.string.save_flow_update);
				sizeView.setTextColor(resources.getColor(R.color.bbk_secondary_text_dark));
				// setFlags replaces the whole flag set, which is why ANTI_ALIAS_FLAG is passed
				// again alongside the strike-through.
				sizeView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				patchSizeView.setText(SizeFormatter.formatByteSize(context,
						appInfo.getPatchSize()));
			} else {
				downloadProgressText.setText(R.string.package_update);
			}
			downloadProgressBar.setVisibility(View.GONE);
		} else if (packageStatus == 0) {
			actionPending = false;
			downloadProgressText.setText(R.string.download_app);
			downloadIcon.setBackgroundDrawable(resources
					.getDrawable(R.drawable.detail_app_continue));
			if (hasFileUrl && hasSize) {
				downloadControl.setEnabled(true);
			} else {
				downloadControl.setEnabled(false);
			}
			downloadProgressBar.setVisibility(View.GONE);
		} else if (packageStatus == 5) {
			isDownloading = true;
			actionPending = false;
			downloadProgressText.setText(R.string.install_label);
			if (hasFileUrl && hasSize) {
				downloadControl.setEnabled(true);
			} else {
				downloadControl.setEnabled(false);
			}
			downloadProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the apps recommended along with the current one.
	 */
	final void loadRecommendations() {
		// Needs appInfo from setAppInfo and detailModel and exposureReporter from initLoader. The
		// current app is marked as selected, and taps in the grid come back through
		// onItemSelected.
		recommendView.setAppInfo(appInfo);
		RecommendGridAdapter adapter = new RecommendGridAdapter(this,
				getContext(), detailModel, exposureReporter, recommendView,
				(int) appInfo.getCategory());
		adapter.setSelectedItem(appInfo);
		recommendView.setAdapter(adapter);
		adapter.setListener(this);
		HashMap param = new HashMap();
		param.put("package_name", appInfo.getPackageName());
		// A null target is sent as "local", the same default used for comments and bug reports.
		if (appInfo.getTarget() == null)
			param.put("target", "local");
		else
			param.put("target", appInfo.getTarget());
		adapter.load("http://appstore.example/app/rec", param);
	}

	/**
	 * Swaps the loading area for the detail and install areas.
	 */
	public final void showDetailContent() {
		detailArea.setVisibility(View.VISIBLE);
		loadingArea.setVisibility(View.GONE);
		installArea.setVisibility(View.VISIBLE);

		// Hides the more-comments link when fewer than 3 comments loaded. With no adapter yet, or
		// with 3 or more comments, its visibility is left unchanged.
		if (commentList.getAdapter() != null
				&& commentList.getAdapter().getCount() < 3) {
			moreCommentArea.setVisibility(View.GONE);
		}
	}

	/**
	 * The tapped app inherits this page's source page and is handed over through
	 * LauncherApplication.setStoreNetwork. The intent for PackageDetailAcitivity carries no
	 * extras.
	 */
	@Override
	public final void onItemSelected(AppInfo appInfo) {

		appInfo.getPosition();
		appInfo.setSourcePage(this.appInfo.getSourcePage());
		Context context = this.context;
		LauncherApplication.getInstance().setStoreNetwork(appInfo);
		Intent intent = new Intent();
		intent.setClass(this.context, PackageDetailAcitivity.class);
		this.context.startActivity(intent);
	}

	/**
	 * A handler on the main looper runs its messages on the UI thread. The context must be an
	 * Activity because of the cast passed to AltListLoader.
	 */
	public final void initLoader(LoaderThreadManager detailModel,
			HttpConnect exposureReporter) {
		this.exposureReporter = exposureReporter;
		this.detailModel = detailModel;
		handler = new FileDetailHandler(this, context.getMainLooper());
		detailLoader = new AltListLoader((Activity) context, handler,
				detailModel, exposureReporter);
	}

	/**
	 * Receives events for every package and ignores those for other packages. The bar follows
	 * percent whenever DownloadContract.isStatusInProgress accepts the status. The text changes
	 * only for status 192 while appInfo's status is 1, and a percent of 0 or below shows "0%".
	 * Exceptions are printed and never reach the caller.
	 */
	@Override
	public final void onProgress(String packageName, int status, int percent,
			long speed) {
		try {
			if (appInfo != null && appInfo.getPackageName().equals(packageName)) {
				appInfo.setDownloadSpeed(speed);
				boolean progressBarControlled = DownloadContract
						.isStatusInProgress(status);
				if (progressBarControlled) {
					downloadProgressBar.setIndeterminate(false);
					downloadProgressBar.setVisibility(View.VISIBLE);

					if (downloadProgressBar != null) {
						downloadProgressBar.setProgress(percent);
						if (status == 192) {
							int downLoadingStatus = appInfo.getStatus();
							if (downLoadingStatus == 1) {
								if (percent > 0) {
									downloadProgressText
											.setText((new StringBuilder(String
													.valueOf(String.valueOf(percent))))
													.append("%").toString());
								} else {
									downloadProgressText
											.setText((new StringBuilder(String
													.valueOf(String.valueOf(0))))
													.append("%").toString());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only stores the request; loadDetail sends it.
	 */
	public final void setRequestParams(String requestUrl, HashMap requestParams) {
		this.requestUrl = requestUrl;
		this.requestParams = requestParams;
	}

	/**
	 * Does nothing until initLoader has created detailLoader and setRequestParams has supplied
	 * both a URL and parameters.
	 */
	public final void loadDetail() {
		if (detailLoader == null)
			return;
		else {
			if (detailLoader != null && requestUrl != null
					&& requestParams != null)
				detailLoader.load(requestUrl, requestParams);
			return;
		}
	}

	/**
	 * Relies on the child views found in onFinishInflate. A null appInfo is stored but changes no
	 * view.
	 */
	public final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
		if (this.appInfo != null) {
			String iconUrl = this.appInfo.getIconUrl();
			// tagView is set only when an icon URL exists. Without a URL the default icon is shown
			// and the tag keeps whatever it held.
			if (iconUrl == null) {
				iconView.setImageResource(R.drawable.default_single_list_icon);
			} else {
				// An official value of 1 takes precedence over a "baidu" target.
				if (this.appInfo.getOfficial() == 1) {
					tagView.setImageResource(R.drawable.official_tag);
				} else if (this.appInfo.getTarget() != null
						&& this.appInfo.getTarget().equals("baidu")) {
					tagView.setImageResource(R.drawable.baidu_tag);
				} else {
					tagView.setImageDrawable(null);
				}
				ImageLoadTask task = new ImageLoadTask(iconUrl, iconView,
						context, 5);
				AsyncTaskUtils.executeTask(task);
			}
			titleView.setText(this.appInfo.getTitle());
			// These flags control enabling in updateDownloadButton, so they must be set before
			// updatePackageStatus runs below.
			if (this.appInfo.getDownloadUrl() == null)
				hasFileUrl = false;
			else
				hasFileUrl = true;
			if (this.appInfo.getSize() > 0.0F)
				hasSize = true;
			else
				hasSize = false;
			if (this.appInfo.getPackageName() == null)
				hasPackageName = false;
			else
				hasPackageName = true;
			if (this.appInfo.getVersionCode() < 0)
				hasVersion = false;
			else
				hasVersion = true;
			// A negative status skips the table sync and the button refresh, leaving the control
			// as inflated.
			if (this.appInfo.getStatus() >= 0)
				updatePackageStatus();
			if (this.appInfo.getDownloadCount() > 0)
				showDownloadCount(this.appInfo.getDownloadCount(),
						downloadCountView);
			if (this.appInfo.getSize() > 0L)
				sizeView.setText(SizeFormatter.formatByteSize(context,
						this.appInfo.getSize()));
			if (this.appInfo.getVersionName() != null)
				versionView.setText(this.context.getResources().getString(
						R.string.version, this.appInfo.getVersionName()));
			if (this.appInfo.getIntroduction() != null)
				introView.setText(this.appInfo.getIntroduction());
			// Comments are hidden for targets ending in "baidu" or "unknown" and shown for a null
			// target. Any other target leaves the comment area's visibility unchanged.
			target = this.appInfo.getTarget();
			if (target != null) {
				if (target.endsWith("baidu") || target.endsWith("unknown"))
					commentArea.setVisibility(View.GONE);
			} else {
				commentArea.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Sets up the comment list with small pages and no footer, then requests comments with the app
	 * id, a version pair and the target.
	 */
	public final void loadComments() {
		commentList.setAppInfo(appInfo);
		commentList.disableFooter();
		CommentListAdapter adapter = new CommentListAdapter(getContext(),
				detailModel, exposureReporter,
				commentList);
		adapter.useSmallPages();
		commentList.setAdapter(adapter);
		HashMap param = new HashMap();
		param.put("id", String.valueOf(appInfo.getId()));
		// The version pair is the installed package's when DeviceUtils finds one; otherwise the
		// offered version is sent.
		PackageInfo packageInfo = DeviceUtils.getPackageInfo(
				context, appInfo.getPackageName());
		if (packageInfo != null) {
			param.put("appversion", String.valueOf(packageInfo.versionName));
			param.put("appversioncode", String.valueOf(packageInfo.versionCode));
		} else {
			param.put("appversion", String.valueOf(appInfo.getVersionName()));
			param.put("appversioncode", String.valueOf(appInfo.getVersionCode()));
		}
		if (appInfo.getTarget() == null)
			param.put("target", "local");
		else
			param.put("target", appInfo.getTarget());
		adapter.reload("http://appstore.example/port/comments/",param);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// receiverRegistered stops repeated attaches from registering the receiver twice;
		// onDetachedFromWindow unregisters it and clears the flag.
		if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.vivo.launcher.appsotore"
							+ ".BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
			intentFilter
					.addAction("com.evmerel.appstore."
							+ "BaseListView.ACTION_PACKAGE_DELETE_DATA");
			context.registerReceiver(statusReceiver, intentFilter);
			receiverRegistered = true;
		}
		detached = false;
	}

	@Override
	public void onClick(View view) {
		// Every click, whatever the view, first reads this package's download row status, or -1
		// when there is no row; only the 7, 8 and 9 branch uses it. appInfo must already be set,
		// since its package name is read here.
		String packageName = appInfo.getPackageName();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		int downloadStatus = -1;
		cursor = contentResolver.query(DownloadContract.CONTENT_URI,
				new String[] { "status" }, "entity=?", new String[] {
						packageName, }, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				downloadStatus = cursor.getInt(0);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Taps are debounced. While clickEnabled is false the tap is dropped; each accepted tap
		// reschedules resetClickRunnable 800 ms out after removing any earlier posting.
		if (view == downloadControl) {
			if (!clickEnabled)
				return;
			clickEnabled = false;
			handler.removeCallbacks(resetClickRunnable);
			handler.postDelayed(resetClickRunnable, 800L);
			int packageStatus = appInfo.getStatus();
			int netType = NetworkUtils.getNetworkType(this.context);
			// Status 0 starts a new download unless this view has already asked for one.
			if (packageStatus == 0) {
				if (!actionPending) {
					// With netType 1, the download goes ahead only if the USE_MOBILE_DOWNLOAD
					// preference is true, which defaults to false. Otherwise mobileDownloadDialog
					// is shown, and nothing is started or disabled.
					if (netType == 1) {
						SharedPreferences sharedPreferences = this.context
								.getSharedPreferences(
										"com.vivo.launcher_preferences",
										Context.MODE_PRIVATE);
						boolean useMobileDownload = sharedPreferences
								.getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD",
												false);
						if (useMobileDownload) {
							// canStartDownload and the log task run only when startDownload
							// returns true, but the control is disabled and actionPending set
							// either way.
							if (DownloadingItemAdapter.startDownload(appInfo,
                                        context)) {
                                DownloadingItemAdapter.canStartDownload(appInfo,
                                        context);
                                // A target equal to "baidu" also queues a serial log task carrying
                                // the app id.
                                if (appInfo.getTarget() != null
                                        && appInfo.getTarget().equals("baidu")) {
                                    AppLogTask appLogTask = new AppLogTask(
                                            appInfo.getId(), context);
                                    AsyncTaskUtils.executeTaskSerial(appLogTask);
                                }
                            }

							downloadControl.setEnabled(false);
							downloadControl.clearFocus();
							actionPending = true;
						} else {
							mobileDownloadDialog
									.showMobileDownloadDialog();
						}
					} else {
						if (DownloadingItemAdapter.startDownload(appInfo,
								context)) {
							DownloadingItemAdapter.canStartDownload(appInfo,
									context);
							if (appInfo.getTarget() != null
									&& appInfo.getTarget().equals("baidu")) {
								BaiduLogTask baiduLogTask = new BaiduLogTask(
										this, appInfo.getId());
								AsyncTaskUtils.executeTaskSerial(baiduLogTask);
							}
						}

						downloadControl.setEnabled(false);
						downloadControl.clearFocus();
						actionPending = true;
					}
				}
			} else if (packageStatus == 1) {
				if (appInfo.getDownloadId() >= 0L) {
					Cursor cursor1 = contentResolver
							.query(DownloadContract.CONTENT_URI,
									new String[] { "_id" }, "entity=?",
									new String[] { appInfo.getPackageName(), },
									null);
					if (cursor1 != null) {
						try {
							if (cursor1.getCount() > 0) {
								cursor1.moveToFirst();
								long rowId = cursor1
										.getLong(0);
								Uri uri = Uri.withAppendedPath(
										DownloadContract.CONTENT_URI,
										String.valueOf(rowId));
								DownloadingItemAdapter.toggleControl(uri, this.context);
								actionPending = false;
								updateDownloadButton();
							}
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
					}
				}
			} else if (packageStatus == 7
					|| packageStatus == 9
					|| packageStatus == 8) {
				cursor = contentResolver.query(DownloadContract.CONTENT_URI,
						new String[] { "_id" }, "entity=?",
						new String[] { appInfo.getPackageName(), },
						null);
				if (cursor != null) {
					try {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							long rowId = cursor.getLong(0);
							Uri uri = Uri.withAppendedPath(
									DownloadContract.CONTENT_URI,
									String.valueOf(rowId));

							if (downloadStatus == 190) {
								DownloadingItemAdapter.togglePauseResume(uri, this.context);
								downloadProgressBar.setProgress(0);
							} else {
								DownloadingItemAdapter.toggleControl(uri, this.context);
							}
						}
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			} else if (packageStatus == 6) {
				if (!actionPending) {
					if (DownloadingItemAdapter.startDownload(appInfo,
                            context)) {
                        DownloadingItemAdapter.canStartDownload(appInfo,
                                context);
                    }

					Cursor cursor1 = this.context
							.getContentResolver()
							.query(AppstoreUris.DOWNLOAD_URI,
									new String[] { "_id" },
									"package_name=?",
									new String[] { appInfo.getPackageName(), },
									null);
					int id = 0;
					if (cursor1 != null) {
						try {
							if (cursor1.getCount() > 0) {
								cursor1.moveToFirst();
								id = cursor1.getInt(0);
								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								notificationManager.cancel(id);
							}
						} finally {
							cursor1.close();
						}
					}
					downloadControl.setEnabled(false);
					downloadControl.clearFocus();
					actionPending = true;
				}
			} else if (packageStatus == 5) {
				Intent intent;
				String filePath;
				int rowId;
				// Looks up the stored package file path and row id in the appstore table, using
				// null and 0 when no row matches.
				Cursor cursor1 = this.context
						.getContentResolver()
						.query(AppstoreUris.DOWNLOAD_URI,
								new String[] { "package_file_path", "_id" },
								"package_name = ?",
								new String[] { packageName, }, null);
				try {
					if (cursor1.getCount() != 0) {
						cursor1.moveToFirst();
						filePath = cursor1.getString(0);
						rowId = cursor1.getInt(1);
					} else {
						Log.e("vivolauncher.PackageFileDetailView",
								"install package installed failed, but can't find it's information in appstore's database");
						filePath = null;
						rowId = 0;
					}
				} finally {
					if (cursor1 != null) {
						cursor1.close();
					}
				}
				// 1 when the stored file exists and parses as an APK, and 0 otherwise. An
				// unparsable file is deleted first.
				int fileValid = 0;
				if (filePath != null && filePath.length() != 0) {
					File file = new File(filePath);
					if (file.exists()) {
						PackageManager pm = context.getPackageManager();
						PackageInfo pi = pm.getPackageArchiveInfo(filePath,
								0);
						if (pi == null) {
							file.delete();
							Log.e("vivolauncher.PackageFileDetailView",
									"install package installed failed, but the package file is broken");
							fileValid = 0;
						} else {
							fileValid = 1;
						}
					} else {
						Log.e("vivolauncher.PackageFileDetailView",
								"install package installed failed, but can not find the package file");
						fileValid = 0;
					}

				} else {
					Log.e("vivolauncher.PackageFileDetailView",
							"install package installed failed, but the package file path is null");
					fileValid = 0;
				}
				// A valid file is sent to OpenDownloadService under the INSTALL_FAILED_PACKAGE
				// action, with the package name as an extra; the control stays disabled meanwhile.
				if (fileValid != 0) {
					downloadControl.setEnabled(false);
					downloadControl.clearFocus();
					intent = new Intent(
							"com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE");
					intent.putExtra(
							"com.evmerel.appstore.ExtraKey_FAILED_PACKAGE_NAME",
							appInfo.getPackageName());
					intent.setClass(this.context,
							OpenDownloadService.class);
					context.startService(intent);
				} else {
					// For an invalid file, the R.string.redownload_broken_package toast is shown.
					// Unless a download is already pending, the package is requested again and the
					// notification numbered rowId is cancelled.
					Toast.makeText(context,
							R.string.redownload_broken_package,
							Toast.LENGTH_SHORT).show();
					if (!actionPending) {
						if (DownloadingItemAdapter.startDownload(appInfo,
                                context)) {
                            DownloadingItemAdapter.canStartDownload(appInfo,
                                    context);
                        }

						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(rowId);
						downloadControl.setEnabled(false);
						downloadControl.clearFocus();
						actionPending = true;
					}
				}
			} else if (packageStatus == 3) {
				if (!actionPending) {
					if (netType == 1) {
						SharedPreferences sharedPreferences = this.context
								.getSharedPreferences(
										"com.vivo.launcher_preferences",
										Context.MODE_PRIVATE);
						boolean useMobileDownload = sharedPreferences
								.getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD",
												false);
						if (useMobileDownload) {
							if (DownloadingItemAdapter.startDownload(appInfo,
                                    context)) {
                                DownloadingItemAdapter.canStartDownload(appInfo,
                                        context);
                            }
							downloadControl.setEnabled(false);
							downloadControl.clearFocus();
							actionPending = true;
						} else {
							mobileDownloadDialog
									.showMobileDownloadDialog();
						}
					} else {
						if (DownloadingItemAdapter.startDownload(appInfo,
								context)) {
                            DownloadingItemAdapter.canStartDownload(appInfo,
                                    context);
                        }
						downloadControl.setEnabled(false);
						downloadControl.clearFocus();
						actionPending = true;
					}
				}
			} else if (packageStatus == 4) {
				// A package without a launch intent shows R.string.cannot_open_app instead of
				// starting anything.
				Intent intent = new Intent();
				intent = context.getPackageManager()
						.getLaunchIntentForPackage(appInfo.getPackageName());
				if (intent != null) {
					context.startActivity(intent);
				} else {
					Resources resources = this.context.getResources();
					String notification = resources
							.getString(R.string.cannot_open_app);
					Toast.makeText(this.context, notification,
							Toast.LENGTH_LONG).show();
				}
			} else if (packageStatus == 2) {
				ApkInstaller.openApkByPackage(appInfo
						.getPackageName(), context);
			}
		} else if (view == introArea) {
			// Switches between no line limit and a 4-line cap, and swaps the arrow drawable to
			// match.
			if (!introExpanded) {
				introView.setSingleLine(false);
				openUpArrow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pull_back_arrow));
				introExpanded = true;
			} else {
				introView.setMaxLines(4);
				openUpArrow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.open_up_arrow));
				introExpanded = false;
			}
		} else if (view == moreCommentArea) {
			// Passes appInfo to the comment screen through LauncherApplication.setStoreNetwork
			// rather than intent extras; the click reset is scheduled after the activity starts.
			if (!clickEnabled)
				return;
			clickEnabled = false;
			Context context = this.context;

			LauncherApplication.getInstance().setStoreNetwork(appInfo);
			Intent intent = new Intent();
			intent.setClass(this.context, CommentListActivity.class);
			this.context.startActivity(intent);
			handler.removeCallbacks(resetClickRunnable);
			handler.postDelayed(resetClickRunnable, 800L);
		} else if (view == reportBugArea && clickEnabled) {
			clickEnabled = false;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this.context, ReportBugActivity.class);
			intent.putExtra(ReportBugActivity.packageIdKey,
					appInfo.getId());
			if (appInfo.getTarget() == null) {
				intent.putExtra("target", "local");
			} else {
				intent.putExtra("target", appInfo.getTarget());
			}
			this.context.startActivity(intent);
			handler.removeCallbacks(resetClickRunnable);
			handler.postDelayed(resetClickRunnable, 800L);
		}

	}

	/**
	 * Undoes the receiver registration from onAttachedToWindow and the listener registration from
	 * init. A later reattach registers the receiver again but not the download listener.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		if (receiverRegistered) {
			context.unregisterReceiver(statusReceiver);
			receiverRegistered = false;
		}
		if (downloadManager != null)
			downloadManager.removeListener(this);
	}

	/**
	 * Built during field initialization, so it already exists when onAttachedToWindow first
	 * registers it for the status-changed and delete-data actions.
	 */
	private BroadcastReceiver statusReceiver = new DetailViewStatusReceiver(this);

	/**
	 * Finds every child view and wires the click listeners; setAppInfo, updateDownloadButton and
	 * onProgress all use these fields. The detail area starts hidden and the loading area visible
	 * until showDetailContent swaps them.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater = LayoutInflater.from(this.getContext());
		detailArea = findViewById(R.id.package_detail);
		detailArea.setVisibility(View.GONE);
		iconView = (ImageView) findViewById(R.id.package_detail_icon);
		tagView = (ImageView) findViewById(R.id.tag);
		titleView = (TextView) findViewById(R.id.package_detail_title);
		ratingBar = (RatingBar) findViewById(R.id.package_detail_ratingbar);
		// The rating bar is display-only.
		ratingBar.setEnabled(false);
		sizeView = (TextView) findViewById(R.id.package_detail_size);
		patchSizeView = (TextView) findViewById(R.id.package_patch_size);
		downloadCountView = (TextView) findViewById(R.id.detail_download_count);
		loadingArea = (LinearLayout) findViewById(R.id.loading);
		loadingArea.setVisibility(View.VISIBLE);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		loadingText = (TextView) findViewById(R.id.loading_textview);
		installArea = (LinearLayout) findViewById(R.id.package_install_area);
		downloadControl = (FrameLayout) findViewById(R.id.download_control);
		downloadIcon = (ImageView) findViewById(R.id.download_icon);
		downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
		downloadProgressBar = (ProgressBar) findViewById(R.id.package_download_progress);
		downloadControl.setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.package_detail_version);
		uploadDateView = (TextView) findViewById(R.id.package_detail_upload_date);
		introArea = (LinearLayout) findViewById(R.id.detail_introduction_area);
		introView = (TextView) findViewById(R.id.package_detail_introduction);
		openUpArrow = (ImageView) findViewById(R.id.open_up);
		openUpArrow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.open_up_arrow));
		introArea.setOnClickListener(this);
		commentArea = (LinearLayout) findViewById(R.id.comment_area);
		LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// The comment list is inflated from its own layout with no parent, then added to
		// comment_layout in code at full width with wrapped height.
		commentList = (CommentListView) inflater.inflate(
				R.layout.list_view_in_scroll_view, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		commentLayout.addView(commentList, layoutParams);
		reportBugArea = (RelativeLayout) findViewById(R.id.package_detail_report_bug);
		reportBugArea.setClickable(true);
		reportBugArea.setOnClickListener(this);
		recommendView = (DetailRecommendGridView) findViewById(R.id.recommend_view);
		moreCommentArea = (LinearLayout) findViewById(R.id.more_comment);
		moreCommentArea.setOnClickListener(this);
		screenshotGallery = (HorizontalListView) findViewById(R.id.screenshot_gallery_listview);
		// screenshotAdapter comes from init, which runs in the constructor before inflation
		// finishes, so it is already set here.
		screenshotGallery.setScreenshotAdapter(screenshotAdapter);
	}

}
