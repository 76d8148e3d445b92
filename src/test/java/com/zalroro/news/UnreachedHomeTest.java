/*
 * Drives MainActivity and its sliding menu through Robolectric against the test server. Each tab's
 * list is compared with titles computed from the server's "news" table, and the sub-tag overlay
 * and calendar filter are exercised on the category tabs. Menu and bottom-bar buttons are checked
 * by the next intent they start, and the share button by the row it adds to the "shares" table.
 * Expected values come from the same tables the app reads: newsTitles, shares and headBannerCount
 * read them through Screens.table. tapDay turns a date into a touch position on the month grid.
 * Several tests call Screens.login before starting the screen, so the menu sees a logged-in user.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.list;
import static com.zalroro.news.Screens.page;
import static com.zalroro.news.Screens.start;
import static com.zalroro.news.Screens.table;
import static com.zalroro.news.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalroro.news.activity.CollectActivity;
import com.zalroro.news.activity.FeedBackActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.MainActivity;
import com.zalroro.news.activity.MineActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.PublishCircleActivity;
import com.zalroro.news.activity.SearchActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.datepicker.MonthDateView;
import com.zalroro.news.fragment.MainIndustryTrendsFragment;
import com.zalroro.news.fragment.MainMarketTrendsFragment;
import com.zalroro.news.fragment.MainPolicyPlanningFragment;
import com.zalroro.news.fragment.MainTopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;

/** The old four-tab home (MainActivity), which nothing in the app starts, and its sliding menu, started by an intent. */
@RunWith(AppTestRunner.class)
public class UnreachedHomeTest {

