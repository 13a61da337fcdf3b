/*
 * Holds one shared thread pool for background tasks.
 */
package com.evmerel.appstore.downloadui;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简单的任务管理类. 使用线程池执行异步任务.
 * 
 */
public final class TaskExecutor {
    /**
     * 异步任务队列
     */
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
    /**
     * 异步任务执行器
     */
    public static final Executor executor;

    static {
        // Runs 5 core threads and adds more, up to 128, only once the 10-slot queue is full. Extra
        // threads retire after 1 idle second, and when pool and queue are both full the oldest
        // queued task is dropped.
        executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                workQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
