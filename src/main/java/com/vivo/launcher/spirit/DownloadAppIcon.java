/*
 * Launcher icon for an app being downloaded or installed, whose label and progress bar follow a
 * numeric status code on its DownloadInfo. bindShortcut sets the label for the current status,
 * drives the bar through updateProgress and passes the item to the base class; onRefreshData
 * replays the status through updateStatus, which posts its UI work onto the view. A content
 * observer watches the download's row while the status is 1, and the registered flag keeps
 * registerObserver and unregisterObserver from acting twice. updateStatus, updateProgress and
 * registerObserver read appInfo, so bindShortcut must run first.
 */
package com.vivo.launcher.spirit;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.AppStoreDownloadUri;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;

public class DownloadAppIcon extends ShortcutIcon {

    static final String[] projection =
            new String[]{
                    "package_id",
                    "package_name",
                    "package_title",
                    "package_status",
                    "progress_amount",
                    "package_download_status",
            };

    /**
     * registerObserver appends a download id to this uri to get the one it watches.
     */
    public static final Uri downloadUri = AppStoreDownloadUri.DOWNLOADED_PACKAGE_URI;

    /**
     * Built once in the constructor and applied to the icon and notification background while
     * pressed.
     */
    private ColorFilter pressedColorFilter = null;
    public ProgressBar progressBar = null;
    DownloadInfo appInfo = null;

    /** Whether the download observer is registered. */
    public boolean registered = false;

    public String title = null;

    /**
     * Found in onFinishInflate; isHitBy forwards a drag only while this view is visible.
     */
    private ImageView folderIcon = null;

    /**
     * Its Handler belongs to the constructing thread, so the resolver delivers change callbacks on
     * that thread's looper.
     */
    ContentObserver observer = new DownloadStatusObserver(this, new Handler());

    public DownloadAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        // SRC_ATOP draws the color only over pixels the drawable already covers, so the tint keeps
        // the icon's outline.
        pressedColorFilter = new PorterDuffColorFilter(0x6f000000, PorterDuff.Mode.SRC_ATOP);

