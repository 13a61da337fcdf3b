/*
 * Runs queued tasks from the owner's pending list one at a time, both when a message arrives and
 * when the looper goes idle.
 */
package com.vivo.launcher.model;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

final class WorkerHandler extends Handler implements MessageQueue.IdleHandler {
	final IdleTaskQueue owner;

	private WorkerHandler(IdleTaskQueue idleTaskQueue) {
		this.owner = idleTaskQueue;
	}

	WorkerHandler(IdleTaskQueue idleTaskQueue, byte unused) {
		this(idleTaskQueue);
	}

	public final void handleMessage(Message message) {
		Runnable runnable = null;
		// The pending list also serves as the lock; a message that finds it empty does nothing.
		synchronized (owner.pending) {
			if (owner.pending.size() == 0)
				return;
			runnable = (Runnable) owner.pending.removeFirst();
		}
		
		// Runs outside the lock so other threads can queue tasks meanwhile; scheduleNext is then
		// called under the lock again.
		runnable.run();
		
		synchronized (owner.pending) {
			owner.scheduleNext();
		}
	}

	// Runs one pending task when the queue is idle; returning false
	// removes this idle handler again.
	public final boolean queueIdle() {
		handleMessage(null);
		return false;
	}
}
