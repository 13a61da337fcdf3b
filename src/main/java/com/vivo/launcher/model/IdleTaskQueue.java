/*
 * Queues runnables in a linked list and starts only the head. A DelegatingRunnable head waits for
 * the message queue to go idle, and any other head is started by message 1 to a worker handler.
 */
package com.vivo.launcher.model;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public final class IdleTaskQueue {
    LinkedList pending = new LinkedList();
    /**
     * This is captured from the constructing thread's Looper, so the queue has to be built on a
     * thread with a looper.
     */
    private MessageQueue messageQueue = Looper.myQueue();
    private WorkerHandler handler = new WorkerHandler(this, (byte) 0);

    /**
     * Only the first pending entry decides how scheduling happens. An empty list schedules
     * nothing.
     */
    final void scheduleNext() {
        if (pending.size() > 0) {
            if (((Runnable) pending.getFirst()) instanceof DelegatingRunnable) {
                messageQueue.addIdleHandler(handler);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public final void post(Runnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
            // Only the post that takes the list from empty to one entry schedules; posts onto a
            // non-empty list do not schedule anything here.
            if (pending.size() == 1) {
                scheduleNext();
            }
        }
    }

    /**
     * Posts a task that runs only once the main message queue is idle.
     */
    public final void addTask(Runnable runnable) {
        // Wrapping the task in a DelegatingRunnable is what makes scheduleNext use the idle
        // handler.
        DelegatingRunnable idleTask = new DelegatingRunnable();
        idleTask.task = runnable;
        post(idleTask);
    }
}
