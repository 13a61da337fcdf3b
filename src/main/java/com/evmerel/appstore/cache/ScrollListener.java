package com.evmerel.appstore.cache;

/**
 * Heap helpers for BitmapUtils: how much memory a decoded bitmap may still take, and a way to
 * free some before trying again.
 */
final class ScrollListener {

    /** Bytes the heap can still grow by. */
    static long getMemoryLimit() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    static void trimMemory() {
        System.runFinalization();
    }

    static void collectGarbage() {
        System.gc();
    }
}