    @Test
    public void headlinesShowTheFrontPageAndOpenAnArticle() {
        MainActivity home = start(MainActivity.class);
        ListView list = list(home, MainTopFragment.class);
        // The list holds header views (row 0, the banner, is read below), so news rows start at
        // getHeaderViewsCount(). Waiting for more rows than headers means the first news row has
        // arrived.
        Screens.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("最新", text(first, R.id.tvTag1));
        // With no category, tag or day filter, newsTitles returns every title ordered by age, so
        // its first element is the newest one and must head the list.
        assertEquals(newsTitles("", "", 0).iterator().next(), text(first, R.id.tvDes));
        View banner = list.getAdapter().getView(0, null, list);
        // The banner's counter must equal the number of news rows whose head_banner is "1".
        assertEquals(String.valueOf(headBannerCount()), text(banner, R.id.tvNums));

        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        NewDetailActivity detail = Screens.next(home, NewDetailActivity.class);
        assertFalse(detail.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryTabsListTheirNewsAndFilterBySubTag() {
        MainActivity home = start(MainActivity.class);
        // Each row holds five values: the tab button id, the fragment whose list is read, the
        // server category code, the sub-tag label offered in the overlay, and that tag's id as it
        // appears in a news item's tags.
        Object[][] tabs = {
                {R.id.tab2, MainIndustryTrendsFragment.class, "2", "新能源", "221"},
                {R.id.tab3, MainPolicyPlanningFragment.class, "3", "产业政策", "321"},
                {R.id.tab4, MainMarketTrendsFragment.class, "4", "价格行情", "421"}};
        for (Object[] tab : tabs) {
            ListView list = list(home, (Class<? extends Fragment>) tab[1]);
            home.findViewById((Integer) tab[0]).performClick();
            Set<String> all = newsTitles((String) tab[2], "", -1);
            // The first page shows at most ten rows. With, say, 14 titles in category "2", the
            // list must show exactly 10 titles, all of them from that category.
            Screens.waitUntil(() -> titles(list).size() == Math.min(10, all.size()) && all.containsAll(titles(list)));
            Screens.settle();

            // On a category tab, clicking home_btn is what shows that fragment's classification
            // overlay. The test then waits for the overlay to become visible.
            home.findViewById(R.id.home_btn).performClick();
            View overlay = page(home, (Class<? extends Fragment>) tab[1]).getView().findViewById(R.id.classif_Layout);
            Screens.waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
            ListView tags = overlay.findViewById(R.id.classif_List);
            // at starts at -1 and the last matching row wins. Requiring at > 0 therefore rejects
            // both a missing tag and a match at row 0.
            int at = -1;
            for (int i = 0; i < tags.getAdapter().getCount(); i++) {
                if (tab[3].equals(text(tags.getAdapter().getView(i, null, tags), R.id.title))) {
                    at = i;
                }
            }
            assertTrue(tab[3] + " offered", at > 0);
            tags.performItemClick(tags.getAdapter().getView(at, null, tags), at, 0);
            // Picking a tag hides the overlay at once. The list must then hold exactly the news
            // carrying that tag id, so the whole tagged set has to fit on the first page.
            assertEquals(View.GONE, overlay.getVisibility());
            Set<String> tagged = newsTitles((String) tab[2], (String) tab[4], -1);
            Screens.waitUntil(() -> titles(list).equals(tagged));
        }
    }

    @Test
    public void calendarNarrowsTheIndustryListToOneDayAndClearBringsAllBack() {
        MainActivity home = start(MainActivity.class);
        View calendar = home.findViewById(R.id.calendar_layout);
        home.findViewById(R.id.calendar_icon).performClick();
        // On the headline tab the calendar icon leaves calendar_layout hidden.
        assertEquals("the headline tab has no calendar", View.GONE, calendar.getVisibility());

        ListView list = list(home, MainIndustryTrendsFragment.class);
        home.findViewById(R.id.tab2).performClick();
        Set<String> all = newsTitles("2", "", -1);
        Screens.waitUntil(() -> titles(list).size() == Math.min(10, all.size()));
        Screens.settle();
        home.findViewById(R.id.calendar_icon).performClick();
        assertEquals(View.VISIBLE, calendar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // This picks the day seven days back. When that day is in the previous month (for example
        // the 3rd, which goes back to late last month), the grid is moved back one month with
        // iv_left before the day is tapped.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -7);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            home.findViewById(R.id.iv_left).performClick();
        }
        tapDay(home.findViewById(R.id.monthDateView), day);
        home.findViewById(R.id.date_ok).performClick();
        assertEquals(View.GONE, calendar.getVisibility());
        // A daysAgo of 7 selects items whose days_ago is exactly 7. The set must be non-empty, or
        // matching the list against it would prove nothing about the filter.
        Set<String> thatDay = newsTitles("2", "", 7);
        assertFalse(thatDay.isEmpty());
        Screens.waitUntil(() -> titles(list).equals(thatDay));
        Screens.settle();

        home.findViewById(R.id.calendar_icon).performClick();
        // date_clear must bring back the unfiltered first page, which has the same size as before
        // a date was picked.
        home.findViewById(R.id.date_clear).performClick();
        Screens.waitUntil(() -> titles(list).size() == Math.min(10, all.size()));
    }

    @Test
    public void backTwiceLeavesTheHome() {
        MainActivity home = start(MainActivity.class);
        // The first back press only shows the toast and keeps the activity. The second back press
        // finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", Screens.toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuOpensAndLogsInThroughTheLoginScreen() {
        // The activity is kept as a controller so the test can pause, stop and restart it around
        // the login screen, as happens while another activity covers it.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity home = started.get();
        TextView login = home.findViewById(R.id.tvLogin);
        home.findViewById(R.id.mMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("the menu opens", login != null && login.isShown());
        assertEquals("立即登录", login.getText().toString());
        // With no user logged in, btn_collect starts LoginActivity instead of the favourites
        // screen. Reading that intent here consumes it, so the next getNextStartedActivity call
        // sees the one started by the login label.
        home.findViewById(R.id.btn_collect).performClick();
        assertEquals("favourites ask for a login first", LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        login.performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        started.pause().stop();
        LoginActivity screen = Screens.login("13800000002", "123456");
        // The login screen's result code and intent are handed back by hand, and then the activity
        // is restarted. This lets the home's result and resume handling refresh the menu label
        // with the server's name for that account.
        shadowOf(home).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        started.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("a login closes the menu", login.isShown());
        assertEquals("王芳", login.getText().toString());
    }

    @Test
    public void menuAndBottomBarOpenTheirScreens() {
        Screens.login("13800000001", "123456");
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.mMenu).performClick();
        // buttons and screens are parallel arrays: entry i of one is the click target, and entry i
        // of the other is the activity it must start. For example, btn_news leads to
        // PublishCircleActivity and person_btn to SlidingMenuActivity.
        int[] buttons = {R.id.btn_collect, R.id.btn_feedback, R.id.btn_setting, R.id.btn_news, R.id.btn_publish,
                R.id.issue_btn, R.id.person_btn, R.id.search_icon};
        Class<?>[] screens = {CollectActivity.class, FeedBackActivity.class, SettingActivity.class,
                PublishCircleActivity.class, MineActivity.class, PublishCircleActivity.class, SlidingMenuActivity.class,
                SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start and not an earlier one.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void menuSharesTheAppAndTheServerCountsIt() {
        Screens.login("13800000001", "123456");
        MainActivity home = start(MainActivity.class);
        // Shares are counted before the tap, so rows left by earlier tests don't matter. The new
        // row is then read at index before, the first one past the old rows.
        int before = shares("1").size();
        home.findViewById(R.id.mMenu).performClick();
        home.findViewById(R.id.btn_share).performClick();
        // The share sheet is a PopupWindow, found as the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_wechat).performClick();
        Screens.waitUntil(() -> shares("1").size() == before + 1);
        JsonObject share = shares("1").get(before).getAsJsonObject();
        assertEquals("app", share.get("post_type").getAsString());
        assertEquals("weixin", share.get("share_road").getAsString());
    }

    /** The news titles a list shows, without the 【…】 marks put before some. */
    private static Set<String> titles(ListView list) {
        Set<String> out = new HashSet<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // The regex strips one or more leading bracketed runs, so "【A】【B】Title" becomes
            // "Title". A HashSet drops order and duplicates, so callers compare only sizes and set
            // equality.
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tvDes).replaceAll("^(【[^】]*】)+", ""));
        }
        return out;
    }

    /** Titles of the server's news in a category ("" any) with a tag ("" any), from a day ago (-1 any), newest first. */
    private static Set<String> newsTitles(String category, String tag, int daysAgo) {
        // Each key is age * 10000 plus the number of matches so far. Items therefore sort by
        // days_ago and, within one age, by table order: the third match overall, aged 2, gets
        // 20002. Keys stay distinct while fewer than 10000 items match.
        TreeMap<Integer, String> byAge = new TreeMap<>();
        for (JsonElement e : table("news")) {
            JsonObject n = e.getAsJsonObject();
            int age = n.get("days_ago").getAsInt();
            if ((category.isEmpty() || category.equals(n.get("category").getAsString()))
                    && (tag.isEmpty() || n.get("tags").toString().contains("\"" + tag + "\""))
                    && (daysAgo < 0 || daysAgo == age)) {
                byAge.put(age * 10000 + byAge.size(), n.get("title").getAsString());
            }
        }
        // The LinkedHashSet keeps the age order of the TreeMap but drops duplicate titles.
        return new LinkedHashSet<>(byAge.values());
    }

    private static JsonArray shares(String custId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("shares")) {
            if (custId.equals(e.getAsJsonObject().get("cust_id").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    private static int headBannerCount() {
        int count = 0;
        for (JsonElement e : table("news")) {
            count += "1".equals(e.getAsJsonObject().get("head_banner").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** Taps a day's cell on the month grid (a row of week names above, weeks starting on Sunday). */
    private static void tapDay(MonthDateView grid, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // index counts cells from the first Sunday-based column of the month's first week. For a
        // month starting on Wednesday (DAY_OF_WEEK 4), day 10 gives 4 - 1 + 10 - 1 = 12: column 5,
        // second week row.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = grid.getWidth() / 7f * (index % 7 + 0.5f);
        // The grid is split into seven equal rows and columns. The week-name row comes first, so y
        // adds 1.5 rows to reach the middle of the week row, and x adds half a column to reach the
        // middle of the cell.
        float y = grid.getHeight() / 7f * (index / 7 + 1.5f);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down event at the same point makes the pair a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
