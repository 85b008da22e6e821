package com.dorvizo.notices;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.activity.PropertyNotificationActivity;
import com.dorvizo.activity.WebViewActivity;

import org.junit.Test;

import boss.BossServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Property notices: the first tab of the main screen (title, banner, the five latest notices) and
 * the notices screen it opens (pages of 15 notices; the seeded resident's community has 16).
 */
public class PropertyTest extends AppTest {

    @Test
    public void theFirstTabShowsTheBannerAndLatestNoticesAndOpensThemAndAllNotices() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        RecyclerView notices = firstTab(main);
        assertEquals("翠湖花园", title(currentTab(main).getView()));
        assertEquals(1 + 5, notices.getAdapter().getItemCount());
        assertEquals("停水通知", rowTitle(notices, 1));

        page(banner(notices), 1).performClick();
        assertEquals("https://www.example.com/banner/2", openedUrl());
        notices.getChildAt(1).performClick();
        assertEquals("https://www.example.com/notice/1", openedUrl());

        assertTrue(currentTab(main).getView().findViewById(R.id.textRightBtn).performClick());
        final Activity all = open(nextStarted());
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.list);
        settle(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("物业通知", title(all.getWindow().getDecorView()));
        list.getChildAt(2).performClick();
        assertEquals("https://www.example.com/notice/3", openedUrl());
    }

    @Test
    public void theBannerTurnsEveryFiveSeconds() throws Exception {
        ViewPager banner = banner(firstTab(login(PHONE, PASSWORD)));
        int first = banner.getCurrentItem();
        idle(4900);
        assertEquals(first, banner.getCurrentItem());
        idle(200);
        assertEquals(first + 1, banner.getCurrentItem());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLastAndARefreshStartsAgainFromPageOne() throws Exception {
        login(PHONE, PASSWORD);
        RecyclerView list = noticesScreen();
        swipe(list, 400, -3000);
        settle(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(2, pageAsked());

        // page 2 of 2: the next load-more asks for nothing and just ends its spinner a second later
        idle(1000);
        swipe(list, 400, -3000);
        settle();
        idle(1000);
        assertEquals(2, pageAsked());
        assertEquals("新学期交通提示", rowTitle(list, list.getChildCount() - 1));
        // its row was reused from an earlier notice: having no summary, it shows none
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("", ((TextView) last.findViewById(R.id.notify_content_view)).getText().toString());
        // nor a date, its publishing date being empty
        assertEquals("", ((TextView) last.findViewById(R.id.notify_time_view)).getText().toString());

        swipe(list, 10, 4000); // back to the top
        swipe(list, 10, 400); // and pulled down there
        settle(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(1, pageAsked());
        swipe(list, 400, -3000);
        settle(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(2, pageAsked());
    }

    @Test
    public void aPageThatFailsIsToastedAndAskedForAgainByTheNextLoadMore() throws Exception {
        login(PHONE, PASSWORD);
        RecyclerView list = noticesScreen();
        server.stop();
        swipe(list, 400, -3000);
        settle(() -> app().getString(R.string.network_disable).equals(toast()));
        assertEquals(15, list.getAdapter().getItemCount());

        server = BossServer.start();
        swipe(list, 400, -3000);
        settle(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(2, pageAsked());
    }

    @Test
    public void aResidentWithoutKeysSeesTheDefaultTitleAndTheEmptyTexts() throws Exception {
        register("13900000009");
        MainActivity main = login("13900000009", PASSWORD);
        final View home = tab(main, R.id.radio_button0).getView();
        final TextView empty = (TextView) home.findViewById(R.id.empty_view);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.empty_content_4), empty.getText().toString());
        settle(() -> "智慧小区".equals(title(home)));

        idle(1000);
        assertTrue(home.findViewById(R.id.textRightBtn).performClick());
        final Activity all = open(nextStarted());
        final View none = all.findViewById(R.id.empty_view);
        settle(() -> none.isShown());
        assertEquals("暂无更多通知", ((TextView) none).getText().toString());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Taps the "首页" tab and waits for its banner and notices. */
    private static RecyclerView firstTab(MainActivity main) throws Exception {
        final RecyclerView notices = (RecyclerView) tab(main, R.id.radio_button0).getView().findViewById(R.id.list);
        settle(() -> notices.getAdapter().getItemCount() > 1 && banner(notices).getAdapter() != null);
        settle(); // a cached reply comes first; the server's may follow and restart the turning
        // what the main screen started (the system's Bluetooth and location prompts)
        shadowOf(app()).clearNextStartedActivities();
        return notices;
    }

    /** Opens the notices screen and waits for its first page. */
    private static RecyclerView noticesScreen() throws Exception {
        final RecyclerView list = (RecyclerView) open(PropertyNotificationActivity.class).findViewById(R.id.list);
        settle(() -> list.getAdapter().getItemCount() == 15);
        return list;
    }

    private static ViewPager banner(RecyclerView notices) {
        return (ViewPager) ((ViewGroup) notices.getChildAt(0).findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    /** A page of the banner, counted from the one in view (0) to the right, where the banner turns next. */
    private static View page(ViewPager banner, int fromShown) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX() + fromShown * banner.getWidth()) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + fromShown);
    }

    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.id)).getText().toString();
    }

    /** The title in the shared title bar of a screen or a tab. */
    private static String title(View screen) {
        return ((TextView) screen.findViewById(R.id.activity_title)).getText().toString();
    }

    /** The page the screen opened, read from the WebView screen it started. */
    private static String openedUrl() {
        Intent started = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    /** The pageNo of the last notices page asked for. */
    private int pageAsked() {
        String body = server.lastBody("lock/selectCommunityByPhone");
        return com.alibaba.fastjson.JSON.parseObject(body.substring("context=".length(), body.indexOf("&checkKey="))).getIntValue("pageNo");
    }

    /** A slow vertical drag across the list, as a finger: up scrolls on, down at the top pulls to refresh. */
    private static void swipe(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
