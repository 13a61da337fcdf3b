package com.vivo.game.util;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the game centre's pool.
 */
public final class TaskExecutor {

    @SafeVarargs
    public static <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(ThreadPool.EXECUTOR, params);
    }
}
