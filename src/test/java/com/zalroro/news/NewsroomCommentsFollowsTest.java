/*
 * Robolectric tests that drive the newsroom screens end to end against a stub server, whose tables
 * are seeded and read back through the Screens helpers (`addPost`, `insert`, `where`). Each test
 * logs in fresh users with `loginNew`; the user logged in last is the one acting. It writes follow
 * rows straight into the server state and then walks from the sliding menu through the follows or
 * fans list to a person's page and beyond. After each tap it waits with `Screens.waitUntil` for
 * the asynchronous server reply, then checks both the on-screen text and the stored rows.
 * `personPage` and `openArticle` hold the navigation that several tests share.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.addPost;
import static com.zalroro.news.Screens.insert;
import static com.zalroro.news.Screens.listWith;
import static com.zalroro.news.Screens.loginNew;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.ConcernPersonEditActivity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.MeConcernActivity;
import com.zalroro.news.newsroom.activity.MeFansActivity;
import com.zalroro.news.newsroom.activity.PersonMineFragmentActivity;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.newsroom.activity.adapter.PersonMineAdapter;
import com.zalroro.news.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Db;

/** Comment on a post, read an expert article, my follows with a person's posts, my fans. */
@RunWith(AppTestRunner.class)
public class NewsroomCommentsFollowsTest {

    /** A comment shows at the top at once, counts, and the server keeps it with its emoji encoded. */
    @Test
    public void commentOnAPostShowsAtTopAndReachesTheServer() {
        // The author logs in first so the post has an owner; the second `loginNew` makes `me` the
        // acting user, so the comment is attributed to `me`.
        String author = loginNew();
        // The second argument "0" means no topic and the empty third argument means no title, so
        // this is a plain post; status "1102-5" is the approved status that `approvedPosts`
        // counts.
        String post = addPost(author, "0", "", "冷链车今天第一次开进了村里。", "1102-5");
        String me = loginNew();
        // Without this row the follows list in `personPage` stays empty, and its wait for exactly
        // one person never ends.
        follow(me, author);
        ConcernPersonEditActivity person = personPage();
        ListView posts = person.findViewById(R.id.list_view);
        row(posts, 0).findViewById(R.id.cp_comment).performClick();

        PublishCommentActivity comments = Screens.next(person, PublishCommentActivity.class);
        // Waiting for the empty marker proves the post has no comments yet, so the new comment
        // must land in row 0.
        Screens.waitUntil(() -> comments.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        comments.findViewById(R.id.btn_recomment).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.mEditView).getVisibility());
        EditText input = comments.findViewById(R.id.editText);
        input.setText("冷链进村，菜价也稳了👍");
        comments.findViewById(R.id.btnSend).performClick();

