/*
 * Handles the clock's timing. A broadcast receiver listens for the system time tick, time set and
 * time zone changes, and a handler's messages refresh one shared ClockTime. The registered flag
 * makes repeat register or unregister calls do nothing. scheduleTick and the handler's message 3
 * form a loop: each firing refreshes the time and calls scheduleTick again for the next interval
 * boundary.
 */
package com.vivo.launcher.appwidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.vivo.launcher.Launcher;

public final class TimeTickManager {
    private BroadcastReceiver receiver;
    private boolean registered;
    private Context context;
    private int interval;
    ClockLayoutCallback displayListener;
    ClockTimeChangeListener listener;
    ClockStateListener tickListener;
    ClockUpdateObserver alarmListener;
    ClockTime timeInfo;
    Handler handler;

    public TimeTickManager(Context context, ClockTimeChangeListener listener) {
        this.receiver = new ClockWidgetReceiver(this);
        this.registered = false;
        this.handler = new ClockMessageHandler(this);
        this.context = context;
        // This is the period in milliseconds that scheduleTick aligns to, here one minute.
        this.interval = 60000;
        this.listener = listener;
        this.displayListener = null;
        this.tickListener = null;
        this.alarmListener = null;
        this.timeInfo = new ClockTime(context);
    }

    /**
     * The time is refreshed before it is returned, so callers read the current moment rather than
     * the last tick's.
     */
    public final ClockTime getTimeInfo() {
        this.timeInfo.refresh();
        return this.timeInfo;
    }

    public final void registerReceiver() {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            this.context.registerReceiver(this.receiver, filter);
            this.registered = true;
        }
    }

    public final void unregisterReceiver() {
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    public final void openTimer() {
        Launcher.startActivityStatic(this.context, "timer");
    }

    /**
     * Only message 2 is removed here. Message 3, posted by scheduleTick, is left in the queue.
     */
    public final void cancelScheduledTick() {
        this.handler.removeMessages(2);
    }

    public final void scheduleTick() {
        // The delay runs to the next whole multiple of interval since the epoch. With 60000 and
        // now % 60000 = 45000, the tick fires 15000 ms later.
        long delay = ((long) this.interval) - (System.currentTimeMillis() % ((long) this.interval));
        // Removing any pending message 3 first keeps a single tick scheduled, even when this is
        // called again before the last one fires.
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, delay);
    }
}
