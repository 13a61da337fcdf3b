package com.vivo.launcher.crash;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * When a thread of the process dies of an uncaught exception, starts the crash dialog (in its own
 * process) with the process name and the stack trace, then lets the previous handler end the
 * process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final String processName;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, String processName, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.processName = processName;
        this.previous = previous;
    }

    public static void install(Context context, String processName) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), processName, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        try {
            Intent intent = new Intent(context, LauncherCrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("crash_process", processName);
            intent.putExtra("crash_content", trace.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            // the dialog cannot be shown; the process still ends below
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