        ListView list = comments.findViewById(R.id.list_view);
        // Asserted without waiting, so the comment row is added on screen before any server reply.
        assertEquals("冷链进村，菜价也稳了👍", text(row(list, 0), R.id.tvDes));
        assertEquals("刚刚", text(row(list, 0), R.id.tvTime));
        // The input is cleared only once sending completes, so after this wait both the count and
        // the server table hold the new comment.
        Screens.waitUntil(() -> input.getText().length() == 0);
        assertEquals("1", text(comments, R.id.recomment_num));
        List<JsonObject> saved = where("post_comments", "editor_id", post);
        assertEquals(1, saved.size());
        assertEquals(me, saved.get(0).get("author_id").getAsString());
        // The emoji U+1F44D is stored as its hex code point between [e] and [/e] markers, while
        // the screen shows the emoji itself.
        assertEquals("冷链进村，菜价也稳了[e]1f44d[/e]", saved.get(0).get("comment_content").getAsString());
    }

    /** A blank comment is refused; logged out, the comment box sends to the login screen. */
    @Test
    public void commentNeedsTextAndALogin() {
        String author = loginNew();
        String post = addPost(author, "0", "", "合作社的新仓库建好了。", "1102-5");
        // The freshly logged-in user is both the acting user and the follower, so `personPage`
        // finds this author.
        follow(loginNew(), author);
        ConcernPersonEditActivity person = personPage();
        row(person.findViewById(R.id.list_view), 0).findViewById(R.id.cp_comment).performClick();
        PublishCommentActivity comments = Screens.next(person, PublishCommentActivity.class);
        comments.findViewById(R.id.btn_recomment).performClick();
        ((EditText) comments.findViewById(R.id.editText)).setText("   ");
        comments.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入评论内容！", Screens.toast());
        assertEquals("0", text(comments, R.id.recomment_num));

        UserBll.logOut();
        // Cancel closes the open input box so the next tap on the reply button runs the login
        // check again.
        comments.findViewById(R.id.btnCancle).performClick();
        comments.findViewById(R.id.btn_recomment).performClick();
        // Logged out, the box stays hidden and the tap launches the login screen instead.
        assertEquals(View.GONE, comments.findViewById(R.id.mEditView).getVisibility());
        Screens.next(comments, LoginActivity.class);
        assertTrue(where("post_comments", "editor_id", post).isEmpty());
    }

    /** An expert article with its read count, shared when approved (the share reported); unapproved, no share. */
    @Test
    public void expertArticleShowsReadCountAndSharesOnlyWhenApproved() {
        String author = loginNew();
        String approved = addPost(author, "0", "冷库为什么建在镇上", "<p>冷库建在镇上，是为了离田头更近。</p>", "1102-5");
        String me = loginNew();
        // This is `me`'s own article with status "1102-1", not yet approved; it is used only in
        // the second half of the test.
        String pending = addPost(me, "0", "县域物流的账本", "<p>还在审核的文章。</p>", "1102-1");
        follow(me, author);
        ConcernPersonEditActivity person = personPage();
        ActivityController<ExpertMineDetailActivity> reading = openArticle(person, person.findViewById(R.id.list_view));
        ExpertMineDetailActivity article = reading.get();
        assertEquals("冷库为什么建在镇上", text(article, R.id.mineTitle));
        // The count reads 1 after this single open, so opening the article is what counted the
        // read.
        Screens.waitUntil(() -> "阅读数:1".equals(text(article, R.id.browser_count)));
        assertTrue("the article shows as HTML", shadowOf(Screens.find(article, WebView.class, w -> true))
                .getLastLoadDataWithBaseURL().data.contains("<p>冷库建在镇上，是为了离田头更近。</p>"));
        WebView page = Screens.find(article, WebView.class, w -> true);
        // A link tap is simulated through the page's `WebViewClient`; the URL is handed to another
        // activity as intent data rather than loaded in place.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/more");
        assertEquals("a link opens in the browser", "http://news.example/more", shadowOf(article).getNextStartedActivity().getDataString());
        // The loaded HTML is unchanged, so the link did not replace the article.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("冷库建在镇上"));
        assertEquals(View.VISIBLE, article.findViewById(R.id.btn_share).getVisibility());
        article.findViewById(R.id.btn_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_wechat).performClick();
        // The share row is written asynchronously, so the test waits for it before reading its
        // fields.
        Screens.waitUntil(() -> !where("shares", "post_id", approved).isEmpty());
        JsonObject share = where("shares", "post_id", approved).get(0);
        assertEquals("editor", share.get("post_type").getAsString());
        assertEquals(me, share.get("cust_id").getAsString());
        // Tearing the screen down must fill the `end` of the "editor" token row whose `id` is the
        // article id.
        reading.pause().stop().destroy();
        Screens.waitUntil(() -> where("tokens", "id", approved).stream()
                .anyMatch(t -> "editor".equals(t.get("kind").getAsString()) && !t.get("end").getAsString().isEmpty()));

        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_publish).performClick();
        PersonMineFragmentActivity mine = Screens.next(menu, PersonMineFragmentActivity.class);
        ListView myPosts = listWith(mine, PersonMineAdapter.class);
        // Only `me`'s own pending article is in this list, because `me` owns just that one post.
        Screens.waitUntil(() -> myPosts.getAdapter().getCount() == 1);
        ExpertMineDetailActivity own = openArticle(mine, myPosts).get();
        Screens.waitUntil(() -> "阅读数:1".equals(text(own, R.id.browser_count)));
        assertEquals(View.GONE, own.findViewById(R.id.btn_share).getVisibility());
        // The pending article's read is stored too, even though it cannot be shared.
        assertEquals("1", where("posts", "id", pending).get(0).get("browser_count").getAsString());
    }

    /**
     * My follows, a person's posts (a like), and unfollowing after the confirm dialog (cancel keeps the
     * follow); the person page calls host .92, which the setting points at the same server.
     */
    @Test
    public void myFollowsShowAPersonsPostsAndUnfollowAfterConfirming() {
        String author = loginNew();
        String post = addPost(author, "0", "", "镇上的快递点开始代收农产品了。", "1102-5");
        // The name is read while the author is still logged in; after the next `loginNew`,
        // `App.user` is `me`.
        String authorName = App.user.getNickName();
        String me = loginNew();
        follow(me, author);
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.attention_layout).performClick();
        MeConcernActivity follows = Screens.next(menu, MeConcernActivity.class);
        ListView people = follows.findViewById(R.id.list_view);
        Screens.waitUntil(() -> people.getAdapter().getCount() == 1);
        assertEquals(authorName, text(row(people, 0), R.id.tvName));
        assertEquals("发帖数：1", text(row(people, 0), R.id.tvPostNum));
        people.performItemClick(row(people, 0), 0, 0);

        ConcernPersonEditActivity person = Screens.next(follows, ConcernPersonEditActivity.class);
        assertEquals(authorName, text(person, R.id.tvName));
        ListView posts = person.findViewById(R.id.list_view);
        Screens.waitUntil(() -> posts.getAdapter().getCount() == 1);
        assertEquals("镇上的快递点开始代收农产品了。", text(row(posts, 0), R.id.tvDes));
        row(posts, 0).findViewById(R.id.cp_praise).performClick();
        // The like is only checked in the server table, which the test waits on because it is
        // written asynchronously.
        Screens.waitUntil(() -> !where("post_likes", "editor_id", post).isEmpty());

        // The follow count is captured before unfollowing so the decrement can be checked without
        // knowing its absolute value.
        int before = App.user.getAttention_count();
        person.findViewById(R.id.tvUnfollow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        // Cancel only dismisses the dialog; the person page stays open and the follow remains.
        assertFalse(person.isFinishing());
        person.findViewById(R.id.tvUnfollow).performClick();
        assertEquals("确定要取消关注吗！", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Screens.waitUntil(person::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        // The local user's follow count drops by exactly one, for example 1 before gives 0 after.
        assertEquals(before - 1, App.user.getAttention_count());
        assertTrue(where("follows", "cust_id", me).isEmpty());

        // Handing RESULT_OK back to the follows list makes it reload; with the only follow gone it
        // shows its empty marker.
        shadowOf(follows).receiveResult(person.getIntent(), Activity.RESULT_OK, null);
        Screens.waitUntil(() -> follows.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    /** My fans (host .1) with the count kept; a fan's posts, where there is no unfollow. */
    @Test
    public void myFansAreListedAndCountedAndOpenTheirPosts() {
        String me = loginNew();
        // Users "2" and "3" follow `me`, so the fans list gets two rows; the assertions below show
        // "3" is listed first.
        follow("2", me);
        follow("3", me);
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.fans_layout).performClick();
        MeFansActivity fans = Screens.next(menu, MeFansActivity.class);
        ListView people = fans.findViewById(R.id.list_view);
        Screens.waitUntil(() -> people.getAdapter().getCount() == 2);
        assertEquals("陈工", text(row(people, 0), R.id.tvName));
        assertEquals("王芳", text(row(people, 1), R.id.tvName));
        assertEquals(2, App.user.getFans_count());
        // The fans count is kept both in memory and in the stored user preferences.
        assertEquals(2, SharedPrefUtil.getUser().getFans_count());

        people.performItemClick(row(people, 0), 0, 0);
        ConcernPersonEditActivity person = Screens.next(fans, ConcernPersonEditActivity.class);
        assertEquals("陈工", text(person, R.id.tvName));
        // A fan's page hides the unfollow control, unlike the page reached from my follows.
        assertEquals(View.GONE, person.findViewById(R.id.tvUnfollow).getVisibility());
        // Only approved posts are listed and the first page holds at most 10; for example, 14
        // approved posts give 10 rows and 3 give 3.
        int shown = Math.min(10, approvedPosts("3"));
        ListView posts = person.findViewById(R.id.list_view);
        Screens.waitUntil(() -> posts.getAdapter().getCount() == shown);
        // The first post's owner is "3", which ties the tapped fan row to user 3.
        assertEquals("3", ((com.zalroro.news.bean.MineBean) posts.getAdapter().getItem(0)).getCust_id());
    }

    // ------------------------------------------------------------------ helpers

    /** From the menu's "my follows" to the one person followed; waits for their posts. */
    private static ConcernPersonEditActivity personPage() {
        // A new menu is built each time, so this works from any state once exactly one follow
        // exists for the current user.
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.attention_layout).performClick();
        MeConcernActivity follows = Screens.next(menu, MeConcernActivity.class);
        ListView people = follows.findViewById(R.id.list_view);
        Screens.waitUntil(() -> people.getAdapter().getCount() == 1);
        people.performItemClick(row(people, 0), 0, 0);
        ConcernPersonEditActivity person = Screens.next(follows, ConcernPersonEditActivity.class);
        ListView posts = person.findViewById(R.id.list_view);
        // The number of posts is not fixed here, so it only waits until the first page has
        // arrived.
        Screens.waitUntil(() -> posts.getAdapter().getCount() > 0);
        return person;
    }

    /** Taps the list's first row, an expert article, and starts the article screen it asks for. */
    private static ActivityController<ExpertMineDetailActivity> openArticle(Activity from, ListView posts) {
        posts.performItemClick(row(posts, 0), 0, 0);
        // Robolectric records a started intent but does not launch it, so the article screen is
        // built and set up from the recorded intent.
        return Robolectric.buildActivity(ExpertMineDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static int approvedPosts(String custId) {
        // Counts the owner's posts whose `check_status` is "1102-5"; for example, statuses
        // "1102-5", "1102-1", "1102-5" give 2.
        int n = 0;
        for (JsonObject p : where("posts", "cust_id", custId)) {
            n += "1102-5".equals(p.get("check_status").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** Puts a follow into the server's state. */
    private static void follow(String follower, String followee) {
        // The row bypasses the app's own follow action, so no follow count in the app is updated
        // by it.
        JsonObject f = new JsonObject();
        f.addProperty("cust_id", follower);
        f.addProperty("follow_cust_id", followee);
        f.addProperty("time", Db.now());
        insert("follows", f);
    }
}
