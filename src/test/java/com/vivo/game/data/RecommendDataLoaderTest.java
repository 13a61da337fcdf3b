package com.vivo.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendDataLoaderTest {
    @Test
    public void firstRecommendPageFromTheServerFillsTheCache() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        ExposureTracker tracker = new ExposureTracker();
        tracker.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", "1");
        params.put("origin", "20");
        new RecommendDataLoader(app, handler, tracker, new ImageLoader(app))
                .request("http://203.0.113.10:9966/clientRequest/recommendList", params);
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tracker.stop();
        assertEquals(List.of(1), messages);
        Cursor cursor = app.getContentResolver().query(GameProviderUris.RECOMMEND_URI,
                new String[] {"item_type", "title", "pic_url"}, null, null, "item_order ASC");
        assertEquals(10 + 3 + 6 + 3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("recommend", cursor.getString(0));
        assertEquals("Star Racer", cursor.getString(1));
        assertTrue(cursor.getString(2), cursor.getString(2).startsWith("http://203.0.113.10:9966/img/"));
        cursor.close();
    }
}
