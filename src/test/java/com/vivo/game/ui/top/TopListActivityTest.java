/*
 * Checks the ranking screen. The first pager page fills ten games at a time as loadMore is called,
 * until all 24 are shown and the adapter reports that loading is finished. After the order-by-time
 * button, the second page must list its first two games with non-increasing download counts.
 */
package com.vivo.game.ui.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopListActivityTest {
    /**
     * Unlike the other list helpers, this one also waits while the adapter is still null, because
     * a pager page may not have one yet.
     */
    private static void waitFor(BaseListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && (list.adapter == null || list.adapter.getCount() < count); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ranksFillPageByPageAndTheHotTabSortsByDownloads() throws Exception {
        stubs.StubServer.start();
        TopListActivity top = Robolectric.buildActivity(TopListActivity.class).setup().get();
        ViewPager pager = (ViewPager) top.findViewById(R.id.vPager);
        BaseListView favor = (BaseListView) pager.getChildAt(0);
        waitFor(favor, 10);
        assertEquals("Kart Stars", ((GameItem) favor.adapter.getItem(0)).getTitle());
        // Each loadMore asks for the next page, so the count goes from 10 to 20 and then to 24.
        // The short last page is where isLoadFinished must turn true.
        favor.adapter.loadMore();
        waitFor(favor, 20);
        favor.adapter.loadMore();
        waitFor(favor, 24);
        assertEquals(24, favor.adapter.getCount());
        assertTrue(favor.adapter.isLoadFinished());

        // After this click, the page read is pager child 1, and only its first two games are
        // compared.
        top.findViewById(R.id.order_by_time).performClick();
        BaseListView hot = (BaseListView) pager.getChildAt(1);
        waitFor(hot, 10);
        long first = ((GameItem) hot.adapter.getItem(0)).getDownloadCount();
        long second = ((GameItem) hot.adapter.getItem(1)).getDownloadCount();
        assertTrue(first >= second);
    }
}
