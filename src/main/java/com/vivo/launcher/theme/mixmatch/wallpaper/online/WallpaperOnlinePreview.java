/*
 * Shows a swipeable preview of one online wallpaper list taken from the launching intent, and
 * drives the view, download, apply and delete actions for the item on screen. onCreate reads type,
 * pos and the serialized list, gives an OnlinePreviewAdapter to the ViewPager, and routes three
 * VivoMarkupView buttons into onClick through the ids it assigns them. The adapter reports back
 * through onBitmapLoaded, onLoadFailed and onRefresh, and those callbacks set which buttons show.
 * DownloadReceiver, PreviewObserver and PreviewHandler are each built with this activity.
 * currentItem, loaded and applyPending are the state the callbacks, the buttons and the apply
 * methods share.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.FullScreenPaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.DownloadTracker;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;
import com.vivo.launcher.widget.VivoMarkupView;
import com.vivo.launcher.widget.VivoProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperOnlinePreview extends VivoActivity implements View.OnClickListener, OnlinePreviewListener {
    private final String tag = "WallpaperOnlinePreview";
    private Intent intent = null;
    /**
     * Defaults to 1 and is replaced from the intent. A value of 1 selects the lock-screen title
     * and any other value the wallpaper title. It is also passed to getWallpaperDir and to the
     * full-screen intent.
     */
    int type = 1;
    /**
     * Index into wallpapers of the item shown first. It must be a valid index, because onCreate
     * reads the list at it directly.
     */
    int pos = 0;
    /**
     * Set once in onCreate from wallpapers at pos. The button handlers and apply methods
     * dereference it, so they assume onCreate got past the empty-list exit.
     */
    WallpaperItem currentItem = null;
    ArrayList wallpapers = new ArrayList();
    String currentPath = "";
    private VivoMarkupView markupView = null;
    Button viewButton = null;
    Button applyButton = null;
    Button deleteButton = null;
    private ViewPager viewPager = null;
    OnlinePreviewAdapter pagerAdapter = null;
    /**
     * onCreate assigns these ids to the buttons: ACTION_VIEW to viewButton, ACTION_SAVE to
     * applyButton and ACTION_APPLY to deleteButton. onClick switches on them, so the three values
     * must stay distinct.
     */
    private final int ACTION_VIEW = 1;
    private final int ACTION_SAVE = 2;
    private final int ACTION_APPLY = 3;
    VivoProgressDialog progressDialog = null;
    DownloadTracker downloader = null;
    LockScreenManager wallpaperStore = null;
    /**
     * Stays false until the first onBitmapLoaded, so onRefresh opens the full-screen view only
     * after an image has been bound.
     */
    boolean loaded = false;
    /**
     * While this is true, showDownloadProgress leaves the buttons untouched. onClick clears it
     * before starting a download.
     */
    boolean applyPending = false;
    private final int MSG_REFRESH = 10001;
    Handler handler = new PreviewHandler(this);
    private BroadcastReceiver mediaReceiver = new DownloadReceiver(this);
    private ContentObserver mediaObserver = new PreviewObserver(this,
            new Handler());

    /**
     * Progress 42, for example, hides the side buttons and sets the centre button to the
     * downloading label followed by two spaces and "42%", disabled.
     */
    void showDownloadProgress(int progress) {
        if (!applyPending) {
            viewButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            applyButton.setText(getResources().getString(
                    R.string.wallpaper_downloading)
                    + "  " + progress + "%");
            applyButton.setEnabled(false);
        }
    }

    /**
     * The item id is saved only after copyFileToLock returns. On an IOException the previously
     * saved id stays and no refresh is sent.
     */
    void applyLockscreen(String path) {
        try {
            LockScreenManager.copyFileToLock(path);
            currentPath = currentItem.getId();
            WallpaperUtils.saveApplyLock(this, currentPath);
            // Clearing any queued refresh before sending means two quick applies leave only one
            // MSG_REFRESH pending.
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessage(MSG_REFRESH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the file into WallpaperManager and closes the stream in finally even when setStream
     * throws. The item id is saved and a refresh posted only on success. A missing file or an IO
     * failure is printed and leaves the stored id unchanged.
     */
    void applyWallpaper(String path) {
        try {
            FileInputStream in = new FileInputStream(new File(path));
            try {
                ((WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE))
                        .setStream(in);
            } finally {
                in.close();
            }
            currentPath = currentItem.getId();
            WallpaperUtils.saveApplyWall(this, currentPath);
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessage(MSG_REFRESH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openFullScreen() {
        long lastView = WallpaperUtils.getViewTime(this);
        long now = System.currentTimeMillis();
        // The time is stored before the check, so every tap, ignored or not, restarts the window.
        // For example, taps at 0, 400 and 800 ms open only the first, because each later gap is
        // 400 ms.
        WallpaperUtils.saveViewTime(this, now);
        // Ignore taps that come within 500 ms of the previous one
        if ((now - lastView) >= 500) {
            Intent intent = new Intent(this, FullScreenPaper.class);
            // Sends pos -1 with the item id and type instead of a list index.
            intent.putExtra("pos", -1);
            intent.putExtra("id", currentItem.getId());
            intent.putExtra("type", type);
            startActivity(intent);
            overridePendingTransition(R.anim.wallpaper_fullscreen_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * Leaves only the centre button visible, disabled, with the no-data text.
     */
    @Override
    public final void onLoadFailed() {
        viewButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setEnabled(false);
        applyButton.setText(R.string.wallpaper_nodata);
    }

    @Override
    public final void onRefresh() {
        if (loaded) {
            openFullScreen();
        }
    }

    /**
     * Chooses one of three button layouts. A downloaded item shows view, apply and delete. An item
     * DownloadTracker reports as downloading shows a disabled downloading label. Otherwise view
     * shows and the right button reads download while the centre button is hidden. loaded is set
     * in every case.
     */
    @Override
    public final void onBitmapLoaded() {
        WallpaperLog.log(tag, "updateUI");
        if (currentItem.isDownloaded()) {
            viewButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setEnabled(true);
            applyButton.setText(R.string.wallpaper_apply);
            deleteButton.setText(R.string.wallpaper_delete);
        } else {
            if (downloader.isDownloading(currentItem)) {
                viewButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setEnabled(false);
                applyButton.setText(R.string.wallpaper_downloading);
            } else {
                viewButton.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText(R.string.wallpaper_download);
            }
        }
        loaded = true;
    }

    @Override
    public void onClick(View v) {
        // The ids come from onCreate, so the centre button arrives here as ACTION_SAVE and the
        // right button as ACTION_APPLY.
        switch (v.getId()) {
            case ACTION_VIEW:
                openFullScreen();
                break;
            case ACTION_SAVE:
                String lineImagePath = "";
                if (currentItem != null) {
                    String dir = WallpaperUtils.getWallpaperDir(type);
                    // The path is the type's directory plus the item id plus ".jpg". It stays
                    // empty only when currentItem is null, and then the activity finishes.
                    lineImagePath = dir + currentItem.getId() + ".jpg";
                }
                if (lineImagePath == null || lineImagePath.equals("")) {
                    finish();
                    return;
                }
                // The progress dialog stays up while ApplyThread works on the path on its own
                // thread. onDestroy dismisses it if it is still showing.
                progressDialog = new VivoProgressDialog(this);
                progressDialog.setMessage(getString(R.string.wallpaper_save));
                progressDialog.show();
                new ApplyThread(this, lineImagePath).start();
                break;
            case ACTION_APPLY:
                // A downloaded item whose file has gone is marked not downloaded and the screen
                // closes. Otherwise a delete dialog opens with a DeleteClickListener that holds
                // the file and its directory.
                if (currentItem.isDownloaded()) {
                    String dir = WallpaperUtils.getWallpaperDir(type);
                    File f = new File(dir + currentItem.getId() + ".jpg");
                    if (!f.exists()) {
                        currentItem.setDownloaded(false);
                        finish();
                    } else {
                        WallpaperUtils.showDeleteDialog(this,
                                new DeleteClickListener(this, f, dir));
                    }
                } else {
                    applyPending = false;
                    // Three checks run in order: hasLockTheme, mounted storage, then free space.
                    // Each failure shows its own toast, and only when all three pass does the
                    // download start.
                    if (WallpaperUtils.hasLockTheme(this)) {
                        if (WallpaperUtils.isStorageMounted()) {
                            if (WallpaperUtils.hasSpaceForDownload()) {
                                viewButton.setVisibility(View.GONE);
                                deleteButton.setVisibility(View.GONE);
                                applyButton.setVisibility(View.VISIBLE);
                                applyButton.setEnabled(false);
                                applyButton.setText(getResources().getString(
                                        R.string.wallpaper_downloading)
                                        + "  0%");
                                WallpaperLog.log(tag, "start download");
                                // Deleting the temp file, flagging the item and starting the
                                // download run under this activity's monitor, as one step against
                                // other code synchronized on it.
                                synchronized (this) {
                                    WallpaperUtils.deleteTempFile(type,
                                            currentItem.getId());
                                    currentItem.setDownloading(true);
                                    downloader.startDownload(currentItem, type);
                                }
                            } else {
                                WallpaperUtils.showToast(this,
                                        R.string.wallpaper_no_space);
                            }
                        } else {
                            WallpaperUtils.showToast(this,
                                    R.string.wallpaper_no_sdcard);
                        }
                    } else {
                        WallpaperUtils.showToast(this,
                                R.string.wallpaper_network_err);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.wallpaper_preview);
        intent = getIntent();
        type = intent.getIntExtra("type", 1);
        pos = intent.getIntExtra("pos", 0);
        wallpapers = (ArrayList) intent.getExtras().getSerializable("data");
        // A null or empty list finishes before any receiver is registered. That is why onDestroy
        // tolerates unregistering receivers that were never registered.
        if (wallpapers == null || wallpapers.size() == 0) {
            finish();
            return;
        } else {
            setLeftText("");
            currentItem = (WallpaperItem) wallpapers.get(pos);
            downloader = DownloadTracker.getInstance(this);
            wallpaperStore = LockScreenManager.getInstance(this);
            setTitleText(getString((type == 1 ? R.string.wallpaper_online_title_lock
                    : R.string.wallpaper_online_title_wall)));

            viewPager = (ViewPager) findViewById(R.id.wallpaper_viewpaper);
            pagerAdapter = new OnlinePreviewAdapter(this, type, pos, wallpapers);
            pagerAdapter.setListener(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new PreviewPageListener(this));
            // Passing false jumps straight to pos without a scroll animation.
            viewPager.setCurrentItem(pos, false);
            markupView = (VivoMarkupView) findViewById(R.id.markupView);
            markupView.setVisibility(View.VISIBLE);
            markupView.showThreeButtons();
            viewButton = markupView.getLeftButton();
            viewButton.setId(ACTION_VIEW);
            viewButton.setOnClickListener(this);
            viewButton.setText(R.string.wallpaper_view);
            applyButton = markupView.getCenter1Button();
            applyButton.setId(ACTION_SAVE);
            applyButton.setOnClickListener(this);
            deleteButton = markupView.getRightButton();
            deleteButton.setId(ACTION_APPLY);
            deleteButton.setOnClickListener(this);
            // Sets the initial buttons before any bitmap arrives. An item not yet downloaded shows
            // only a disabled loading label until onBitmapLoaded runs.
            if (currentItem.isDownloaded()) {
                applyButton.setText(R.string.wallpaper_apply);
                deleteButton.setText(R.string.wallpaper_delete);
            } else {
                viewButton.setVisibility(View.GONE);
                applyButton.setText(R.string.wallpaper_loading);
                applyButton.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            }
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.vivo.launcher.action.download_success");
            intentfilter.addAction("com.vivo.launcher.action.download_fail");
            intentfilter.addAction("com.vivo.launcher.action.download_pause");
            // The same receiver is registered twice. A filter with a data scheme matches only
            // intents carrying data of that scheme, so the data-less download actions need their
            // own filter apart from the file-scheme media events.
            registerReceiver(mediaReceiver, intentfilter);
            IntentFilter intentfilter1 = new IntentFilter();
            intentfilter1.addAction(Intent.ACTION_MEDIA_EJECT);
            intentfilter1.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentfilter1.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            intentfilter1.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentfilter1.addAction(Intent.ACTION_MEDIA_SHARED);
            intentfilter1.addDataScheme("file");
            registerReceiver(mediaReceiver, intentfilter1);
            // Passing true also delivers changes on URIs below DownloadTracker.CONTENT_URI.
            getContentResolver().registerContentObserver(
                    DownloadTracker.CONTENT_URI, true, mediaObserver);
            return;
        }
    }

    /**
     * Each unregister call is wrapped because Android throws IllegalArgumentException for a
     * receiver or observer that is not registered, as after the early finish in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.cancelAllLoads();
        }
        try {
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            getContentResolver().unregisterContentObserver(mediaObserver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * A restored instance is always closed right away, and any exception from restoring the view
     * state is swallowed first.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        WallpaperLog.log(tag, "WallpaperOnlinePreview onRestoreInstanceState()");
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WallpaperLog.log(tag, "onResume");
    }
}
