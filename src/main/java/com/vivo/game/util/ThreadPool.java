package com.vivo.game.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The game centre's pool for background tasks.
 */
public final class ThreadPool {
    public static final Executor EXECUTOR = new ThreadPoolExecutor(3, 16, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private ThreadPool() {
    }
}