        // onFinishInflate runs after this constructor and keeps touchEnabled on.
        touchEnabled = true;
    }

    /**
    * update download icon status.
    * 
    * @param state download state
    */
    public final void updateStatus(int state) {

        // The state is stored before branching, so a later onRefreshData replays it even when a
        // branch returns early.
        appInfo.status = state;
        String uiDrawText = null;
        Context context = this.getContext();
        // State 2 posts HideIconTask with the installing label and returns before the shared title
        // update at the end.
        if (state == 2) {
            uiDrawText = context.getResources().getString(R.string.status_installing);
            appInfo.title = uiDrawText;
            Runnable hide = new HideIconTask(this, uiDrawText);
            post(hide);
            return;
        } else if (state == 1) {
            // Only state 1 starts watching the download row; the flag check just keeps
            // registerObserver's already-registered log quiet.
            uiDrawText = context.getResources().getString(R.string.status_downloading);
            if (!registered) {
                registerObserver();
            }
        } else if (state == 7) {
            uiDrawText = context.getResources().getString(R.string.status_waitting);
            if (registered) {
                unregisterObserver();
            }
        } else if ((state == 8)
                || (state == 9)) {
            uiDrawText = context.getResources().getString(R.string.status_purse);
            if (registered) {
                unregisterObserver();
            }
        } else if (state == 5) {
            uiDrawText = context.getResources().getString(R.string.status_installed_failed);
            if (registered) {
                unregisterObserver();
            }
        } else if (state == 6) {
            uiDrawText = context.getResources().getString(R.string.status_downloading_failded);
            if (registered) {
                unregisterObserver();
            }
        } else if (state == 4) {
            Log.d("vivoLauncher.DownloadingAppIcon", "installed succuss the " + appInfo.getPackageName2());
            if (registered) {
                unregisterObserver();
            }
        } else if (state == -1) {
            if (registered) {
                unregisterObserver();
            }
            uiDrawText = context.getResources().getString(R.string.status_waitting);
        }

        // Codes outside every branch, such as 0 or 3, also clear the title, post nothing and leave
        // the observer as it was.
        appInfo.title = uiDrawText;
        if (null != uiDrawText) {
            // View.post runs the label and state update later on the UI thread's queue.
            post(new UpdateProgressTask(this, uiDrawText, state));
        }
    }

    /**
     * initialize download progress.
     * 
     * @param state download state
     * @param progressAmount download progress
     * @param downloadStatus download error state
     */
    public final void updateProgress(final int state, final int progressAmount,
            final int downloadStatus) {

        Log.d("vivoLauncher.DownloadingAppIcon", "title is " + appInfo.title + "," + appInfo.title2 + " state is " + state
                + " progressAmount " + progressAmount + " downloadStatus id " + downloadStatus);

        // A finished status resets the bar to a determinate zero; a status neither finished nor
        // active leaves it untouched.
        if (DownloadContract.isStatusFinished(downloadStatus)) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
        } else if (DownloadContract.isStatusActive(downloadStatus)) {
            if (downloadStatus == DownloadContract.STATUS_PENDING) {
                // While pending, state 7 shows an empty determinate bar, state 9 an indeterminate
                // one, and any other state keeps the bar as it was.
                if (state == 7) {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(0);
                } else if (state == 9) {
                    progressBar.setIndeterminate(true);
                }
            } else {
                // Other active statuses show a positive amount directly, e.g. 40 leaves
                // indeterminate mode and sets 40; 0 or less switches to indeterminate, and the
                // mode checks skip changes that are already in place.
                if (progressAmount > 0) {
                    if (progressBar.isIndeterminate()) {
                        progressBar.setIndeterminate(false);
                    }
                    progressBar.setProgress(progressAmount);
                } else if (!progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(true);
                }
            }
        }
    }

    @Override
    public final void bindShortcut(Launcher launcher, ShortcutInfo info) {

        // Assigned first because registerObserver builds its uri from appInfo.downloadId.
        appInfo = (DownloadInfo) info;
        String uiDrawText = null;
        Context context = this.getContext();
        // These branches call register and unregister directly and rely on those methods' flag
        // checks; status 4 or an unlisted code keeps the current label and observer.
        if (appInfo.status == -1) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_waitting);
            setTitle(uiDrawText);
        } else if (appInfo.status == 1) {
            registerObserver();
            uiDrawText = context.getResources().getString(R.string.status_downloading);
            setTitle(uiDrawText);
        } else if (appInfo.status == 7) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_waitting);
            setTitle(uiDrawText);
        } else if ((appInfo.status == 8)
                || (appInfo.status == 9)) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_purse);
            setTitle(uiDrawText);
        } else if (appInfo.status == 6) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_downloading_failded);
            setTitle(uiDrawText);
        } else if (appInfo.status == 5) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_installed_failed);
            setTitle(uiDrawText);
        } else if (appInfo.status == 2) {
            unregisterObserver();
            uiDrawText = context.getResources().getString(R.string.status_installing);
            setTitle(uiDrawText);
        }
        updateProgress(appInfo.status, appInfo.progressAmount, appInfo.downloadStatus);
        setIconBitmap(appInfo.getIconBitmap());
        setNotificationNum(appInfo.notificationNum);
        this.setTag(appInfo);
        // Hidden after updateProgress, so status 2 shows no bar whatever its progress values.
        if (appInfo.status == 2) {
            progressBar.setVisibility(GONE);
        }
        bind(launcher, (ItemInfo) info);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable icon = iconView.getDrawable();
        Drawable label = notificationView.getBackground();
        // The pressed look needs both pressed state and touchLocked off; any other state restores
        // alpha 255 and removes the filter.
        if (isPressed() && !touchLocked) {
            icon.setColorFilter(pressedColorFilter);
            // 180 of 255 leaves the icon about 70 percent opaque.
            icon.setAlpha(180);
            label.setColorFilter(pressedColorFilter);
            label.setAlpha(180);
        } else {
            icon.setAlpha(255);
            icon.setColorFilter(null);
            label.setAlpha(255);
            label.setColorFilter(null);
        }
    }

    @Override
    protected final void onRefreshData() {
        // The icon is reloaded before the stored status is replayed, which refreshes the label and
        // observer registration.
        setIconBitmap(appInfo.getIconBitmap());
        updateStatus(appInfo.status);
    }

    /**
    * registered download status observer.
    */
    public final void registerObserver() {
        if (registered) {
            Log.d("vivoLauncher.DownloadingAppIcon", "the url is already registed !!");
            return;
        }

        // Id 42 gives downloadUri with a last path segment 42; notifyForDescendants true also
        // reports changes to uris below it.
        Uri registeStateUri =
                Uri.withAppendedPath(downloadUri, String.valueOf(appInfo.downloadId));
        Log.d("vivoLauncher.DownloadingAppIcon", "the registed is " + appInfo.title + ";downloaduri is " + registeStateUri);
        getContext().getContentResolver()
                .registerContentObserver(registeStateUri, true, observer);
        registered = true;
    }

    /**
    * unregistered download observer.
    */
    public final void unregisterObserver() {
        // bindShortcut calls this for most statuses without checking the flag itself, so a repeat
        // only logs and returns.
        if (!registered) {
            Log.d("vivoLauncher.DownloadingAppIcon", "the url is already unregisted !!");
            return;
        }
        getContext().getContentResolver().unregisterContentObserver(observer);
        Log.d("vivoLauncher.DownloadingAppIcon", "the " + appInfo.title + " is unregisteStateUri");
        registered = false;
    }

    /**
     * shortcut hit processing.
     * 
     * @return always true
     */
    @Override
    public final boolean isHitBy(DragObject object) {
        if (folderIcon.getVisibility() == View.VISIBLE) {
            launcher.forwardIconAction(object, this);
        }
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // progressBar stays null until this runs, so bindShortcut and updateProgress need an
        // inflated view.
        folderIcon = (ImageView) findViewById(R.id.app_folder_icon);
        progressBar = (ProgressBar) findViewById(R.id.download_progressbar);

        // A tap pauses or resumes the download, also where the icon can be dragged: touch stays
        // on, as the constructor set it.
        touchEnabled = true;
    }
}
