/*
 * Exercises the home screen's channel pager, its tag and date filters, its offline and cached
 * behaviour and the 先生回家 screens, asserting each against the replacement server's tables read with
 * Screens.where. Pages are reached by index with Screens.page and their lists with Screens.list;
 * pull, refresh and the date wheels feed synthetic touches and value changes to the real views,
 * and the main looper is idled or advanced where the app posts delayed work. Connectivity is faked
 * through the ConnectivityManager shadow, and synchronizing on the server's Db keeps replies back
 * so cached content can be checked before fresh data arrives. Expected counts come from the data
 * file through the channel ids and page indexes written here.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.home;
import static com.zalroro.news.Screens.list;
import static com.zalroro.news.Screens.page;
import static com.zalroro.news.Screens.str;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.titles;
import static com.zalroro.news.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.MrGoHomeActivity;
import com.zalroro.news.activity.MrGoHomeImagesActivity;
import com.zalroro.news.activity.MrGoHomeListActivity;
import com.zalroro.news.activity.MrGoHomeUrlActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.PersonMineFragmentActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.fragment.MeTopicFragment;
import com.zalroro.news.newsroom.activity.fragment.SpecialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import stubserver.Db;

/** Browse the home screen's channel pages, filter a page by tag or by dates, and the 先生回家 pages. */
@RunWith(AppTestRunner.class)
public class NewsBrowseTest {

