/*
 * Full-screen preview activity that stacks two ImageViews: image_below holds the picture, and
 * image_above holds an overlay. The overlay is a lock screen shot chosen by the current lock theme
 * for type 1, or the saved desktop screenshot for other types. onCreate reads type, pos and id
 * from the intent, registers a media receiver and sends message 1 to mHandler. showPreview fills
 * both views and keeps the bitmaps in fields so onDestroy can release the overlay. A tap on the
 * overlay or Back finishes with the fullscreen_out animation.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PreviewPaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;

import java.io.File;

public class FullScreenPaper extends VivoActivity implements View.OnClickListener {
    private final String TAG = "FullScreenPaper";

    ImageView mBelowView = null;
    ImageView mAboveView = null;
    private Intent mIntent = null;
    int mPos = 0;
    int mType = 1;
    String mId = "";
    /**
     * Picture for the lock type; the wall type uses mBelowBitmap and mAboveBitmap instead.
     */
    Bitmap mBitmap = null;
    private Bitmap mTempBitmap = null;
    Bitmap mBelowBitmap = null;
    Bitmap mAboveBitmap = null;
    private Handler mHandler = new FullScreenHandler(this);
    private BroadcastReceiver mMediaReceiver = new FullScreenMediaReceiver(this);

    // Lock type shows the picture under the lock screen overlay; wall type shows it under the desktop shot.
    static void showPreview(FullScreenPaper paper) {
        // Pos -1 loads an item by mId from PreviewPaperCache, and any other pos uses the default
        // drawable.
        if (paper.mType == 1) {
            if (paper.mPos == -1) {
                paper.mBitmap = PreviewPaperCache.getInstance().getBitmap(paper.mId);
            } else {
                paper.mBitmap = BitmapFactory.decodeResource(paper.getResources(), R.drawable.wallpaper_lock_default);
            }
            if (paper.mBitmap != null) {
                WallpaperLog.log("FullScreenPaper", "FullScreenPaper lock 1==" + paper.mBitmap.isRecycled());
            }
            paper.mBelowView.setImageBitmap(paper.mBitmap);
            // Lock themes 0, 1, 3, 4 and 6 have their own overlay shot; any other id, such as 2 or
            // 5, keeps wallpaper_lockshot_default.
            int lockStyle = WallpaperUtils.getLockThemeId(paper);
            int shotResId = R.drawable.wallpaper_lockshot_default;
            if (lockStyle == 0) {
                shotResId = R.drawable.wallpaper_lockshot0;
            } else if (lockStyle == 1) {
                shotResId = R.drawable.wallpaper_lockshot1;
            } else if (lockStyle == 3) {
                shotResId = R.drawable.wallpaper_lockshot3;
            } else if (lockStyle == 4) {
                shotResId = R.drawable.wallpaper_lockshot4;
            } else if (lockStyle == 6) {
                shotResId = R.drawable.wallpaper_lockshot6;
            }
            paper.mAboveView.setBackgroundResource(shotResId);
        } else {
            Bitmap bitmap;
            if (paper.mPos == -1) {
                bitmap = PreviewPaperCache.getInstance().getBitmap(paper.mId);
            } else {
                bitmap = BitmapFactory.decodeResource(paper.getResources(), R.drawable.wallpaper_wall_default);
            }
            if (bitmap != null) {
                WallpaperLog.log("FullScreenPaper", "FullScreenPaper wall 1==" + bitmap.isRecycled());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Cached items are cut to their left half at full height, so a 1440x1280 cached
                // picture becomes 720x1280; the default drawable keeps its full width.
                paper.mBelowBitmap = Bitmap.createBitmap(bitmap, 0, 0, paper.mPos == -1 ? width / 2 : width, height);
            }
            // Without a screenshot file mAboveBitmap stays null and the overlay view shows no
            // image.
            if (new File(WallpaperUtils.deskshotDir).exists()) {
                paper.mAboveBitmap = BitmapFactory.decodeFile(WallpaperUtils.deskshotDir);
            }
            if (paper.mBelowBitmap != null) {
                WallpaperLog.log("FullScreenPaper", "FullScreenPaper wall 3==" + paper.mBelowBitmap.isRecycled());
            }
            if (paper.mAboveBitmap != null) {
                WallpaperLog.log("FullScreenPaper", "FullScreenPaper wall 4==" + paper.mAboveBitmap.isRecycled());
            }
            paper.mBelowView.setImageBitmap(paper.mBelowBitmap);
            paper.mAboveView.setImageBitmap(paper.mAboveBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 as the enter animation means the activity underneath appears without one,
        // while this one leaves with fullscreen_out.
        finish();
        overridePendingTransition(0,
                R.anim.wallpaper_fullscreen_out);
    }

    @Override
    public void onClick(View v) {
        // The time saved by ConfirmWallPaper.startFullScreen is read here, so a tap soon after
        // opening is ignored: opened at 1000 ms and tapped at 1300 ms gives 300 < 500, and that
        // tap also restarts the window.
        long lastViewTime = WallpaperUtils.getViewTime(this);
        long currentTime = System.currentTimeMillis();
        WallpaperUtils.saveViewTime(this, currentTime);

        if (currentTime - lastViewTime < 500) {
            return;
        }
        finish();
        overridePendingTransition(0,
                R.anim.wallpaper_fullscreen_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_fullscreenpaper);
        mIntent = getIntent();
        mType = mIntent.getIntExtra("type", 1);
        // Defaults to 0 here; ConfirmWallPaper sends either 0, or -1 together with an id.
        mPos = mIntent.getIntExtra("pos", 0);
        // Null when the caller sent pos 0, because no id extra is added then; showPreview reads it
        // only for pos -1.
        mId = mIntent.getStringExtra("id");
        mBelowView = (ImageView) findViewById(R.id.image_below);
        mAboveView = (ImageView) findViewById(R.id.image_above);
        mAboveView.setOnClickListener(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media intents carry a file: URI, so the filter needs this scheme to match them.
        iFilter.addDataScheme("file");
        registerReceiver(mMediaReceiver, iFilter);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pixel memory of the overlay bitmap and of mTempBitmap when set, nulling the
        // fields so a recycled bitmap is not reused.
        if (mTempBitmap != null && !mTempBitmap.isRecycled()) {
            mTempBitmap.recycle();
            mTempBitmap = null;
        }
        if (mAboveBitmap != null && !mAboveBitmap.isRecycled()) {
            mAboveBitmap.recycle();
            mAboveBitmap=null;
        }
        if(mAboveView != null){
            // Drops the listener so the overlay view no longer references this activity.
            mAboveView.setOnClickListener(null);
        }
        BroadcastReceiver receiver=mMediaReceiver;
        try{
            // An IllegalArgumentException for a receiver that is not registered is ignored.
            unregisterReceiver(receiver);
        } catch(IllegalArgumentException e){
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        WallpaperLog.log(TAG, "FullScreenPaper onRestoreInstanceState()");
        try{
            super.onRestoreInstanceState(savedInstanceState);
        } catch(Exception e){
        }
        // A restored instance always closes itself, whether or not the superclass restore threw.
        finish();
    }
}
