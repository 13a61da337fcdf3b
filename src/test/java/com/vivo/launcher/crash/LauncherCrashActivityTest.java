/*
 * Starts the crash activity with an intent carrying a process name and a trace, presses the
 * dialog's report button and waits for a stub feedback server to record an upload. The first test
 * also checks that the dialog tip names the application, and that the upload's description starts
 * with the process header followed by the trace's "Caused by" line. The second builds a trace that
 * passes 500 characters only through its line breaks, and expects the whole trace sent with every
 * line break removed. Uploads are counted before the press, so only a new entry counts as this
 * test's upload.
 */
package com.vivo.launcher.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherCrashActivityTest {
    @Test
    public void theCrashDialogNamesTheAppAndReportsTheCauseToTheFeedbackServer() throws Exception {
        stubs.StubServer.start();
        int before = stubs.FeedbackHandler.uploads().size();
        // The process name comes from the process_app string, the same value the activity receives
        // in crash_process.
        String process = RuntimeEnvironment.getApplication().getString(R.string.process_app);
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), LauncherCrashActivity.class)
                .putExtra("crash_process", process)
                .putExtra("crash_content", "java.lang.RuntimeException: outer\n\tat a.B.c(B.java:1)\n"
                        + "Caused by: java.lang.IllegalStateException: broken model\n\tat d.E.f(E.java:2)");
        LauncherCrashActivity activity = Robolectric.buildActivity(LauncherCrashActivity.class, crash).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String tip = ((TextView) dialog.findViewById(R.id.crash_info)).getText().toString();
        // The tip must equal crash_tips formatted with the application name.
        assertEquals(activity.getString(R.string.crash_tips, activity.getString(R.string.application_name)), tip);

        dialog.findViewById(R.id.crash_report_btn).performClick();
        // The activity finishes at once on the press, while the upload arrives later, hence the
        // polling below.
        assertTrue(activity.isFinishing());
        List<Map<String, String>> uploads = stubs.FeedbackHandler.uploads();
        // Polls at most 400 times every 25 ms, about 10 seconds, and idles the main looper each
        // round so main-thread callbacks can run.
        for (int i = 0; i < 400 && uploads.size() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            uploads = stubs.FeedbackHandler.uploads();
        }
        String description = uploads.get(uploads.size() - 1).get("description");
        // The header is followed by a newline, a tab and the "Caused by" line, so the outer
        // RuntimeException line is not what opens the description.
        assertTrue(description, description.startsWith("Process(Crash): " + process + "\n\tCaused by: "
                + "java.lang.IllegalStateException: broken model"));
    }

    /** A long trace of short lines: only its line breaks pass 500 characters, so every line is sent. */
    @Test
    public void aTraceOverTheLimitOnlyThroughItsLineBreaksIsSentWhole() throws Exception {
        stubs.StubServer.start();
        int before = stubs.FeedbackHandler.uploads().size();
        String process = RuntimeEnvironment.getApplication().getString(R.string.process_app);
        String header = "Process(Crash): " + process;
        StringBuilder content = new StringBuilder("java.lang.IllegalStateException: broken model");
        // length tracks the description without line breaks: the header, one tab and the content.
        int length = header.length() + 1 + content.length();
        // Each line is 20 characters with its break and 19 without it. Lines are added while one
        // more still fits, so the final stripped length lands between 481 and 499.
        for (int i = 0; length + 20 <= 500; i++) {
            content.append("\n\tat d.E.f(E.java:").append(i % 10).append(")");
            length += 19;
        }
        // The 2 counts the newline and tab joining header and trace; together with the content's
        // own breaks they take the total past 500.
        assertTrue(header.length() + 2 + content.length() > 500);
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), LauncherCrashActivity.class)
                .putExtra("crash_process", process).putExtra("crash_content", content.toString());
        LauncherCrashActivity activity = Robolectric.buildActivity(LauncherCrashActivity.class, crash).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.crash_report_btn).performClick();
        assertTrue(activity.isFinishing());
        // This poll only sleeps, and the main looper is idled once after it.
        for (int i = 0; i < 400 && stubs.FeedbackHandler.uploads().size() == before; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, String>> uploads = stubs.FeedbackHandler.uploads();
        // Expected: header, a tab, then the full trace with every newline removed and nothing cut
        // off.
        assertEquals((header + "\t" + content).replace("\n", ""), uploads.get(uploads.size() - 1).get("description"));
    }
}
