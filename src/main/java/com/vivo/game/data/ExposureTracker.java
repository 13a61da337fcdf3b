package com.vivo.game.data;

import java.util.LinkedList;

/**
 * A screen's request queue: one worker thread runs the loaders queued on it, one at a time, while
 * the screen is not paused. Queuing work starts the worker when none runs; stop ends it after the
 * current task.
 */
public class ExposureTracker {
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
    private Thread worker = null;
    private boolean paused = false;

    public synchronized void enqueue(Runnable task) {
        if (!queue.contains(task)) {
            queue.add(task);
        }
        start();
        notifyAll();
    }

    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    work(Thread.currentThread());
                }
            }, "game-requests");
            worker.start();
        }
    }

    public synchronized void stop() {
        worker = null;
        notifyAll();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    private void work(Thread self) {
        while (true) {
            Runnable task;
            synchronized (this) {
                while (worker == self && (paused || queue.isEmpty())) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (worker != self) {
                    return;
                }
                task = queue.removeFirst();
            }
            task.run();
        }
    }
}
