/*
 * Reads and writes the lock screen picture kept in the file WallpaperUtils.lockscreenDir under
 * wallpaperDataDir. Writers copy another file (copyFileToLock), the raw bytes of the built-in
 * default (setDefaultLock) or a JPEG-encoded bitmap (setLock); the last two then broadcast
 * com.vivo.launcher.action_setlock. getLockScreen returns a matching holiday picture when festival
 * wallpapers are on, otherwise the decoded lock file or the built-in default, and caches it in
 * mLockBitmap. reloadLockBitmap stages a fresh decode in mPrevLockBitmap, which the next
 * getLockScreen swaps in. getInstance and getHolidayInstance each create one instance lazily.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LockScreenManager {
    private final String TAG = "VivoWallpaperManager";
    private Context mContext = null;
    /**
     * Cached holiday picture, valid for the name in mHolidayName.
     */
    private Bitmap mHolidayBitmap = null;
    private Bitmap mLockBitmap = null;
    /**
     * Bitmap staged by reloadLockBitmap; getLockScreen moves it into mLockBitmap.
     */
    private Bitmap mPrevLockBitmap = null;
    private String mHolidayName = "";

    private LockScreenManager(Context context) {
        mContext = context;
    }

    private static LockScreenManager sInstance = null;
    private static LockScreenManager sHolidayInstance = null;

    /**
     * The context from the first call is kept for the life of the instance; contexts passed in
     * later calls are ignored.
     */
    public static LockScreenManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockScreenManager(context);
        }
        return sInstance;
    }

    private static void copyStream(InputStream input, FileOutputStream output)
            throws IOException {
        byte[] buffer = new byte[32768];
        int size;
        // Copies in 32 KB chunks until read reports end of stream; a 70 KB file that fills each
        // read takes chunks of 32, 32 and 6 KB.
        while((size=input.read(buffer)) > 0) {
            output.write(buffer, 0, size);
        }
    }

    public static void copyFileToLock(String srcPath) throws IOException {
        // A null or missing source returns without writing and without an exception.
        if(srcPath==null || !(new File(srcPath).exists())) return;

        File wallpaperFolder=new File(WallpaperUtils.wallpaperDataDir);
        // mkdir creates only the last directory level, so the parent of wallpaperDataDir must
        // already exist.
        if(!wallpaperFolder.exists()) wallpaperFolder.mkdir();

        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(
                WallpaperUtils.lockscreenDir),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);

        // Unlike setDefaultLock and setLock, no action_setlock broadcast is sent after this copy.
        if(fd!=null) {
            FileOutputStream fos = null;
            FileInputStream fin = null;
            try {
                // AutoCloseOutputStream closes the descriptor together with the stream.
                fos = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
                fin=new FileInputStream(new File(srcPath));
                copyStream(fin, fos);
            } finally {
                // The nested finally closes the output even when closing the input throws.
                try {
                    if (null != fin) {
                        fin.close();
                    }
                } finally {
                    if (null != fos) {
                        fos.close();
                    }
                }
            }
        }
    }

    public static LockScreenManager getHolidayInstance(Context context) {
        if (sHolidayInstance == null) {
            sHolidayInstance = new LockScreenManager(context);
        }
        return sHolidayInstance;
    }

    /**
     * The resource is copied as its stored encoded bytes rather than decoded and re-encoded, so
     * the lock file keeps the drawable's original format.
     */
    public final void setDefaultLock() throws IOException {
        File wallpaperFolder = new File(WallpaperUtils.wallpaperDataDir);
        if (!wallpaperFolder.exists()) {
            wallpaperFolder.mkdir();
        }

        ParcelFileDescriptor fd = null;
        // Only a FileNotFoundException from opening the lock file is printed and swallowed; read
        // and write errors propagate to the caller as IOException.
        try {
            fd = ParcelFileDescriptor.open(new File(
                    WallpaperUtils.lockscreenDir),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
            if (fd != null) {
                final Resources resources = mContext.getResources();
                final int resourceId = R.drawable.wallpaper_lock_default;
                FileOutputStream fos = null;
                InputStream in = null;

                try {
                    fos = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
                    in = resources.openRawResource(resourceId);
                    copyStream(in, fos);

                    // Reached only when the copy finished without throwing.
                    mContext.sendBroadcast(new Intent(
                            "com.vivo.launcher.action_setlock"));
                } finally {
                    try {
                        if (null != in) {
                            in.close();
                        }
                    } finally {
                        if (null != fos) {
                            fos.close();
                        }
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public final void setLock(Bitmap bmp) throws IOException {
        if(bmp==null) return;

        File wallpaperFolder=new File(WallpaperUtils.wallpaperDataDir);
        if(!wallpaperFolder.exists()) wallpaperFolder.mkdir();

        // Only a FileNotFoundException from opening the file is swallowed; a failing close
        // propagates as IOException.
        try{
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(
                    WallpaperUtils.lockscreenDir),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);

            if(fd!=null) {
                FileOutputStream fos = null;
                try {
                    fos = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
                    // JPEG at quality 100; any transparency in bmp is lost, since JPEG has no
                    // alpha channel.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    mContext.sendBroadcast(new Intent(
                            "com.vivo.launcher.action_setlock"));
                } finally {
                    if (null != fos) {
                        fos.close();
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public final Bitmap getLockScreen() {
        String holidayName = "";
        if(WallpaperUtils.isFestivalWallpaperOn(mContext)) {
            File file=new File(WallpaperUtils.lockscreenDir);
            // The lock file's modification time is the date passed to HolidayManager; an empty
            // name means no holiday matched.
            long dateTaken=file.lastModified();
            holidayName = HolidayManager.getInstance(mContext).getHolidayName(dateTaken);

            if (!holidayName.equals("")){
                // After a match the time is set to 1 ms after the epoch, so later calls pass that
                // value to getHolidayName instead of the original date.
                file.setLastModified(1);
                WallpaperLog.log("VivoWallpaperManager", "get Holiday lockscreen success");
            } else {
                WallpaperLog.log("VivoWallpaperManager", "get Holiday lockscreen failed");
            }
        }//end holiday
        WallpaperLog.log("VivoWallpaperManager", "getLockScreen holidayName="+holidayName
                +",mLastHolidayFileName="+mHolidayName);

        if(!holidayName.equals("")) {
            // A holiday already cached under the same name is returned without decoding again.
            if(!mHolidayName.equals(holidayName)) {
                //recycle bitmap
                if(mHolidayBitmap!=null && !mHolidayBitmap.isRecycled()) {
                    mHolidayBitmap.recycle();
                    mHolidayBitmap=null;
                }

                Bitmap bmp;
                if((new File(WallpaperUtils.festivalDir+holidayName)).exists()) {
                    bmp = BitmapFactory.decodeFile(WallpaperUtils.festivalDir+holidayName);
                } else {
                    bmp=null;
                }

                Intent intent = new Intent(
                        "com.vivo.launcher.action.update_festival");
                mContext.sendBroadcast(intent);

                // mHolidayName changes only when decoding succeeded, so a missing festival file is
                // looked up again on the next call; the update_festival broadcast goes out either
                // way.
                mHolidayBitmap=bmp;
                if(mHolidayBitmap!=null) {
                    mHolidayName=holidayName;
                }
            }

            // without a holiday picture the regular lock screen is used
            if (mHolidayBitmap != null) {
                return mHolidayBitmap;
            }
        }

        // Swaps in a bitmap staged by reloadLockBitmap: with A current and B staged, mLockBitmap
        // becomes B, A is recycled and nothing remains staged.
        if(mPrevLockBitmap!=null) {
            Bitmap bmp=mLockBitmap;
            mLockBitmap=mPrevLockBitmap;
            mPrevLockBitmap=bmp;
            if(mPrevLockBitmap!=null && !mPrevLockBitmap.isRecycled()) {
                WallpaperLog.log("VivoWallpaperManager", "recycle original front bitmap");
                mPrevLockBitmap.recycle();
            }
            mPrevLockBitmap=null;
        }

        if(mLockBitmap != null) {
            // A cached bitmap that was recycled elsewhere is dropped and decoded again below.
            if(mLockBitmap.isRecycled()) {
                WallpaperLog.log("VivoWallpaperManager", "mLockScreenBitmap have recycle,get again.");
                mLockBitmap = null;
            }
        }

        if (mLockBitmap==null) {
            // When the lock file does not exist, the built-in default drawable is decoded instead.
            if((new File(WallpaperUtils.lockscreenDir)).exists()) {
                mLockBitmap = BitmapFactory.decodeFile(WallpaperUtils.lockscreenDir);
            } else {
                mLockBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wallpaper_lock_default);
            }
        }
        return mLockBitmap;
    }

    public final void reloadLockBitmap(){
        if((new File(WallpaperUtils.lockscreenDir)).exists()) {
            // A staged bitmap not yet taken by getLockScreen is recycled before being replaced; if
            // the lock file is missing nothing changes.
            if(mPrevLockBitmap!=null && !mPrevLockBitmap.isRecycled()) {
                mPrevLockBitmap.recycle();
                mPrevLockBitmap=null;
            }
            mPrevLockBitmap = BitmapFactory.decodeFile(WallpaperUtils.lockscreenDir);
        }
    }
}
