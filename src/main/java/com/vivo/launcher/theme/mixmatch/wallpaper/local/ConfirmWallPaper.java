/*
 * Preview-and-confirm screen for local lock screen pictures (type 1) or desktop wallpapers (any
 * other type). It uses a ViewPager in which position 0 is the built-in default and any position p
 * above 0 maps to mItems entry p - 1. onCreate reads the type and start position from the
 * launching intent, loads the items through WallpaperUtils, and wires three VivoMarkupView buttons
 * to onClick by giving them ids 1 to 3. The view button opens FullScreenPaper; apply and delete go
 * through saveWallpaper, which starts a ScrollListener, or through a delete dialog that is given a
 * ScanTask. The static applyLockScreen and applyWallpaper write the chosen picture, persist its id
 * through WallpaperUtils and send MSG_UPDATE to mHandler.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;
import com.vivo.launcher.widget.VivoMarkupView;
import com.vivo.launcher.widget.VivoProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ConfirmWallPaper extends VivoActivity implements
        View.OnClickListener, OnPreviewListener {
    /**
     * 1 selects lock screen pictures and any other value selects desktop wallpapers; onCreate sets
     * it from the "type" extra.
     */
    int mType = 1;
    /**
     * Current pager position; 0 is the built-in default, otherwise the item at index mPos - 1.
     */
    int mPos = 0;
    private Intent mIntent = null;
    ArrayList mItems = new ArrayList();
    /**
     * Id of the last applied picture; "0" marks the built-in default, otherwise it holds the
     * item's getId().
     */
    String mCurrentId = "";
    LockScreenManager mLockManager = null;
    private ViewPager mPager = null;
    private ConfirmPagerAdapter mAdapter = null;
    private VivoMarkupView mMarkupView = null;
    private Button mViewButton = null;
    Button mApplyButton = null;
    Button mDeleteButton = null;

    VivoProgressDialog mProgressDialog = null;

    /**
     * These values become the view ids of the three buttons, so onClick can switch on v.getId().
     */
    private final int CLICK_VIEW = 1;
    private final int CLICK_APPLY = 2;
    private final int CLICK_DELETE = 3;
    private final int MSG_UPDATE = 10001;

    Handler mHandler = new ConfirmHandler(this);
    private BroadcastReceiver mMediaReceiver = new ConfirmMediaReceiver(this);

    /**
     * Reloads the list when it is empty or too short for pos, then returns the item's file path,
     * or an empty string when the stored element is null. Callers pass mPos - 1, so pager position
     * 3 reads index 2.
     */
    private String getItemId(int pos) {
        if (mItems == null || mItems.size() == 0 || mItems.size() <= pos) {
            loadItems();
        }

        WallpaperItem item = (WallpaperItem) mItems.get(pos);
        if (item != null) {
            return item.getPath();
        }
        return "";
    }

    private void loadItems() {
        mItems.clear();
        mItems = WallpaperUtils.loadLocalWallpapers(mType);
    }

    // Applies the selected lock screen; position 0 is the built-in default.
    static void applyLockScreen(ConfirmWallPaper paper) {
        // A NotFoundException or IOException while writing the lock file is printed, and then
        // neither the id is saved nor MSG_UPDATE sent.
        try {
            if (paper.mPos == 0) {
                paper.mLockManager.setDefaultLock();
                paper.mCurrentId = "0";
            } else {
                // The default occupies pager position 0, so the list index is one less than mPos.
                String path = paper.getItemId(paper.mPos - 1);
                LockScreenManager.copyFileToLock(path);
                paper.mCurrentId = ((WallpaperItem) paper.mItems.get(paper.mPos - 1)).getId();
            }
            WallpaperUtils.saveApplyLock(paper, paper.mCurrentId);
            paper.mHandler.sendEmptyMessage(paper.MSG_UPDATE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startFullScreen() {
        long lastViewTime = WallpaperUtils.getViewTime(this);
        long currentTime = System.currentTimeMillis();
        // The time is stored before the check, so every tap restarts the 500 ms window: taps at
        // 1000 and 1300 ms differ by 300 and the second is ignored, and a third at 1700 ms is
        // ignored too (400). FullScreenPaper.onClick shares this stored time.
        WallpaperUtils.saveViewTime(this, currentTime);

        if (currentTime - lastViewTime < 500) {
            return;
        }
        // Stays disabled until onResume runs again when this activity returns to the front.
        mViewButton.setEnabled(false);
        Intent intent = new Intent(this, FullScreenPaper.class);
        intent.putExtra("type", mType);
        // FullScreenPaper loads the picture by id for pos -1 and shows its built-in drawable for
        // pos 0.
        if (mPos == 0) {
            intent.putExtra("pos", mPos);
        } else {
            intent.putExtra("pos", -1);
            intent.putExtra("id",
                    ((WallpaperItem) mItems.get(mPos - 1)).getId());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.wallpaper_fullscreen_in,
                android.R.anim.fade_out);
    }

    // Applies the selected desktop wallpaper, scaling the built-in default to the wallpaper size.
    static void applyWallpaper(ConfirmWallPaper paper) {
        try {
            // Only IOException is caught; on failure the id is not saved and MSG_UPDATE is not
            // sent.
            WallpaperManager wallpaperManager = (WallpaperManager) paper.getSystemService(Context.WALLPAPER_SERVICE);
            if (paper.mPos == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(paper.getResources(), R.drawable.wallpaper_wall_default);
                // Example: a 720x1280 drawable on a 1080x1920 screen is scaled to 1080x1920 and
                // the original recycled; a drawable already matching the screen size is used
                // unchanged.
                if (WallpaperUtils.screenWidth != bitmap.getWidth()
                        || WallpaperUtils.screenHeight != bitmap.getHeight()) {
                    Bitmap scaled = WallpaperUtils.scaleBitmap(bitmap,
                            WallpaperUtils.screenWidth,
                            WallpaperUtils.screenHeight);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = scaled;
                }
                paper.setWallpaper(bitmap);
                // The bitmap is not used after setWallpaper, so its pixel memory is released right
                // away.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                paper.mCurrentId = "0";
            } else {
                String path = paper.getItemId(paper.mPos - 1);
                FileInputStream in = new FileInputStream(new File(path));
                try {
                    // The file is streamed to WallpaperManager unscaled; the stream is closed in
                    // finally and a failed close is ignored.
                    wallpaperManager.setStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                paper.mCurrentId = ((WallpaperItem) paper.mItems.get(paper.mPos - 1)).getId();
            }
            WallpaperUtils.saveApplyWall(paper, paper.mCurrentId);
            paper.mHandler.sendEmptyMessage(paper.MSG_UPDATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveWallpaper() {
        // If the selected item's file has disappeared, the activity closes instead of applying;
        // position 0 always goes on.
        if (mPos > 0) {
            String path = ((WallpaperItem) mItems.get(mPos - 1)).getPath();
            File file = new File(path);
            if (!file.exists()) {
                finish();
                return;
            }
        }
        // The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
        mProgressDialog = new VivoProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.wallpaper_save));
        mProgressDialog.show();
        new ScrollListener(this).start();
    }

    @Override
    public final void onPreviewRequested() {
        startFullScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case CLICK_VIEW:
            startFullScreen();
            break;
        case CLICK_APPLY:
            saveWallpaper();
            break;
        case CLICK_DELETE:
            // At position 0 this button is labelled apply (see onCreate), so it applies the
            // default instead of deleting; a list item is offered for deletion only while its file
            // still exists.
            if (mPos == 0) {
                saveWallpaper();
            } else {
                String path = ((WallpaperItem) mItems.get(mPos - 1)).getPath();
                File file = new File(path);
                if (!file.exists()) {
                    finish();
                    return;
                }
                WallpaperUtils.showDeleteDialog(this, new ScanTask(this, file, path));
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_preview);

        setLeftText("");
        mIntent = getIntent();
        // Missing extras fall back to type 1 (lock) and position -1.
        mType = mIntent.getIntExtra("type", 1);
        mPos = mIntent.getIntExtra("pos", -1);
        mLockManager = LockScreenManager.getInstance(this);
        loadItems();
        setTitleText(getString(mType == 1 ? R.string.wallpaper_locallock
                : R.string.wallpaper_localwall));
        mPager = ((ViewPager) findViewById(R.id.wallpaper_viewpaper));
        mAdapter = new ConfirmPagerAdapter(this, mType, mItems);
        mAdapter.setOnPreviewListener(this);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ManagerHandler(this));
        // Jumps straight to the caller's position without a scroll animation.
        mPager.setCurrentItem(mPos, false);

        mMarkupView = ((VivoMarkupView) findViewById(R.id.markupView));
        mMarkupView.setVisibility(View.VISIBLE);
        mMarkupView.showThreeButtons();

        mViewButton = mMarkupView.getLeftButton();
        mViewButton.setId(CLICK_VIEW);
        mViewButton.setOnClickListener(this);
        mViewButton.setText(R.string.wallpaper_view);

        mApplyButton = mMarkupView.getCenter1Button();
        mApplyButton.setId(CLICK_APPLY);
        mApplyButton.setOnClickListener(this);

        mDeleteButton = mMarkupView.getRightButton();
        mDeleteButton.setId(CLICK_DELETE);
        mDeleteButton.setOnClickListener(this);
        // The default at position 0 cannot be deleted, so the apply button is hidden and the
        // right-hand button takes its label.
        if (mPos == 0) {
            mApplyButton.setVisibility(View.GONE);
            mDeleteButton.setText(R.string.wallpaper_apply);
        } else {
            mApplyButton.setVisibility(View.VISIBLE);
            mApplyButton.setText(R.string.wallpaper_apply);
            mDeleteButton.setText(R.string.wallpaper_delete);
        }

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media mount and scan intents carry a file: URI, so without this scheme the filter would
        // not match them.
        iFilter.addDataScheme("file");
        registerReceiver(mMediaReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        BroadcastReceiver receiver=mMediaReceiver;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try{
            unregisterReceiver(receiver);
        } catch(IllegalArgumentException e){
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try{
            super.onRestoreInstanceState(savedInstanceState);
        } catch(Exception e) {
        }
        // A restored instance always closes itself, whether or not the superclass restore threw.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that startFullScreen disabled, for example after returning from
        // the preview.
        mViewButton.setEnabled(true);
    }
}
