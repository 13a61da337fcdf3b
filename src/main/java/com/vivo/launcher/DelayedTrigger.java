/*
 * A one-shot timer on a Handler that calls the listener once the latest deadline has passed.
 * Scheduling again only moves the deadline forward or back, and cancel zeroes it so that the
 * pending run does nothing.
 */
package com.vivo.launcher;

import android.os.Handler;

public final class DelayedTrigger implements Runnable {
    private boolean scheduled;

    private long delayUntil;

    private boolean active = false;

    private CompletionCallback listener;

    private Handler handler;

    public DelayedTrigger() {
        handler = new Handler();
    }

    public final void cancel() {
        delayUntil = 0;
        active = false;
    }

    public final void schedule(final long delay) {
        long currentTime = System.currentTimeMillis();

        active = true;
        delayUntil = currentTime + delay;

        if (!scheduled) {
            handler.postDelayed(this, delayUntil - currentTime);
            scheduled = true;
        }
    }

    public final void setListener(CompletionCallback completionCallback) {
        listener = completionCallback;
    }

    public final boolean isActive() {
        return active;
    }

    @Override
    public final void run() {
        scheduled = false;

        if (delayUntil != 0) {
            long currentTime = System.currentTimeMillis();

            // The post from schedule can fire before a deadline that was moved later in the
            // meantime. For example, schedule(500) at t=0 followed by schedule(500) at t=300 gives
            // a deadline of 800, so run at t=500 posts itself again for the remaining 300 ms.
            if (delayUntil > currentTime) {
                handler.postDelayed(this, Math.max(0, delayUntil - currentTime));
                scheduled = true;
            } else {
                active = false;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }
}
