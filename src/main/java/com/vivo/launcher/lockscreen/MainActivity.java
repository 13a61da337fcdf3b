/*
 * Lock screen activity that shows itself above the keyguard in full screen, shows the lock
 * picture, and ends when the drag view reports an unlock. The picture is reloaded both at creation
 * and on each com.vivo.launcher.action_setlock broadcast. When ChargeManager holds a style, its
 * skin may supply the time digits. onResume and onPause report screen states 1 and 0 through
 * CallbackManager; the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.vivo.launcher.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.common.ChargeInfo;
import com.vivo.launcher.lockscreen.common.ChargeManager;
import com.vivo.launcher.lockscreen.service.LockSoundManager;
import com.vivo.launcher.lockscreen.views.CustomTimeView;
import com.vivo.launcher.lockscreen.views.callback.CallbackManager;
import com.vivo.launcher.lockscreen.views.nature.DragView;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;

/**
 * The lock screen: the lock picture under the time, the date and the applied unlock style's
 * content; dragging it up unlocks with the unlock sound.
 */
public class MainActivity extends Activity {
    private ImageView lockPicture;

    private final BroadcastReceiver lockPictureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockScreenManager.getInstance(context).reloadLockBitmap();
            showLockPicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear over the system keyguard rather than
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lk_lock_screen);
        lockPicture = (ImageView) findViewById(R.id.lock_picture);
        // The picture may have been applied while no lock screen listened for it.
        LockScreenManager.getInstance(this).reloadLockBitmap();
        showLockPicture();
        ((DragView) findViewById(R.id.drag_view)).setOnUnlockListener(new Runnable() {
            @Override
            public void run() {
                LockSoundManager.getInstance(MainActivity.this).playSound(false);
                finish();
            }
        });
        // The style's own time digits, when its skin has all of them.
        ChargeInfo info = ChargeManager.getInstance().getCurrent();
        if (info != null) {
            // Slots 0 to 9 take time_0 to time_9 and slot 10 takes time_dot; if any lookup returns
            // null, for example time_7 at i = 7, the whole array becomes null, so the time view
            // gets either all eleven bitmaps or none.
            Bitmap[] digits = new Bitmap[11];
            for (int i = 0; i < digits.length; i++) {
                digits[i] = info.skin.getBitmap(i < 10 ? "time_" + i : "time_dot");
                if (digits[i] == null) {
                    digits = null;
                    break;
                }
            }
            ((CustomTimeView) findViewById(R.id.lock_time)).setSkinBitmaps(digits);
        }
        // Registered last, after lockPicture is assigned, so onReceive never runs showLockPicture
        // with a null view.
        registerReceiver(lockPictureReceiver, new IntentFilter("com.vivo.launcher.action_setlock"));
    }

    private void showLockPicture() {
        lockPicture.setImageBitmap(LockScreenManager.getInstance(this).getLockScreen());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State 1 resumes every registered screen callback, and the time dispatch then refreshes
        // views that were paused while the screen was off.
        CallbackManager.getInstance().dispatchScreenState(1, false);
        CallbackManager.getInstance().dispatchTimeChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CallbackManager.getInstance().dispatchScreenState(0, false);
    }

    /**
     * Swallows the back key, so finishing through the unlock listener is the only exit path here.
     */
    @Override
    public void onBackPressed() {
        // The lock screen stays until it is dragged away.
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the activity's receiver would stay
        // registered after destruction.
        unregisterReceiver(lockPictureReceiver);
        super.onDestroy();
    }
}
