package com.vivo.launcher.settings;

/**
 * A trimmed crash stack, as the crash dialog sends it.
 */
public final class CrashReport {
    final String content;

    public CrashReport(String content) {
        this.content = content;
    }
}
