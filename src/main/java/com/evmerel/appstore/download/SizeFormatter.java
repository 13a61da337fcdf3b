/*
 * Turns a byte count into a short localized size string such as a number plus unit. Each helper
 * divides by 1024 while the value exceeds 900, picks the unit resource for the last step, and
 * chooses decimals by magnitude. It then joins number and unit through the fileSizeSuffix
 * resource. The two helpers differ only in their unit strings.
 */
package com.evmerel.appstore.download;

import android.content.Context;

import com.vivo.launcher.R;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Extends java.util.logging.Formatter, but format returns null; only the static helpers do work.
 */
public final class SizeFormatter extends Formatter {
    // Divides by 1024 while the value exceeds 900 and picks the matching unit string.
    public static String formatFileSize(Context context, long size) {
        // A null context yields an empty string.
        if (context == null) {
            return "";
        }
        String format;
        float f = size;
        int unitRes = R.string.Short;
        // The 900 threshold switches units before reaching 1024. For example, 1,000,000 becomes
        // 976.56 kilo, then 0.95 mega, formatted as "0.95" with the mega unit.
        if (f > 900.0f) {
            unitRes = R.string.kiloShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.megaShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.gigaShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.teraShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            unitRes = R.string.petaShort;
        }
        // Values under 100 get two decimals and larger ones none; String.format uses the default
        // locale, so the decimal separator follows it.
        if (f < 1.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else if (f < 10.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else if (f < 100.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else {
            format = String.format("%.0f", Float.valueOf(f));
        }
        return context.getResources().getString(R.string.fileSizeSuffix, format, context.getString(unitRes));
    }

    // Same scaling as formatFileSize, with byte unit strings.
    public static String formatByteSize(Context context, long size) {
        if (context == null) {
            return "";
        }
        String format;
        // Negative sizes never pass 900 and stay in bytes, for example -5 gives "-5.00".
        float f = size;
        int unitRes = R.string.byteShort;
        if (f > 900.0f) {
            unitRes = R.string.kilobyteShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.megabyteShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.gigabyteShort;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitRes = R.string.terabyteShort;
            f /= 1024.0f;
        }
        // No unit beyond peta, so Long.MAX_VALUE ends as about 8192 peta with no decimals.
        if (f > 900.0f) {
            f /= 1024.0f;
            unitRes = R.string.petabyteShort;
        }
        if (f < 1.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else if (f < 10.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else if (f < 100.0f) {
            format = String.format("%.2f", Float.valueOf(f));
        } else {
            format = String.format("%.0f", Float.valueOf(f));
        }
        return context.getResources().getString(R.string.fileSizeSuffix, format, context.getString(unitRes));
    }

    @Override
    public final String format(LogRecord logRecord) {
        // Returns null for every record.
        return null;
    }
}