    /** One tab per server channel; each kind of page lists its news, pulls to refresh, pages on; back twice exits. */
    @Test
    public void browsesEachKindOfChannelPage() {
        HomeActivity home = home();
        RadioGroup tabs = home.findViewById(R.id.line_scroll);
        List<JsonObject> channels = where("channels", c -> true);
        // Tabs follow the channels' "order" values, so the server rows are sorted the same way
        // before comparing labels, which are trimmed.
        channels.sort((a, b) -> Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt()));
        assertEquals(channels.size(), tabs.getChildCount());
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(str(channels.get(i), "label_name"), ((RadioButton) tabs.getChildAt(i)).getText().toString().trim());
        }

        // 推荐: the recommended news, ten at a time; pulling down starts again from the first ten.
        ListView recommended = list(page(home, 0));
        // Recommended news are those with recommend equal to "1".
        int recommendedCount = where("news", n -> "1".equals(str(n, "recommend"))).size();
        // The first load shows ten; one pull up loads the rest, so the data must hold between 11
        // and 20 recommended rows, e.g. 17 gives 10 then 17.
        Screens.waitUntil(() -> recommended.getCount() == 10);
        pull(recommended, -1);
        Screens.waitUntil(() -> recommended.getCount() == recommendedCount);
        pull(recommended, -1);
        // A further pull up finds nothing new and only toasts that all is loaded, leaving the
        // count as it was.
        Screens.waitUntil(() -> "已加载全部".equals(Screens.toast()));
        assertEquals(recommendedCount, recommended.getCount());
        // Pulling down refreshes from the start, so the list drops back to its first ten.
        pull(recommended, 1);
        Screens.waitUntil(() -> recommended.getCount() == 10);

        // 焦点: the channel's carousel news in the banner above its list.
        Fragment focus = page(home, 1);
        ListView focusList = list(focus);
        // The banner sits in the list as a header view, so header rows are subtracted before
        // comparing with the channel's news.
        Screens.waitUntil(() -> focusList.getCount() - focusList.getHeaderViewsCount() == inChannel("2").size());
        List<JsonObject> carousel = where("news", n -> has(n, "channels", "2") && "1".equals(str(n, "carousel")));
        ViewPager banner = focus.getView().findViewById(R.id.viewpager);
        // The page is obtained from the adapter at the current position; its counter shows how
        // many carousel news there are.
        View shown = bannerPage(banner, banner.getCurrentItem());
        assertEquals(String.valueOf(carousel.size()), text(shown, R.id.tvNums));
        assertTrue(titles(carousel).contains(text(shown, R.id.tvDes)));
        int before = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After 3000 ms the banner advances one page, wrapping at the end: with 4 pages, page 3
        // moves to 0.
        assertEquals("the banner moves on by itself", (before + 1) % banner.getAdapter().getCount(), banner.getCurrentItem());

        // 当日市情 and 数据: their channels' news.
        ListView everyday = list(page(home, 2));
        Screens.waitUntil(() -> everyday.getCount() == inChannel("3").size());
        ListView data = list(page(home, 4));
        Screens.waitUntil(() -> data.getCount() == inChannel("5").size());

        // 书评 (Weekly): the book-review panel first; tapping it shows the list, book_rollback goes back to it.
        Fragment weekly = page(home, 3);
        View panel = weekly.getView().findViewById(R.id.wkbkrv_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // channels is sorted, so index 3 is the channel behind page 3 and its lab_desc is the
        // panel text.
        assertEquals(str(channels.get(3), "lab_desc"), text(weekly.getView(), R.id.wkbkrv_text));
        panel.performClick();
        ListView books = list(weekly);
        Screens.waitUntil(() -> books.isShown() && books.getCount() == inChannel("4").size());
        weekly.getView().findViewById(R.id.book_rollback).performClick();
        assertTrue(panel.isShown());
        assertFalse(books.isShown());

        // 政策 (Public): a row opens the article.
        ListView policy = list(page(home, 6));
        Screens.waitUntil(() -> policy.getCount() == inChannel("7").size());
        // Row 2's own text must contain its bean's title before the tap is checked.
        NewsBean row = (NewsBean) policy.getItemAtPosition(2);
        assertTrue(rowText(policy, 2).contains(row.getTitle()));
        policy.performItemClick(policy.getAdapter().getView(2, null, policy), 2, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(row.getInfoId(), ((NewsBean) open.getSerializableExtra("news")).getInfoId());

        // Back once only warns; after 2 s the warning lapses; two quick presses exit.
        home.onBackPressed();
        assertEquals("再按一次退出程序", Screens.toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Offline: with nothing cached the home screen shows its network-error view until a tap retries online; a
     * later start shows each page's own cached page while the requests run, and offline the network-error views.
     */
    @Test
    public void showsCachedPagesAndTheNetworkErrorViews() {
        // Offline with a new application and no cache, the home screen shows the network-error
        // view and no tabs.
        setOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RadioGroup tabs = home.findViewById(R.id.line_scroll);
        View netError = home.findViewById(R.id.base_network_invaild);
        Screens.waitUntil(netError::isShown);
        assertEquals(0, tabs.getChildCount());
        setOnline(true);
        // The tap on the error view retries now that the network is back and fills one tab per
        // server channel.
        netError.performClick();
        Screens.waitUntil(() -> tabs.getChildCount() == where("channels", c -> true).size());
        assertFalse(netError.isShown());

        // Every page caches what it showed, each writing last in turn: 行业聚焦, 推荐, 数据, 当日市情, then 政策.
        List<String> industry = shownTitles(page(home, 8), 10);
        List<String> recommended = shownTitles(page(home, 0), 10);
        List<String> data = shownTitles(page(home, 4), inChannel("5").size());
        // Pages 2 and 6 are refreshed after the others so that their cache writes come last, in
        // the order the comment above gives.
        refresh(list(page(home, 2)));
        ListView policyList = list(page(home, 6));
        refresh(policyList);
        List<String> policy = titles(policyList);
        home.finish();

        // The next start, while the server is slow: tabs and each page's own rows come from the cache at once.
        Db db = AppTestRunner.SERVER.db();
        HomeActivity again;
        // With the Db held the server cannot answer, so tabs and rows asserted inside this block
        // can only come from the cache.
        synchronized (db) {
            again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertEquals(tabs.getChildCount(), ((RadioGroup) again.findViewById(R.id.line_scroll)).getChildCount());
            assertEquals(recommended, titles(list(page(again, 0))));
            assertEquals(data, titles(list(page(again, 4))));
            assertEquals(policy, titles(list(page(again, 6))));
            assertEquals(industry, titles(list(page(again, 8))));
        }
        again.finish();

        // Offline: the cached tabs stay, with the network-error view over them; a tap online reloads the same tabs.
        setOnline(false);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RadioGroup offlineTabs = offline.findViewById(R.id.line_scroll);
        View offlineError = offline.findViewById(R.id.base_network_invaild);
        Screens.waitUntil(offlineError::isShown);
        Fragment first = page(offline, 0);
        // The first page shows its own error view and hides its list while offline.
        Screens.waitUntil(() -> errorView(first).isShown() && !list(first).isShown());
        setOnline(true);
        offlineError.performClick();
        // After the retry online, the first page reloads and shows its first ten rows.
        Screens.waitUntil(() -> list(page(offline, 0)).isShown() && list(page(offline, 0)).getCount() == 10);
        assertFalse(offlineError.isShown());
        assertEquals(tabs.getChildCount(), offlineTabs.getChildCount());
    }

    /** The home button opens the current page's tag list; a tag replaces the list with its news. */
    @Test
    public void filtersAPageByTag() {
        HomeActivity home = home();
        Fragment focus = page(home, 1);
        ListView news = list(focus);
        Screens.waitUntil(() -> news.getCount() - news.getHeaderViewsCount() == inChannel("2").size());
        // The overlay holds the tag list the home button toggles for the current page.
        View overlay = focus.getView().findViewById(R.id.classif_Layout);
        ListView tags = focus.getView().findViewById(R.id.classif_List);

        home.findViewById(R.id.home_btn).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        List<JsonObject> channelTags = where("tags", t -> "2".equals(str(t, "labelId")));
        // The tag list has one extra row, the all-news row at position 0, before the channel's
        // tags.
        assertEquals(channelTags.size() + 1, tags.getCount());
        assertEquals("全部", rowText(tags, 0));
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        home.findViewById(R.id.home_btn).performClick();
        // Row 1 is taken to be the first server tag of channel 2, so the list keeps the server's
        // order.
        String tagId = str(channelTags.get(0), "tagId");
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        assertEquals(View.GONE, overlay.getVisibility());
        List<JsonObject> tagged = where("news", n -> has(n, "channels", "2") && has(n, "tags", tagId));
        Screens.waitUntil(() -> news.getCount() - news.getHeaderViewsCount() == tagged.size());
        for (int i = 0; i < tagged.size(); i++) {
            // Positions are offset by one for the banner header at row 0.
            assertTrue(titles(tagged).contains(((NewsBean) news.getItemAtPosition(i + 1)).getTitle()));
        }

        // A Public page has no tag list: the button leaves it as it is.
        Fragment policy = page(home, 6);
        home.findViewById(R.id.home_btn).performClick();
        // The policy page has no tag list, so the button leaves its overlay hidden.
        assertEquals(View.GONE, policy.getView().findViewById(R.id.classif_Layout).getVisibility());
    }

    /** The calendar's date range filters the current page and stays for later loads; its three date checks. */
    @Test
    public void filtersAPageByDateRange() {
        HomeActivity home = home();
        ListView everyday = list(page(home, 2));
        Screens.waitUntil(() -> everyday.getCount() == inChannel("3").size());
        home.findViewById(R.id.calendar_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Calendar today = Calendar.getInstance();
        // Tomorrow feeds the two future-date checks; twenty days back serves as a start that lies
        // before today.
        Calendar tomorrow = days(1);
        Calendar begin = days(-20);

        // Each invalid range only toasts and leaves the dialog open: start after now, then end
        // after now, then start after end.
        setDate(dialog, R.id.start_year, R.id.start_month, R.id.start_day, tomorrow);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("开始时间不能在当前时间之后!", Screens.toast());
        setDate(dialog, R.id.start_year, R.id.start_month, R.id.start_day, today);
        setDate(dialog, R.id.end_year, R.id.end_month, R.id.end_day, tomorrow);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("结束时间不能在当前时间之后!", Screens.toast());
        setDate(dialog, R.id.end_year, R.id.end_month, R.id.end_day, begin);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("开始时间不能在结束时间之后!", Screens.toast());
        assertTrue(dialog.isShowing());

        setDate(dialog, R.id.start_year, R.id.start_month, R.id.start_day, begin);
        setDate(dialog, R.id.end_year, R.id.end_month, R.id.end_day, today);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The start is a date-only string; it sorts before any full time on that same day, so news
        // from the start day counts as in range.
        String from = new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime());
        List<JsonObject> inRange = where("news", n -> has(n, "channels", "3") && str(n, "time").compareTo(from) >= 0);
        // The range must drop some of the channel's news but not all, otherwise the filter check
        // below proves nothing.
        assertTrue(inRange.size() > 0 && inRange.size() < inChannel("3").size());
        Screens.waitUntil(() -> everyday.getCount() == inRange.size());
        assertTrue(titles(inRange).containsAll(titles(everyday)));
        // A pull-down refresh keeps the chosen range, so the reloaded list still holds only
        // in-range news.
        refresh(everyday);
        assertEquals(titles(everyday).size(), inRange.size());
        assertTrue(titles(inRange).containsAll(titles(everyday)));
    }

    /** 先生回家 lists its tags; a tag lists its news and links its topic; the person gallery opens a person's page. */
    @Test
    public void mrGoHomeTagsNewsTopicAndPersons() throws Exception {
        HomeActivity home = home();
        page(home, 5).getView().findViewById(R.id.mrgohomeLayout).performClick();
        MrGoHomeListActivity tagScreen = Screens.next(home, MrGoHomeListActivity.class);
        ListView tags = tagScreen.findViewById(R.id.list_view);
        // The 先生回家 channel's tags are those with labelId "6", one row each in the tag screen.
        List<JsonObject> channelTags = where("tags", t -> "6".equals(str(t, "labelId")));
        assertEquals(channelTags.size(), tags.getCount());

        // A news tag with a topic: its news, a row opens the article, 进入专题 opens the topic.
        int withTopic = indexOf(channelTags, t -> !str(t, "topic_id").isEmpty());
        String tagId = str(channelTags.get(withTopic), "tagId");
        tags.performItemClick(tags.getAdapter().getView(withTopic, null, tags), withTopic, withTopic);
        MrGoHomeActivity tagNews = Screens.next(tagScreen, MrGoHomeActivity.class);
        assertEquals(str(channelTags.get(withTopic), "tagName"), text(tagNews, R.id.tvTitle));
        ListView news = tagNews.findViewById(R.id.list_view);
        List<JsonObject> tagged = where("news", n -> has(n, "tags", tagId));
        Screens.waitUntil(() -> news.getCount() == tagged.size());
        assertEquals(titles(tagged).size(), titles(news).size());
        assertTrue(titles(tagged).containsAll(titles(news)));
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        assertEquals(NewDetailActivity.class.getName(), shadowOf(tagNews).getNextStartedActivity().getComponent().getClassName());
        tagNews.findViewById(R.id.text_Right).performClick();
        Intent topic = shadowOf(tagNews).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The topic screen receives a Special whose topic_id is the tag's.
        assertEquals(str(channelTags.get(withTopic), "topic_id"), ((Special) topic.getSerializableExtra("special")).getTopic_id());

        // A tag without a topic says so.
        int noTopic = indexOf(channelTags, t -> str(t, "topic_id").isEmpty() && !"1".equals(str(t, "tagType")));
        tags.performItemClick(tags.getAdapter().getView(noTopic, null, tags), noTopic, noTopic);
        MrGoHomeActivity other = Screens.next(tagScreen, MrGoHomeActivity.class);
        other.findViewById(R.id.text_Right).performClick();
        assertEquals("暂无专题", Screens.toast());

        // The person gallery: one page a person; a person with a story opens its page, one without says so.
        int gallery = indexOf(channelTags, t -> "1".equals(str(t, "tagType")));
        tags.performItemClick(tags.getAdapter().getView(gallery, null, tags), gallery, gallery);
        MrGoHomeImagesActivity images = Screens.next(tagScreen, MrGoHomeImagesActivity.class);
        ViewPager pager = images.findViewById(R.id.viewpager);
        List<JsonObject> persons = where("persons", p -> true);
        // The pager's adapter is set only once the persons reply arrives, so the test waits for
        // it.
        Screens.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(persons.size(), pager.getAdapter().getCount());
        int withStory = indexOf(persons, p -> !str(p, "text").isEmpty());
        View page = bannerPage(pager, withStory);
        assertEquals(str(persons.get(withStory), "title"), text(page, R.id.tvTitle));
        page.performClick();
        MrGoHomeUrlActivity personPage = Screens.next(images, MrGoHomeUrlActivity.class);
        assertEquals(str(persons.get(withStory), "title"), text(personPage, R.id.tvTitle));
        String url = shadowOf((WebView) personPage.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded page is fetched from its URL over the network, and its HTML must contain the
        // person's text.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains(str(persons.get(withStory), "text")));
        }
        // A person with empty text only toasts when tapped.
        bannerPage(pager, indexOf(persons, p -> str(p, "text").isEmpty())).performClick();
        assertEquals("暂无简介", Screens.toast());
    }

    /** The shared cache key "new4": 我的专题 (my topics) leaves the newsroom's topic tab its own cached list. */
    @Test
    public void myTopicsLeaveTheTopicTabItsCachedList() {
        Screens.login("13800000002", "123456");
        HomeActivity home = home();
        home.findViewById(R.id.issue_btn).performClick();
        EditHomeActivity edit = Screens.next(home, EditHomeActivity.class);
        ListView topics = list(edit, SpecialFragment.class);
        // Topics owned by user 2; the topic tab must show more than these for the two lists to
        // differ.
        int own = where("topics", t -> "2".equals(str(t, "topic_owner"))).size();
        Screens.waitUntil(() -> topics.isShown() && topics.getCount() > own);
        List<String> all = topicTitles(topics);
        edit.finish();

        home.findViewById(R.id.person_btn).performClick();
        SlidingMenuActivity menu = Screens.next(home, SlidingMenuActivity.class);
        menu.findViewById(R.id.btn_publish).performClick();
        ListView mine = list(Screens.next(menu, PersonMineFragmentActivity.class), MeTopicFragment.class);
        // My topics list exactly the user's own topics, and they are stored under the cache key
        // shared with the topic tab.
        Screens.waitUntil(() -> mine.isShown() && mine.getCount() == own);

        Db db = AppTestRunner.SERVER.db();
        // With the Db held no reply arrives, so the topic tab shows its cached list, which must
        // still be the full one.
        synchronized (db) {
            home.findViewById(R.id.issue_btn).performClick();
            assertEquals(all, topicTitles(list(Screens.next(home, EditHomeActivity.class), SpecialFragment.class)));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The page's error view: BaseFragment stacks progress, network, error, message and content views in that order. */
    private static View errorView(Fragment page) {
        // Index 2 relies on the stacking order this helper's comment gives; a change in that order
        // breaks this lookup.
        return ((ViewGroup) page.getView()).getChildAt(2);
    }

    /**
     * Reads each row's Special and collects its topic title, in list order.
     */
    private static List<String> topicTitles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((Special) list.getItemAtPosition(i)).getTopic_title());
        }
        return out;
    }

    /** The titles of the page's first {@code count} rows, once it shows them. */
    private static List<String> shownTitles(Fragment page, int count) {
        ListView list = list(page);
        // Waits until exactly count rows are shown, so a page with more or fewer rows never
        // matches.
        Screens.waitUntil(() -> list.getCount() == count && list.isShown());
        return titles(list);
    }

    /** Pulls the list down to refresh and waits until the reply has refilled it. */
    private static void refresh(ListView list) {
        // The observer is registered before the pull, so only a change after it sets the flag.
        AtomicBoolean reloaded = new AtomicBoolean();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        pull(list, 1);
        Screens.waitUntil(() -> reloaded.get() && list.isShown());
    }

    /** Drags the list's pull view down (1, refresh) or up (-1, more) past its bar and lets go. */
    private static void pull(ListView list, int direction) {
        // The list is first scrolled to its last row for a pull up or its first row for a pull
        // down, then idled so the selection takes effect.
        if (direction < 0) {
            list.setSelection(list.getCount() - 1);
        } else {
            list.setSelection(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AbPullToRefreshView view = (AbPullToRefreshView) list.getParent();
        // The drag is four header heights: a 100 px header gives 400 px down, or -400 px up, moved
        // in two halves.
        int dy = direction * 4 * view.getHeaderView().getLayoutParams().height;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All four events share down time t, with event times 10 ms apart, and go to the pull
        // view, the list's parent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The page view a pager shows at the position. */
    private static View bannerPage(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        // instantiateItem adds the page to the pager and returns its view; the view cast holds
        // only for pagers whose adapters return views.
        return (View) adapter.instantiateItem(pager, position);
    }

    /** Turns the dialog's year, month and day wheels to the date, as the user would. */
    private static void setDate(Dialog dialog, int yearId, int monthId, int dayId, Calendar date) {
        turn(dialog.findViewById(yearId), date.get(Calendar.YEAR));
        // Calendar months start at zero, so March, value 2, is turned to 3 on the wheel.
        turn(dialog.findViewById(monthId), date.get(Calendar.MONTH) + 1);
        turn(dialog.findViewById(dayId), date.get(Calendar.DAY_OF_MONTH));
    }

    private static void turn(NumberPicker wheel, int value) {
        // setValue alone does not call the change listener, so it is called through the shadow
        // with the old and new values.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * Now, moved by whole days: 1 is tomorrow, -20 is twenty days back, both at the current time
     * of day.
     */
    private static Calendar days(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network when online; no active network at all when offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Builds the row's view fresh from the adapter and reads its text.
     */
    private static String rowText(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * A TextView gives its text; a group joins its children's texts with no separator, depth
     * first; any other view gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * News list their channel ids in a "channels" array.
     */
    private static List<JsonObject> inChannel(String channelId) {
        return where("news", n -> has(n, "channels", channelId));
    }

    /**
     * Returns the first matching index and fails the test when no row matches.
     */
    private static int indexOf(List<JsonObject> rows, Predicate<JsonObject> test) {
        for (int i = 0; i < rows.size(); i++) {
            if (test.test(rows.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    private static boolean has(JsonObject row, String key, String value) {
        // Compares each element as a string, so ids stored as numbers match their string form too.
        for (JsonElement e : row.getAsJsonArray(key)) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
