package com.evmerel.appstore.downloadui;

import android.util.Log;

/**
 * 日志操作类（开发用）.
 * <p>
 * LogModule里面的项, 对应的模块启用debug日志, 默认所有模块都启用
 * </p>
 * <p>
 * 需要添加日志类型只需要在{@link LogModule}里增加项即可.
 * <p>
 * 普通日志输出使用{@link #logDebug(LogModule, String)}.
 * <p>
 * 如果只是打印某个位置用到的, 也可以使用{@link #logLocation(LogModule)}打印到达code
 * </p>
 * <p>
 * 错误信息输出使用{@link #logError(LogModule, String)}
 * </p>
 */
public final class AppLog {

    /**
     * 调用者的类名,函数名,行号
     * 
     * @return the string
     */
    private static String callerLocation() {
        // trace[0] is this method and trace[1] is the public log method, so trace[2] is the code
        // that called it. Calling callerLocation through any extra helper would shift the index
        // and report the wrong place.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        Class callerClass = null;
        String methodname = "";
        int line = 0;
        if (trace.length > 2) {
            StackTraceElement caller = trace[2];
            try {
                // If the class cannot be loaded, methodname and line stay at "" and 0, since the
                // exception comes before they are set.
                callerClass = Class.forName(caller.getClassName());
                methodname = caller.getMethodName();
                line = caller.getLineNumber();
            } catch (ClassNotFoundException e) {
                // Omitted intentionally
            }
        }
        // Produces, for example, "SearchActivity:onCreate:57=>". With fewer than three frames it
        // gives "::0=>".
        return new StringBuilder(callerClass != null ? callerClass
                .getSimpleName() : "").append(":").append(methodname)
                .append(":").append(line).append("=>").toString();
    }

    /**
     * 打印调用位置. use <b>d</b>
     * 
     * @param type
     *            the type
     */
    public static void logLocation(LogModule type) {
        // The enabled check comes first, so a disabled module skips the stack walk entirely.
        if (type.enabled) {
            Log.d(type.tag, callerLocation());
        }
    }

    /**
     * 调试信息输出
     * 
     * @param type
     *            the type
     * 
     * @param text
     *            the text
     */
    public static void logDebug(LogModule type, String text) {
        if (type.enabled) {
            // String.valueOf makes null text print as "null" instead of throwing.
            Log.d(type.tag, new StringBuilder(callerLocation()).append(
                    String.valueOf(text)).toString());
        }
    }

    /**
     * 错误信息输出
     * 
     * @param type
     *            信息类型
     * @param text
     *            输出的信息
     */
    public static void logError(LogModule type, String text) {
        if (type.enabled) {
            Log.e(type.tag, new StringBuilder(callerLocation()).append(
                    String.valueOf(text)).toString());
        }
    }
}
