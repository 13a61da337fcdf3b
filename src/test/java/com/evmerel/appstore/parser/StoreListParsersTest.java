/*
 * Checks that four store list loaders fetch and parse lists from the local server started by
 * stubs.StubServer, and checks what each one posts. Each loader gets the test's activity, a
 * Handler on the main looper, a LoaderThreadManager queue and an HttpConnect, and hands its result
 * back as a Message. The handler copies each Message into a list, and await() takes them out in
 * arrival order while it idles the main looper. The queue is started before each test and stopped
 * after it, so loads run only between those two calls.
 */
package com.evmerel.appstore.parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.evmerel.appstore.net.HttpConnect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's lists fetched from the stand-in through their loaders and parsers. */
@RunWith(RobolectricTestRunner.class)
public class StoreListParsersTest {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message once handleMessage returns, so a copy is kept; storing
            // msg itself would leave fields that are later overwritten.
            messages.add(Message.obtain(msg));
        }
    };
    /**
     * Each test instance has its own queue, and loads queued on it are processed only between
     * start() in setup and stop() in teardown.
     */
    private final LoaderThreadManager queue = new LoaderThreadManager();
    private Activity activity;
    private HttpConnect connect;

    @Before
    public void start() throws Exception {
        // The server must be listening before any loader sends a request.
        stubs.StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connect = new HttpConnect(activity);
        queue.start();
    }

    @After
    public void stop() {
        queue.stop();
    }

    private Message await() throws InterruptedException {
        // Polls up to 200 × 25 ms, about 5 s, and idles the main looper each round so results the
        // loader posts reach the handler. If nothing arrives, remove(0) throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages.remove(0);
    }

    /**
     * Builds the paging query; page(1) is the first page the tests request, with 20 apps asked for
     * on each page.
     */
    private static HashMap<String, String> page(int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", String.valueOf(index));
        params.put("apps_per_page", "20");
        return params;
    }

    @Test
    public void recommendedListPagesUntilTheLastPage() throws Exception {
        DeListLoader loader = new DeListLoader(activity, handler, queue, connect);
        // Each page is awaited before the next load starts, so first and second cannot swap.
        loader.load("http://store.example/port/packages_recommend/", page(1));
        Message first = await();
        loader.load("http://store.example/port/packages_recommend/", page(2));
        Message second = await();

        assertEquals(1, first.what);
        assertEquals(0, first.arg1);
        // Page 1 is full, with all 20 requested apps, while on page 2 arg1 turns from 0 to 1 and
        // arg2 reads 2.
        assertEquals(20, ((List<?>) first.obj).size());
        assertEquals(1, second.arg1);
        assertEquals(2, second.arg2);
        AppInfo app = (AppInfo) ((List<?>) second.obj).get(0);
        assertEquals("Easy Note", app.getTitle());
        assertEquals(1001, app.getId());
        assertEquals(101, app.getCategory());
        assertEquals(0, app.getStatus());
        // The size is held in bytes, 991 × 1024 = 1,014,784.
        assertEquals(991 * 1024, app.getSize());
    }

    @Test
    public void adsCarryTheirAppAndListIds() throws Exception {
        new ActivityAppListLoader(activity, handler, queue, connect)
                .load("http://appstore.example/port/advertisings/", new HashMap<>(java.util.Map.of("id", "1")));
        List<?> ads = (List<?>) await().obj;

        assertEquals(3, ads.size());
        AdvertisingInfo single = (AdvertisingInfo) ads.get(1);
        assertEquals(1011, single.getId());
        assertEquals(12, single.getPosition());
        assertEquals(1, single.getDisplayType());
        assertEquals("Weather today", single.getUrl());
    }

    @Test
    public void topicsCarryTheirListAppAndCount() throws Exception {
        new TopicListLoader(activity, handler, queue, connect).load("http://appstore.example/topic/topics", page(1));
        List<?> topics = (List<?>) await().obj;

        // Topics come back as PageRequest objects whose index, total-count and page-size getters
        // carry each topic's values; the third topic has a page size of 1 and the first has 3.
        PageRequest oneApp = (PageRequest) topics.get(2);
        assertEquals(23, oneApp.getPageIndex());
        assertEquals(1004, oneApp.getTotalCount());
        assertEquals(1, oneApp.getPageSize());
        assertEquals(3, ((PageRequest) topics.get(0)).getPageSize());
    }

    @Test
    public void aCutOffUpdateListStillEndsWithAnEmptyList() throws Exception {
        // parseResponse is fed a document cut off inside its first Package element, without any
        // HTTP request.
        new PackageListLoader(activity, handler, queue, connect).parseResponse("<PackageList dbversion=\"3\"><Package><id>1</id>");
        Message end = await();
        // Messages with other what values may arrive first and are skipped; the one with what 1
        // must carry an empty list.
        while (end.what != 1) {
            end = await();
        }
        assertEquals(0, ((List<?>) end.obj).size());
    }
}
