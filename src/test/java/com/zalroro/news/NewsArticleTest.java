/*
 * Drives the search, article and font-size screens through their real views and checks what they
 * show against the replacement server's tables, read with Screens.where and str. Each test starts
 * from Screens.home, after Screens.login where a user is needed, and waits on the app's
 * asynchronous replies with Screens.waitUntil before asserting. Where a test changes the server's
 * data or must keep a reply back, it synchronizes on the server's Db, and the favourite row it may
 * add is removed in a finally block so later tests see the file's data. The helpers open a row,
 * find the latest visit token, type key by key and compute the expected search hits.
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

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.SearchActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.Db;

/** Search news with its history, open an article, and the reading font size. */
@RunWith(AppTestRunner.class)
public class NewsArticleTest {

    /** A keyword finds the server's matching news; an opened result is kept as search history. */
    @Test
    public void searchesNewsAndKeepsOpenedResults() {
        HomeActivity home = home();
        home.findViewById(R.id.search_icon).performClick();
        SearchActivity search = Screens.next(home, SearchActivity.class);
        EditText box = search.findViewById(R.id.editText);
        TextView action = search.findViewById(R.id.btn_back);
        ListView results = search.findViewById(R.id.list_view);
        // A new search screen lists nothing before any search, so the rows checked at the end of
        // this test come only from the result opened here.
        assertEquals(0, results.getCount());

        // An empty box only raises the keyword toast; no request is made and the list stays empty.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字！", Screens.toast());

        // Typing key by key lets the box's text listeners flip the action button from its cancel
        // text to its search text.
        type(box, "钢铁");
        assertEquals("搜索", action.getText().toString());
        action.performClick();
        // The expected hits are computed with the same rules the search applies, and more than one
        // is needed so that row 1 below exists.
        List<JsonObject> found = matching("钢铁");
        assertTrue(found.size() > 1);
        // The first reply shows at most ten rows: 14 matches give 10 rows, 3 matches give 3.
        Screens.waitUntil(() -> results.isShown() && results.getCount() == Math.min(10, found.size()));
        // Only membership is checked, not order, so every shown title must be a real hit.
        assertTrue(titles(found).containsAll(titles(results)));
        // Row 1 rather than row 0 is opened, so the history check at the end proves the opened
        // result goes first and not merely the top hit.
        NewsBean opened = (NewsBean) results.getItemAtPosition(1);
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        assertEquals(opened.getInfoId(), ((NewsBean) Screens.next(search, NewDetailActivity.class).getIntent()
                .getSerializableExtra("news")).getInfoId());

        // No hits: the no-data view. The clear button empties the box.
        box.setText("");
        // The box is cleared first because type only appends to what is there.
        type(box, "没有这样的新闻");
        action.performClick();
        Screens.waitUntil(() -> search.findViewById(R.id.no_data).isShown());
        assertEquals(0, results.getCount());
        // Clearing the box also turns the action back to its cancel text, and a single typed
        // character is enough to make it a search again.
        search.findViewById(R.id.clear_btn).performClick();
        assertEquals("", box.getText().toString());
        assertEquals("取消", action.getText().toString());
        type(box, "钢");
        assertEquals("the first letter already makes it a search", "搜索", action.getText().toString());

        // The next search screen lists the opened result first.
        search.findViewById(R.id.image_back).performClick();
        // Back closes this search screen; the next one opened from the home icon must come up with
        // the history.
        assertTrue(search.isFinishing());
        home.findViewById(R.id.search_icon).performClick();
        ListView history = Screens.next(home, SearchActivity.class).findViewById(R.id.list_view);
        assertEquals(opened.getTitle(), ((NewsBean) history.getItemAtPosition(0)).getTitle());
    }

