/*
 * Checks that sharing from each kind of screen records a row in the server's shares table. It also
 * walks the star-column screens down to one article and toggles that article's like. Each share
 * taps the screen's share button and then a platform in the latest popup, and `assertShare` reads
 * the row at a given index in insertion order. Star articles are opened by `openStar` with the
 * bean a column list would pass, and every check waits for the asynchronous server round trip
 * before asserting. Rows written directly into `Db` are changed under its lock, as the server
 * thread uses the same tables.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.find;
import static com.zalroro.news.Screens.newUser;
import static com.zalroro.news.Screens.openArticle;
import static com.zalroro.news.Screens.shownRow;
import static com.zalroro.news.Screens.tap;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.StarColumnActivity;
import com.zalroro.news.activity.StarDetailActivity;
import com.zalroro.news.activity.StarPersonalActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bean.StarColumn;
import com.zalroro.news.bean.StarNews;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.SpecialAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Comparator;
import java.util.List;

import stubserver.Db;

/** Sharing (with its statistics on the server), the star columns, and liking a star article. */
@RunWith(AppTestRunner.class)
public class NewsShareStarTest {

    @Test
    public void sharesAnArticleAndCountsTheShare() {
        // A seeded account is logged in, so each share row is expected to carry its customer id
        // "1".
        Screens.login("13800000001", "123456");
        NewDetailActivity detail = openArticle("1001");
        // Share rows are only appended, so the count before gives the index of the next row; with
        // 40 rows, the first share lands at index 40.
        int before = where("shares", null, null).size();
        share(detail, R.id.share_wxcircle);
        Screens.waitUntil(() -> where("shares", null, null).size() == before + 1);
        assertShare(before, "info", "1001", "weixin_circle", "1");

        share(detail, R.id.share_code);
        share(detail, R.id.share_copy);
        share(detail, R.id.share_qq);
        // Code and copy are tapped before QQ, so waiting for any new row after the QQ tap and then
        // requiring exactly two rows shows that the earlier two added none.
        Screens.waitUntil(() -> where("shares", null, null).size() > before + 1);
        assertEquals("code and copy share nothing", before + 2, where("shares", null, null).size());
        assertShare(before + 1, "info", "1001", "qq", "1");
    }

