/*
 * Opens the report screen with a game's id, package and version, then picks the third problem and
 * commits it. The shared idle helper waits until the screen finishes, and the test checks the
 * thank-you toast; the stub server answers the report.
 */
package com.vivo.game.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportBugListActivityTest {
    @Test
    public void aChosenProblemIsReportedAndTheScreenCloses() throws Exception {
        stubs.StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportBugListActivity.class)
                .putExtra("id", 101L).putExtra("pkgName", "com.example.game.starracer").putExtra("gameVersion", 10L);
        ReportBugListActivity report = Robolectric.buildActivity(ReportBugListActivity.class, intent).setup().get();
        ListView list = (ListView) report.findViewById(R.id.list_view);
        // Position 2 with id 2 selects the third problem in the list.
        list.performItemClick(null, 2, 2);
        report.findViewById(R.id.commit_view).performClick();
        GameDetailActivityTest.idleUntil(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals("Thank you for the report", ShadowToast.getTextOfLatestToast());
    }
}
