package com.iflytek.viafly.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.push.ui.NoticeManageActivity;
import com.iflytek.viafly.skin.customView.HomeMenuView;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import unnamed.NoticeManager;
import unnamed.NoticePicCallback;
import unnamed.PushUtil;

/** Home's menu row 消息中心 opens the message centre, which lists stored notices; 全部删除 empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.BoundServices.class)
public class NoticeManageActivityTest {

    /**
     * Set once before any test in the class, so server requests made during these tests go to port
     * 9 on the loopback address.
     */
    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /**
     * Removes stored notices after each test so they don't carry into later tests.
     */
    @After
    public void dropStoredNotices() {
        new File("/data/data/com.iflytek.viafly/viafly_cache_notice.txt").delete();
    }

    @Test
    public void menuRowListsStoredNoticesAndDeleteAllEmptiesTheList() {
        // Starts a minute ago and ends an hour from now, so the current time falls inside its
        // window.
        NoticeItem item = new NoticeItem();
        item.setMsgId("1");
        item.setTypeId("1001");
        item.setShowID("2003");
        item.setPrompt("notice");
        item.setStartTime(System.currentTimeMillis() - 60000);
        item.setEndTime(System.currentTimeMillis() + 3600000);
        NoticeInfo info = new NoticeInfo();
        info.addNoticeItem(item);
        // Saved before Home is built, so the message centre finds it already stored.
        NoticeManager.saveNoticeInfo(info);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs tasks Home posted during setup before the menu key is sent.
        ShadowLooper.idleMainLooper();
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView menu = (ListView) home.findViewById(R.id.menu_list);
        // Both position and id are the message-centre row; no row view is passed.
        menu.performItemClick(null, HomeMenuView.MENU_MSG_CENTER, HomeMenuView.MENU_MSG_CENTER);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeManageActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent Home actually started, so the screen gets whatever extras Home put
        // on it.
        NoticeManageActivity screen = Robolectric.buildActivity(NoticeManageActivity.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.push_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row, for the single notice saved above.
        assertEquals(1, list.getAdapter().getCount());

        ViewGroup right = (ViewGroup) screen.findViewById(R.id.base_activity_title_right_layout);
        right.getChildAt(0).performClick(); // 全部删除
        // After delete-all, the list is hidden, the empty view is shown and the stored file holds
        // no notices.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.push_show_empty).getVisibility());
        assertEquals(0, NoticeManager.readNoticeInfo().getNoticeList().size());
    }

    /** A notice picture whose address has a query string is fetched from that address. */
    @Test
    public void pictureAddressWithQueryIsLoaded() throws Exception {
        // Port 0 lets the system pick a free port; the handler sends the bytes only when the raw
        // query is exactly id=7&size=2 and otherwise answers 404, so success shows the query
        // string was sent as given.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            byte[] body = "png".getBytes("UTF-8");
            if ("id=7&size=2".equals(exchange.getRequestURI().getRawQuery())) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            NoticeItem item = new NoticeItem();
            item.setMsgId("7");
            item.setPicUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png?id=7&size=2");
            // Holds the single callback result so the test thread can wait for whichever thread
            // calls back.
            BlockingQueue<String> results = new ArrayBlockingQueue<String>(1);
            PushUtil.loadPic(RuntimeEnvironment.getApplication(), new NoticePicCallback() {
                @Override
                public void onResult(String noticeId, String localPicUrl) {
                    results.add(localPicUrl);
                }

                @Override
                public void onError(String noticeId, int errorCode) {
                    results.add("error");
                }
            }, item);
            // Waits up to 10 s; an error callback puts "error", which fails the check below with
            // that text as the message.
            String result = results.poll(10, TimeUnit.SECONDS);
            assertTrue(result, result.startsWith("file://"));
        } finally {
            // Stops at once, in finally, so a failed assertion doesn't leave the server bound.
            server.stop(0);
        }
    }
}
