/*
 * Checks SizeFormatter at its unit boundaries: 900 stays in bytes, 901 turns into kilobytes with
 * two decimals (901/1024 is about 0.88), 524688 bytes (512.39 KB) drops its decimals, and 1572864
 * bytes prints as 1.50M.
 */
package com.evmerel.appstore.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {
    @Test
    public void scalesPastNineHundredAndRoundsFromOneHundred() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("900B", SizeFormatter.formatByteSize(context, 900));
        assertEquals("0.88KB", SizeFormatter.formatByteSize(context, 901));
        assertEquals("512KB", SizeFormatter.formatByteSize(context, 512 * 1024 + 400));
        assertEquals("1.50M", SizeFormatter.formatFileSize(context, 3 * 512 * 1024));
    }
}
