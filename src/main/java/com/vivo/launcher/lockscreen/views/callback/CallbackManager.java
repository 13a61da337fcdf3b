package com.vivo.launcher.lockscreen.views.callback;

import java.util.ArrayList;

/**
 * Process-wide list of the lock-screen views that follow the screen state and the time.
 */
public final class CallbackManager {
    private static CallbackManager instance;
    private final ArrayList<ScreenStateCallback> screenCallbacks = new ArrayList<ScreenStateCallback>();
    private final ArrayList<TimeChangeCallback> timeCallbacks = new ArrayList<TimeChangeCallback>();

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void registerScreenCallback(ScreenStateCallback callback) {
        if (!screenCallbacks.contains(callback)) {
            screenCallbacks.add(callback);
        }
    }

    public void unregisterScreenCallback(ScreenStateCallback callback) {
        screenCallbacks.remove(callback);
    }

    public void registerTimeCallback(TimeChangeCallback callback) {
        if (!timeCallbacks.contains(callback)) {
            timeCallbacks.add(callback);
        }
    }

    public void unregisterTimeCallback(TimeChangeCallback callback) {
        timeCallbacks.remove(callback);
    }

    /**
     * States 1 (lock screen shown) and 2 (editor resumed) resume the callbacks, the others pause
     * them; cleanup then lets each one release what it holds.
     */
    public void dispatchScreenState(int state, boolean cleanup) {
        for (ScreenStateCallback callback : new ArrayList<ScreenStateCallback>(screenCallbacks)) {
            if (state == 1 || state == 2) {
                callback.onResume(state);
            } else {
                callback.onPause(state);
            }
            if (cleanup) {
                callback.onCleanup();
            }
        }
    }

    public void dispatchTimeChanged() {
        for (TimeChangeCallback callback : new ArrayList<TimeChangeCallback>(timeCallbacks)) {
            callback.onTimeChanged();
        }
    }
}
