package com.vivo.launcher;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The activities of this process that are alive, in the order they were created.
 */
public final class ActivityRegistry {
    private static ActivityRegistry instance;
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
