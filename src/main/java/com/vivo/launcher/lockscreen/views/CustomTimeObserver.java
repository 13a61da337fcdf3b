/*
 * Watches content changes on behalf of a CustomTimeView and refreshes its format and then its time
 * on each change. It holds the view only weakly, so it never keeps the view alive. Once the view
 * is collected, the next change unregisters the observer.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

final class CustomTimeObserver extends ContentObserver {
    private Context context;
    private WeakReference viewRef;

    public CustomTimeObserver(CustomTimeView customTimeView) {
        // new Handler() binds to the constructing thread's looper, so construction must happen on
        // a looper thread, and onChange is delivered there.
        super(new Handler());
        viewRef = new WeakReference(customTimeView);
        context = customTimeView.getContext();
    }

    @Override
    public final void onChange(boolean selfChange) {
        CustomTimeView customTimeView = (CustomTimeView) viewRef.get();
        if (customTimeView != null) {
            customTimeView.updateFormat();
            customTimeView.updateTime();
            return;
        }
        // Any RuntimeException from unregistering, such as when the observer is no longer
        // registered, is ignored.
        try {
            context.getContentResolver().unregisterContentObserver(this);
        } catch (RuntimeException e) {
        }
    }
}
