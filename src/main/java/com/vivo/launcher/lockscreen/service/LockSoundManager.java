/*
 * Keeps one shared sound player for the lock and unlock sounds, and can start the lock screen
 * service when it is not among the running services. getInstance must be called before playSound.
 * Each call stores the context and rereads the enable_unlock_sound system setting. The first call
 * with sounds enabled builds a one-stream SoundPool on the system stream and loads both raw
 * sounds. playSound picks one of the two loaded ids by its flag and plays it, at zero volume when
 * the ringer is silent.
 */
package com.vivo.launcher.lockscreen.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;
import android.util.Log;

import com.vivo.launcher.R;

import java.util.List;

public final class LockSoundManager {
    /**
     * Created lazily by getInstance; every later call reuses it and overwrites its context and
     * enabled flag.
     */
    private static LockSoundManager instance;
    private Context context;
    private int lockSoundId;
    private boolean soundEnabled;
    private SoundPool soundPool;
    /**
     * Set as soon as loading starts, so the two sounds are loaded at most once per instance, even
     * if the setting is later turned off and on again.
     */
    private boolean soundLoaded;
    /**
     * Stream id from the last play call, used to stop that sound before the next one starts.
     */
    private int streamId;
    private int unlockSoundId;

    public LockSoundManager() {
        soundLoaded = false;
        lockSoundId = 0;
        unlockSoundId = 0;
        streamId = 0;
        soundEnabled = true;
    }

    public static LockSoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockSoundManager();
        }
        LockSoundManager.instance.context = context;
        // The setting defaults to 1 when absent, so sounds count as enabled unless it holds
        // another value, such as 0.
        LockSoundManager.instance.soundEnabled = 1 == Settings.System.getInt(context.getContentResolver(), "enable_unlock_sound", 1);
        // Loading only happens with sounds enabled; while the setting is off from the start,
        // soundPool stays null and playSound does nothing.
        if (!LockSoundManager.instance.soundLoaded && LockSoundManager.instance.soundEnabled) {
            LockSoundManager.instance.soundLoaded = true;
            if (LockSoundManager.instance.soundPool == null) {
                // At most one stream at a time, so a new play takes the place of the current one.
                LockSoundManager.instance.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            }
            LockSoundManager.instance.lockSoundId = LockSoundManager.instance.soundPool.load(context, R.raw.lock, 1);
            // SoundPool.load returns 0 on failure; the failure is only logged and the id 0 is
            // kept.
            if (LockSoundManager.instance.lockSoundId == 0) {
                Log.d("SystemService", "load lock sound fail");
            }
            LockSoundManager.instance.unlockSoundId = LockSoundManager.instance.soundPool.load(context, R.raw.unlock, 1);
            if (LockSoundManager.instance.unlockSoundId == 0) {
                Log.d("SystemService", "load lock sound fail");
            }
        }
        return LockSoundManager.instance;
    }

    /**
     * Plays the lock sound when isLock is true, else the unlock sound, but only if the pool exists
     * and the setting was on at the last getInstance call.
     */
    public final void playSound(boolean isLock) {
        boolean silenceMode = false;
        if (LockSoundManager.this.soundPool != null && LockSoundManager.this.soundEnabled) {
            int soundResId;
            if (isLock) {
                soundResId = LockSoundManager.this.lockSoundId;
            } else {
                soundResId = LockSoundManager.this.unlockSoundId;
            }
            // The field starts at 0, so this stop also runs before the very first play.
            if (LockSoundManager.this.streamId != -1) {
                LockSoundManager.this.soundPool.stop(LockSoundManager.this.streamId);
            }
            // Ringer mode 0 is AudioManager.RINGER_MODE_SILENT; in that mode the sound is still
            // started, but with both channels at volume 0.
            if (((AudioManager) LockSoundManager.this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == 0) {
                silenceMode = true;
            }
            float volume = silenceMode ? 0.0f : 1.0f;
            Log.d("SystemService", "playSound,lock = " + isLock);
            // Priority 1, no loop, normal rate; the returned id is kept for the stop above.
            LockSoundManager.this.streamId = LockSoundManager.this.soundPool.play(soundResId, volume, volume, 1, 0, 1.0F);
        }
    }

    /**
     * Returns true when the service was found running; otherwise it requests a start and returns
     * false, so false means a start was just asked for.
     */
    public static boolean ensureLockServiceRunning(Context context) {
        boolean isRunning = false;
        // Only the first 30 running services are looked at, so a LockService past that count is
        // not found and a start is requested anyway.
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
        if (runningServices.size() > 0) {
            for (int i = 0; i < runningServices.size(); i++) {
                ActivityManager.RunningServiceInfo serviceInfo = runningServices.get(i);
                // Matched by full class name against the service component of each entry.
                if (serviceInfo.service.getClassName().equals("com.vivo.launcher.lockscreen.service.LockService")) {
                    isRunning = true;
                    break;
                }
            }
        }
        if (!isRunning) {
            Intent intent = new Intent();
            intent.setClass(context, LockService.class);
            context.startService(intent);
            Log.d("SystemService", "lockscreen service is not running,start it...");
        } else {
            Log.d("SystemService", "lockscreen service is running");
        }
        return isRunning;
    }
}
