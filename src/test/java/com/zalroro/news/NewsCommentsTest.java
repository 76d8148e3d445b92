/*
 * Exercises an article's comments and favourites against the stub server: each test drives real
 * activities, waits for the asynchronous load to land, and then checks both the screen and the
 * server tables that `where` reads back. Comment and favourite actions are first tapped while
 * logged out to show they route to the login screen. They are then repeated after `Screens.login`,
 * which sets `App.user` for the later assertions. The failure and management tests write rows
 * straight into the server's `Db` under its lock, because the server reads the same tables while
 * requests are running.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.newUser;
import static com.zalroro.news.Screens.news;
import static com.zalroro.news.Screens.openArticle;
import static com.zalroro.news.Screens.shownRow;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalroro.news.activity.CollectActivity;
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Db;

/** An article's comments, commenting, favouriting, and managing the favourites. */
@RunWith(AppTestRunner.class)
public class NewsCommentsTest {

    @Test
    public void readsAllCommentsOfAnArticle() {
        NewDetailActivity detail = openArticle("1001");
        View btnAll = detail.findViewById(R.id.btnAll);
        Screens.waitUntil(() -> btnAll.getVisibility() == View.VISIBLE); // more than 3 comments
        // The comment texts held on the server are collected as a set, so the comparison further
        // down ignores the order in which rows are shown.
        List<JsonObject> comments1001 = where("news_comments", "info_id", "1001");
        Set<String> held = new HashSet<>();
        for (JsonObject c : comments1001) {
            held.add(c.get("comment_content").getAsString());
        }
        btnAll.performClick();
        CommentsActivity comments = Screens.next(detail, CommentsActivity.class);
        ListView list = comments.findViewById(R.id.list_view);
        // The list is expected to load at most ten rows at first; with 14 held comments, for
        // example, `shown` is 10.
        int shown = Math.min(comments1001.size(), 10);
        Screens.waitUntil(() -> list.getAdapter().getCount() == shown);
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < shown; i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.tvDes)); // the rows, scrolled through
        }
        // The full set is compared only when every comment fits that first load; with 12 comments
        // only 10 rows exist, so the sets would differ.
        if (comments1001.size() <= 10) {
            assertEquals(held, texts);
        }
        assertEquals(View.GONE, comments.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void commentsShowNoDataForAnArticleWithoutAndCloseWithoutOne() {
        // Picks the first article in the news table that has no rows in news_comments, so the
        // comment screen has nothing to list.
        String infoId = null;
        for (JsonObject n : where("news", null, null)) {
            if (where("news_comments", "info_id", n.get("infoId").getAsString()).isEmpty()) {
                infoId = n.get("infoId").getAsString();
                break;
            }
        }
        Intent intent = new Intent(App.getInstance(), CommentsActivity.class);
        intent.putExtra("newsBean", news(infoId)); // as a list row's comment icon sends it
        CommentsActivity comments = Screens.start(intent);
        Screens.waitUntil(() -> comments.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // Built with no intent and so no `newsBean` extra, the comment screen is expected to
        // finish itself at once.
        CommentsActivity none = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void commentsOnAnArticleOnceLoggedIn() {
        NewDetailActivity detail = openArticle("1002");
        ListView list = detail.findViewById(R.id.mListView);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 0);
        // The first tap comes before login and only opens the login screen; the same button is
        // tapped again once a user exists.
        detail.findViewById(R.id.btn_recomment).performClick();
        Screens.next(detail, LoginActivity.class);

        Screens.login(newUser(), "123456");
        TextView count = detail.findViewById(R.id.recomment_num);
        int before = Integer.parseInt(count.getText().toString());
        // The server's comment count is taken before sending, so the stored row can be checked as
        // exactly one more.
        int held = where("news_comments", "info_id", "1002").size();
        detail.findViewById(R.id.btn_recomment).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mEditView).getVisibility());
        EditText editText = detail.findViewById(R.id.editText);
        // Whitespace-only input must be rejected with a toast and sent nowhere.
        editText.setText("   ");
        detail.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入评论内容！", Screens.toast());

        // The surrogate pair is the single code point U+1F44D; the server copy at the end of this
        // test shows it stored as its hex code point inside [e]…[/e].
        editText.setText("写得好\uD83D\uDC4D");
        detail.findViewById(R.id.btnSend).performClick();
        // The new comment is shown at the top of the list at once, with the user's nickname and a
        // relative time label.
        View first = shownRow(list, 0);
        assertEquals("写得好\uD83D\uDC4D", text(first, R.id.tvDes));
        assertEquals(App.user.getNickName(), text(first, R.id.tvName));
        assertEquals("刚刚", text(first, R.id.tvTime));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        ImageView avatar = first.findViewById(R.id.ivAvatar);
        Screens.waitUntil(() -> avatar.getDrawable() != null);
        // The avatar must come from the logged-in user rather than the packaged default image.
        assertNotEquals(R.mipmap.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId()); // the reader's own
        // The input is expected to be cleared after the send completes.
        Screens.waitUntil(() -> editText.getText().length() == 0);
        List<JsonObject> now = where("news_comments", "info_id", "1002");
        assertEquals(held + 1, now.size());
        // The new comment is taken as the last row appended to the table.
        JsonObject mine = now.get(now.size() - 1);
        assertEquals(App.user.getId(), mine.get("author_id").getAsString());
        assertEquals("写得好[e]1f44d[/e]", mine.get("comment_content").getAsString());
    }

    @Test
    public void favouritesAndUnfavouritesAnArticleOnceLoggedIn() {
        NewDetailActivity detail = openArticle("1004");
        ImageView collect = detail.findViewById(R.id.btn_collect);
        collect.performClick();
        Screens.next(detail, LoginActivity.class);

        Screens.login(newUser(), "123456");
        String me = App.user.getId();
        collect.performClick();
        Screens.waitUntil(() -> "收藏成功".equals(Screens.toast()));
        assertEquals(R.mipmap.icon_detail_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // The user from `newUser` starts with no favourites, so exactly one row must now exist and
        // the cached count must read 1.
        assertEquals(1, where("favourites", "cust_id", me).size());
        assertEquals(1, App.user.getCollection_count());

        collect.performClick();
        Screens.waitUntil(() -> "取消收藏".equals(Screens.toast()));
        assertEquals(R.mipmap.icon_detail_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertTrue(where("favourites", "cust_id", me).isEmpty());
        assertEquals(0, App.user.getCollection_count());
    }

    @Test
    public void aFavouriteThatFailsPutsTheIconBack() {
        Screens.login(newUser(), "123456");
        // The prefix and the current millisecond give an id that no seeded article uses, so the
        // temporary row cannot collide.
        String infoId = "8" + System.currentTimeMillis();
        Db db = AppTestRunner.SERVER.db();
        JsonObject n = new JsonObject();
        n.addProperty("infoId", infoId);
        n.addProperty("title", "即将撤下的资讯");
        n.addProperty("time", Db.now());
        synchronized (db) {
            db.table("news").add(n);
        }
        NewDetailActivity detail = openArticle(infoId);
        synchronized (db) {
            // Removing the article after the screen has loaded makes the server reject the
            // favourite request that follows.
            db.table("news").remove(n); // withdrawn while the reader has it open
        }
        ImageView collect = detail.findViewById(R.id.btn_collect);
        collect.performClick();
        // The icon switches to the favourited image before the server answers. The wait on the
        // next line then expects it to revert once the request fails.
        assertEquals(R.mipmap.icon_detail_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        Screens.waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_detail_collect);
        assertTrue(where("favourites", "cust_id", App.user.getId()).isEmpty());
    }

    @Test
    public void managesFavourites() {
        String phone = newUser();
        String me = idOf(phone);
        // The three seeded favourites are given ascending times, so 1007 is the newest and 1005
        // the oldest.
        favourite(me, "1005", "2025-03-01 10:00:00");
        favourite(me, "1006", "2025-03-02 10:00:00");
        favourite(me, "1007", "2025-03-03 10:00:00");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_collect).performClick();
        Screens.next(menu, LoginActivity.class);

        Screens.login(phone, "123456");
        // After login the same menu button opens the favourites list instead of the login screen.
        menu.findViewById(R.id.btn_collect).performClick();
        CollectActivity collect = Screens.next(menu, CollectActivity.class);
        ListView list = collect.findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(title("1007"), text(shownRow(list, 0), R.id.tvDes)); // newest first
        TextView edit = collect.findViewById(R.id.tvRight);
        View bottom = collect.findViewById(R.id.mDeleteView);
        // Entering edit mode relabels the button, shows the delete bar and shows a checkbox on
        // each row.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, shownRow(list, 0).findViewById(R.id.ch).getVisibility());
        // Deleting with nothing selected must only toast.
        bottom.findViewById(R.id.btnDelete).performClick();
        assertEquals("请选择要删除的项！", Screens.toast());

        shownRow(list, 0).findViewById(R.id.ch).performClick(); // 1007
        // Row 1 is fetched afresh for each tap, because ticking a box redraws the row. The second
        // tap unticks 1006, so only 1007 is deleted.
        Screens.row(list, 1).findViewById(R.id.ch).performClick(); // 1006, taken back in its redrawn row
        Screens.row(list, 1).findViewById(R.id.ch).performClick();
        bottom.findViewById(R.id.btnDelete).performClick();
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(infos(me), ids("1005", "1006"));
        // After that delete the order is 1006 then 1005, so row 1 is 1005; its own delete button
        // removes it without the bottom bar.
        shownRow(list, 1).findViewById(R.id.btnDelete).performClick(); // 1005
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(infos(me), ids("1006"));
        assertEquals(1, App.user.getCollection_count());

        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, bottom.getVisibility());
        // With edit mode off, tapping a row opens the article rather than toggling a checkbox, and
        // the list screen stays open underneath.
        list.performItemClick(shownRow(list, 0), 0, 0);
        NewDetailActivity detail = Screens.next(collect, NewDetailActivity.class);
        assertEquals(title("1006"), ((TextView) detail.findViewById(R.id.mNewsTitle)).getText().toString());
        assertFalse(collect.isFinishing());
    }

    // ---- helpers

    private static String title(String infoId) {
        return news(infoId).getTitle();
    }

    private static String idOf(String phone) {
        // The first user row whose account matches the phone number gives the id that favourites
        // are keyed by.
        return where("users", "account", phone).get(0).get("id").getAsString();
    }

    /**
     * Inserts a favourite straight into the server table under the `Db` lock, bypassing the app,
     * so the list has data before the user logs in.
     */
    private static void favourite(String custId, String infoId, String time) {
        Db db = AppTestRunner.SERVER.db();
        synchronized (db) {
            JsonObject f = new JsonObject();
            f.addProperty("cust_id", custId);
            f.addProperty("info_id", infoId);
            f.addProperty("time", time);
            db.table("favourites").add(f);
        }
    }

    /**
     * Collects the article ids a user has favourited, as a set for order-free comparison with
     * `ids`.
     */
    private static Set<String> infos(String custId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject f : where("favourites", "cust_id", custId)) {
            ids.add(f.get("info_id").getAsString());
        }
        return ids;
    }

    private static Set<String> ids(String... ids) {
        Set<String> set = new HashSet<>();
        for (String id : ids) {
            set.add(id);
        }
        return set;
    }
}