    /**
     * A row opens its article: title, brief, HTML body, first comments and count, the reader's favourite state;
     * leaving it reports the visit to the server.
     */
    @Test
    public void opensAnArticleAndReportsTheVisit() throws InterruptedException {
        // Logs in as the account whose cust_id is "2", the id the favourites and tokens filters
        // below use.
        Screens.login("13800000002", "123456");
        HomeActivity home = home();
        ListView list = list(page(home, 0));
        Screens.waitUntil(() -> list.getCount() > 0);
        NewsBean row = (NewsBean) list.getItemAtPosition(0);
        String infoId = row.getInfoId();
        // More than three comments are needed; the screen shows at most five, so 7 comments give 5
        // rows with the count label reading 7.
        List<JsonObject> comments = where("news_comments", c -> infoId.equals(str(c, "info_id")));
        assertTrue(comments.size() > 3);
        // Whether the article is already a favourite of user 2 decides below whether the test must
        // add a favourite row so the collected icon is expected.
        boolean favourite = !where("favourites", f -> "2".equals(str(f, "cust_id")) && infoId.equals(str(f, "info_id"))).isEmpty();
        Db db = AppTestRunner.SERVER.db();
        if (!favourite) {
            // The row is added while holding the Db so the server does not read the table
            // mid-change.
            synchronized (db) {
                db.table("favourites").add(new JsonParser().parse("{\"cust_id\":\"2\",\"info_id\":\"" + infoId
                        + "\",\"time\":\"" + Db.now() + "\"}"));
            }
        }
        try {
            // The try makes sure the added favourite is taken out again even when an assertion
            // fails.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The started intent is built into its own controller so the test can drive pause,
            // stop and destroy by hand.
            ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class, intent).setup();
            NewDetailActivity detail = controller.get();
            ListView shown = detail.findViewById(R.id.mListView);
            Screens.waitUntil(() -> shown.getCount() == Math.min(5, comments.size()));

            JsonObject news = where("news", n -> infoId.equals(str(n, "infoId"))).get(0);
            assertEquals(str(news, "title"), text(detail, R.id.mNewsTitle));
            assertEquals(str(news, "brief"), text(detail, R.id.introduction_text));
            String body = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
            // Images in the body are rewritten to full width with an absolute http source.
            assertTrue(body.contains("<img style='width:100%;height:auto' src=\"http://"));
            // The first 40 characters of the body with its img tags stripped must appear, since
            // those tags are rewritten; this needs at least 40 such characters in the article.
            assertTrue(body.contains(str(news, "content").replaceAll("<img[^>]*>", "").substring(0, 40)));
            assertEquals(String.valueOf(comments.size()), text(detail, R.id.recomment_num));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAll).getVisibility());
            assertEquals(R.mipmap.icon_detail_collected,
                    shadowOf(((ImageView) detail.findViewById(R.id.btn_collect)).getDrawable()).getCreatedFromResId());

            // Leaving the article closes its visit on the server, also when it is left while its comments still load.
            controller.pause().stop().destroy();
            Screens.waitUntil(() -> !str(lastVisit(infoId), "end").isEmpty());
            String first = str(lastVisit(infoId), "token");
            // A second opening of the same article; the loop waits up to 15 s, polling every 20
            // ms, for the server to record a new token.
            ActivityController<NewDetailActivity> again = Robolectric.buildActivity(NewDetailActivity.class, intent).setup();
            long until = System.currentTimeMillis() + 15000;
            while (first.equals(str(lastVisit(infoId), "token")) && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            String second = str(lastVisit(infoId), "token");
            // Holding the Db keeps the server's replies back, so the page body is loaded but the
            // screen is closed while its comments still wait.
            synchronized (db) {
                WebView page = again.get().findViewById(R.id.webview);
                Screens.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
                again.pause().stop().destroy();
            }
            Screens.waitUntil(() -> !str(lastVisit(infoId), "end").isEmpty());
            // The end recorded after the stalled close belongs to the second visit's token, and no
            // further visit was started.
            assertEquals(second, str(lastVisit(infoId), "token"));
        } finally {
            if (!favourite) {
                synchronized (db) {
                    // Removes the last favourites row, which is the one added above as long as
                    // nothing else was appended to the table meanwhile.
                    db.table("favourites").remove(db.table("favourites").size() - 1);
                }
            }
        }
    }

    /** The article's font popup sizes this article only; Settings' font rows keep the size for later articles. */
    @Test
    public void readingFontSize() {
        HomeActivity home = home();
        ListView list = list(page(home, 0));
        Screens.waitUntil(() -> list.getCount() > 0);
        NewDetailActivity detail = open(home, list, 0);
        WebView web = detail.findViewById(R.id.webview);
        // The reading size starts at NORMAL because each test gets a new application with empty
        // preferences.
        assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());
        detail.findViewById(R.id.btn_font).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Lets pending main-thread work run before tapping inside the popup.
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.tv_Largest).performClick();
        assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
        // The popup closes itself after a delay, so the paused main looper is advanced 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(popup.isShowing());
        // The next article is back at NORMAL: the popup's LARGEST applied to the open article
        // only.
        assertEquals(WebSettings.TextSize.NORMAL, open(home, list, 1).<WebView>findViewById(R.id.webview).getSettings().getTextSize());

        home.findViewById(R.id.person_btn).performClick();
        SlidingMenuActivity menu = Screens.next(home, SlidingMenuActivity.class);
        menu.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Screens.next(menu, SettingActivity.class);
        View rows = settings.findViewById(R.id.fontSize_layout);
        // The font button shows the size rows; choosing one hides them, updates the label and
        // stores "2" under "fontSize" in the "fontSize" preferences.
        settings.findViewById(R.id.btnFontSize).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
        settings.findViewById(R.id.larger_layout).performClick();
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals("大号字", text(settings, R.id.tv_size));
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("fontSize", Context.MODE_PRIVATE)
                .getString("fontSize", ""));

        // A new settings screen reads the stored size back, and a newly opened article uses
        // LARGER, not the popup's LARGEST.
        menu.findViewById(R.id.btn_setting).performClick();
        SettingActivity again = Screens.next(menu, SettingActivity.class);
        assertEquals("大号字", text(again, R.id.tv_size));
        assertEquals(View.VISIBLE, again.findViewById(R.id.larger_img).getVisibility());
        assertEquals(WebSettings.TextSize.LARGER, open(home, list, 2).<WebView>findViewById(R.id.webview).getSettings().getTextSize());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the list's row and returns the article screen it opens, once the article has loaded. */
    private static NewDetailActivity open(HomeActivity home, ListView list, int position) {
        // The position is passed both as position and as row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        NewDetailActivity detail = Screens.next(home, NewDetailActivity.class);
        // A loaded body in the WebView marks the article as ready.
        Screens.waitUntil(() -> shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    /** The server's latest visit of the article by user 2 (its view token). */
    private static JsonObject lastVisit(String infoId) {
        // Visit tokens store the article id under "id"; the last matching row is the most recently
        // appended, and get throws when there is none.
        List<JsonObject> visits = where("tokens", t -> infoId.equals(str(t, "id")) && "2".equals(str(t, "cust_id")));
        return visits.get(visits.size() - 1);
    }

    /** Types the text one character at a time, as a keyboard does. */
    private static void type(EditText box, String text) {
        // Each character goes in with its own append, so text listeners see every intermediate
        // value.
        for (char c : text.toCharArray()) {
            box.append(String.valueOf(c));
        }
    }

    /** The server's news that the search finds: every word in the title, brief or text, within the last 30 days. */
    private static List<JsonObject> matching(String word) {
        // The cutoff uses the fixed-width, zero-padded yyyy-MM-dd HH:mm:ss form of the server's
        // "time", so string comparison orders by time; a hit needs the word in the joined title,
        // brief and content and a time at or after now minus 30 days.
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DAY_OF_MONTH, -30);
        String from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(since.getTime());
        return where("news", n -> (str(n, "title") + str(n, "brief") + str(n, "content")).contains(word)
                && str(n, "time").compareTo(from) >= 0);
    }
}
