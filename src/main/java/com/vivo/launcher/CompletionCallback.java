package com.vivo.launcher;

/**
 * Told when a DelayedTrigger fires.
 */
public interface CompletionCallback {
    void onComplete();
}