    @Test
    public void sharesATopicAnExpertArticleAndAStarArticle() {
        // No user is logged in here, so every share row in this test is expected to have an empty
        // customer id.
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        // The topic list is found by its adapter type, not by a view id.
        ListView topics = find(edit, ListView.class, l -> l.getAdapter() instanceof SpecialAdapter);
        Screens.waitUntil(() -> position(topics, "2") >= 0);
        tap(topics, position(topics, "2"));
        SpecialDetailActivity topic = Screens.next(edit, SpecialDetailActivity.class);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.btn_share).getVisibility());
        int before = where("shares", null, null).size();
        share(topic, R.id.share_wechat);
        Screens.waitUntil(() -> where("shares", null, null).size() == before + 1);
        // Topic, expert article and star article are recorded under the post types "topic",
        // "editor" and "start", with each platform's road name.
        assertShare(before, "topic", "2", "weixin", "");

        ListView posts = topic.findViewById(R.id.special_detail_list);
        Screens.waitUntil(() -> position(posts, "3") >= 0); // the topic's expert article
        tap(posts, position(posts, "3"));
        ExpertMineDetailActivity article = Screens.next(topic, ExpertMineDetailActivity.class);
        assertEquals(View.VISIBLE, article.findViewById(R.id.btn_share).getVisibility());
        share(article, R.id.share_sina);
        Screens.waitUntil(() -> where("shares", null, null).size() == before + 2);
        assertShare(before + 1, "editor", "3", "sina", "");

        StarDetailActivity star = openStar("6");
        share(star, R.id.share_qq);
        Screens.waitUntil(() -> where("shares", null, null).size() == before + 3);
        assertShare(before + 2, "start", "6", "qq", "");
    }

    @Test
    public void browsesStarColumnsToAnArticle() {
        List<JsonObject> held = where("columns", "is_valid", "1");
        // Valid columns are ordered by `column_order` parsed as a number, so "10" sorts after "9";
        // the first one is the column the grid should show first.
        held.sort(Comparator.comparingInt(c -> Integer.parseInt(c.get("column_order").getAsString())));
        String columnId = held.get(0).get("column_id").getAsString();
        StarColumnActivity columns = Robolectric.buildActivity(StarColumnActivity.class).setup().get();
        GridView grid = columns.findViewById(R.id.star_gridView);
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == held.size());
        // Once the grid holds every valid column, the loading layout must be hidden.
        assertEquals(View.GONE, columns.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(columnId, ((StarColumn) grid.getAdapter().getItem(0)).getColumn_id());
        // A pull for more after everything has loaded must only toast that all items are loaded.
        pullUp(columns.findViewById(R.id.mAbPullToRefreshView));
        Screens.waitUntil(() -> "已加载全部".equals(Screens.toast()));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        StarPersonalActivity personal = Screens.next(columns, StarPersonalActivity.class);
        assertEquals(held.get(0).get("column_name").getAsString(),
                ((TextView) personal.findViewById(R.id.tvTitle)).getText().toString());
        List<JsonObject> news = where("star_news", "column_id", columnId);
        // The column's articles are sorted by `create_time` as a string, newest first, to match
        // the list order.
        news.sort(Comparator.comparing((JsonObject n) -> n.get("create_time").getAsString()).reversed());
        ListView list = personal.findViewById(R.id.list_view);
        // The list is expected to load at most ten articles at first.
        Screens.waitUntil(() -> list.getAdapter().getCount() == Math.min(news.size(), 10));
        JsonObject newest = news.get(0);
        assertEquals(newest.get("title").getAsString(), text(shownRow(list, 0), R.id.tvDes));

        list.performItemClick(shownRow(list, 0), 0, 0);
        // The detail screen is built through a kept controller from the intent the list row
        // started, so the test can later drive its lifecycle to destroy.
        ActivityController<StarDetailActivity> reading = Robolectric.buildActivity(StarDetailActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup();
        StarDetailActivity detail = reading.get();
        WebView body = detail.findViewById(R.id.webview);
        Screens.waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertEquals(newest.get("title").getAsString(), ((TextView) detail.findViewById(R.id.mNewsTitle)).getText().toString());
        // The shown date is the first ten characters of `create_time`.
        assertEquals(newest.get("create_time").getAsString().substring(0, 10),
                ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());

        // a link in the article opens in the browser, and the article stays
        String shown = shadowOf(body).getLastLoadDataWithBaseURL().data;
        // Calling the WebView client directly stands in for tapping a link. It must start an
        // outside activity with that URL and leave the loaded body unchanged.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://news.example/more");
        assertEquals("http://news.example/more", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals(shown, shadowOf(body).getLastLoadDataWithBaseURL().data);

        // leaving the article closes its reading-time visit on the server
        String id = newest.get("news_id").getAsString();
        // Destroying the screen should close the reading visit. The wait looks for a "start" token
        // for this article whose end field is no longer empty.
        reading.pause().stop().destroy();
        Screens.waitUntil(() -> where("tokens", "id", id).stream()
                .anyMatch(t -> "start".equals(t.get("kind").getAsString()) && !t.get("end").getAsString().isEmpty()));
    }

    @Test
    public void likesAndUnlikesAStarArticleOnceLoggedIn() {
        StarDetailActivity detail = openStar("2");
        ImageView support = detail.findViewById(R.id.btn_support);
        support.performClick();
        Screens.next(detail, LoginActivity.class);

        Screens.login(newUser(), "123456");
        String me = App.user.getId();
        support.performClick();
        Screens.waitUntil(() -> shadowOf(support.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_supported);
        // A fresh user has no likes, so one tap must store exactly one like row, and the next must
        // remove it.
        assertEquals(1, likes(me, "2"));
        support.performClick();
        Screens.waitUntil(() -> shadowOf(support.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_support);
        assertEquals(0, likes(me, "2"));

        Db db = AppTestRunner.SERVER.db();
        JsonObject gone = new JsonObject();
        // The prefix and the current millisecond give a star article id that no seeded row uses.
        gone.addProperty("news_id", "9" + System.currentTimeMillis());
        gone.addProperty("column_id", "1");
        gone.addProperty("title", "即将撤下的专栏文章");
        gone.addProperty("create_time", Db.now());
        synchronized (db) {
            db.table("star_news").add(gone);
        }
        // `openStar` reads the row before it is removed. The removal afterwards makes the like
        // request fail with the toast that the article does not exist.
        StarDetailActivity withdrawn = openStar(gone.get("news_id").getAsString());
        synchronized (db) {
            db.table("star_news").remove(gone); // withdrawn while the reader has it open
        }
        withdrawn.findViewById(R.id.btn_support).performClick();
        Screens.waitUntil(() -> "文章不存在".equals(Screens.toast()));
    }

    // ---- helpers

    /** Opens a star article as a column's list row does, with the bean the list holds, and waits for its body. */
    private static StarDetailActivity openStar(String newsId) {
        // The article must still be in the star_news table here, since `get(0)` on an empty result
        // throws.
        JsonObject held = where("star_news", "news_id", newsId).get(0);
        StarNews bean = new StarNews();
        bean.setNews_id(newsId);
        bean.setTitle(held.get("title").getAsString());
        bean.setCreate_time(held.get("create_time").getAsString());
        // The like flag starts at "0", so the support icon begins in its unliked state.
        bean.setIs_like("0");
        Intent intent = new Intent(App.getInstance(), StarDetailActivity.class);
        intent.putExtra("starNews", bean);
        StarDetailActivity detail = Screens.start(intent);
        WebView body = detail.findViewById(R.id.webview);
        // The body counts as loaded once the WebView has received data through
        // `loadDataWithBaseURL`.
        Screens.waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    /** Taps the screen's share button, then the platform in the share popup. */
    private static void share(Activity screen, int platform) {
        screen.findViewById(R.id.btn_share).performClick();
        // The platform button is looked up in the most recently shown popup window, so the share
        // button must have opened one.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(platform).performClick();
    }

    private static void assertShare(int index, String type, String id, String road, String custId) {
        // `index` is the row's position in the shares table in insertion order; every field is
        // compared as a string.
        JsonObject s = where("shares", null, null).get(index);
        assertEquals(type, s.get("post_type").getAsString());
        assertEquals(id, s.get("post_id").getAsString());
        assertEquals(road, s.get("share_road").getAsString());
        assertEquals(custId, s.get("cust_id").getAsString());
    }

    /**
     * Counts the user's like rows for one article; the tests expect 0 or 1.
     */
    private static int likes(String custId, String newsId) {
        int n = 0;
        for (JsonObject l : where("star_likes", "cust_id", custId)) {
            n += newsId.equals(l.get("news_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** Position of the topic or post with the id in the list, or -1. */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Topics are matched by topic id. Any other item is read as a `MineBean` by its id, so
            // the list must hold only these two types.
            String itemId = item instanceof Special ? ((Special) item).getTopic_id() : ((MineBean) item).getId();
            if (id.equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    /** Drags the pull view up from its lower part and lets go, as a finger asking for more. */
    private static void pullUp(View pull) {
        long t = SystemClock.uptimeMillis();
        float x = 10;
        // The view may not be laid out with a real height under test, so the start point is at
        // least 400 pixels down. With height 0 the drag runs from 400 to -200.
        float y = Math.max(pull.getHeight(), 400);
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 pixels, 10 ms apart, drag 600 pixels up before the finger lifts at t +
        // 120 ms.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
