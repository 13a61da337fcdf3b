/*
 * Builds one shared executor when the class loads; TaskExecutor and ThreadUtil run their work on
 * it.
 */
package com.vivo.game.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The game centre's pool for background tasks.
 */
public final class ThreadPool {
    public static final Executor EXECUTOR = newExecutor();

    private static Executor newExecutor() {
        // Up to 16 threads; the unbounded queue holds further tasks, and with core timeout idle
        // threads stop after 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(16, 16, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private ThreadPool() {
    }
}
