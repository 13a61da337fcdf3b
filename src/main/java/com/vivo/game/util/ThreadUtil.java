package com.vivo.game.util;

/**
 * Runs work off the calling thread.
 */
public final class ThreadUtil {

    public static void runAsync(Runnable runnable) {
        ThreadPool.EXECUTOR.execute(runnable);
    }
}
