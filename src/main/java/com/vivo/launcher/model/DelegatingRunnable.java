/*
 * Runs whatever Runnable is held in task, which must be set before run.
 */
package com.vivo.launcher.model;

final class DelegatingRunnable implements Runnable {
    Runnable task;

    @Override
    public final void run() {
        this.task.run();
    }
}
