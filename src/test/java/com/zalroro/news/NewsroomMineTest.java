/*
 * Robolectric tests for the user's own posts, run against a stub server seeded and read through
 * the Screens helpers. Most tests reach "my posts" from an article's comments page
 * (`commentsPage`, then `myPosts`). Some reach the menu's published page with its three lists,
 * told apart by adapter class. New posts pick pictures by driving the real gallery picker over
 * small JPEG files written to external storage by `picture`. After each action the tests wait for
 * the server's reply and then check both the screen and the stored rows. One test holds the server
 * database lock to see the cached list before the live answer replaces it.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.addPost;
import static com.zalroro.news.Screens.find;
import static com.zalroro.news.Screens.insert;
import static com.zalroro.news.Screens.listWith;
import static com.zalroro.news.Screens.loginNew;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalroro.news.activity.CollectEditActivity;
import com.zalroro.news.activity.CollectEditDetailActivity;
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.MineActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.newsroom.activity.PersonMineFragmentActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.JoinTopicAdapter;
import com.zalroro.news.newsroom.activity.adapter.PersonMineAdapter;
import com.zalroro.news.newsroom.activity.adapter.SpecialAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.utils.viewpager.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import stubserver.Db;

/** My posts with a new post of pictures, and my published posts, joined topics and my topics. */
@RunWith(AppTestRunner.class)
public class NewsroomMineTest {

    /**
     * New post: each picture picked is sent once and a removed one not at all (the picker used twice);
     * success closes the screen with RESULT_OK and my posts reload.
     */
    @Test
    public void newPostSendsEachKeptPictureOnceAndMyPostsReload() throws IOException {
        String me = loginNew();
        // Three one-colour JPEGs are written into Pictures so that the gallery picker lists them
        // by path.
        File[] pictures = {picture("field.jpg", 0xff2e7d32), picture("barn.jpg", 0xff8d6e63), picture("road.jpg", 0xff546e7a)};
        MineActivity mine = myPosts();
        // Waiting for the empty state first makes the later reload to one row observable.
        Screens.waitUntil(() -> mine.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.imgRight).performClick();
        CollectEditActivity edit = Screens.next(mine, CollectEditActivity.class);
        GridView grid = edit.findViewById(R.id.mGridView);
        // The grid starts with only the add tile; picking two pictures gives 2 pictures plus the
        // tile, 3 in all.
        pick(edit, pictures[0], pictures[1]);
        assertEquals(3, grid.getAdapter().getCount());
        pick(edit, pictures[2]);
        assertEquals(4, grid.getAdapter().getCount());
        // Deleting the first tile removes field.jpg, leaving barn and road plus the add tile.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDelete).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.edContent)).setText("谷仓和村道都修好了。");
        edit.findViewById(R.id.btnSubmit).performClick();

        Screens.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject post = where("posts", "cust_id", me).get(0);
        assertEquals("谷仓和村道都修好了。", post.get("content").getAsString());
        // Only the two kept pictures reach the server; the removed one is never sent.
        assertEquals(2, post.getAsJsonArray("imgLs").size());
        // Robolectric does not deliver results on its own, so the result is handed to my posts to
        // trigger the reload.
        shadowOf(mine).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        ListView list = mine.findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("谷仓和村道都修好了。", text(row(list, 0), R.id.tvDes));
    }

    /** A post needs text; nothing is sent without it. */
    @Test
    public void newPostNeedsText() {
        String me = loginNew();
        MineActivity mine = myPosts();
        mine.findViewById(R.id.imgRight).performClick();
        CollectEditActivity edit = Screens.next(mine, CollectEditActivity.class);
        ((EditText) edit.findViewById(R.id.edContent)).setText("  ");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入要发布的内容!", Screens.toast());
        // The button stays enabled after the refusal, so the user can correct the text and submit
        // again.
        assertTrue(edit.findViewById(R.id.btnSubmit).isEnabled());
        assertTrue(where("posts", "cust_id", me).isEmpty());
    }

    /**
     * My posts list: pictures full screen, like, the post with its comments, delete; opened again,
     * the list shows its cached page until the server's answer replaces it.
     */
    @Test
    public void myPostsShowPicturesLikeCommentAndDelete() {
        String me = loginNew();
        // The trailing arguments are picture paths, giving the post a two-picture grid.
        String post = addPost(me, "0", "", "村口的晒谷场改成了停车场。", "1102-5", "/img/lot-1.png", "/img/lot-2.png");
        MineActivity mine = myPosts();
        ListView list = mine.findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("审核通过", text(row, R.id.tvStatue));

        GridView pictures = row.findViewById(R.id.mGridView);
        // Tapping the second picture opens the viewer at position 2 of 2.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        ImageDetailActivity viewer = Screens.next(mine, ImageDetailActivity.class);
        assertEquals("2/2", text(viewer, R.id.tv_indicator));

        row.findViewById(R.id.cp_praise).performClick();
        // The liked label updates at once, before the server's success toast that the next line
        // waits for.
        assertEquals("已赞(1)", text(row, R.id.like_count));
        Screens.waitUntil(() -> "点赞成功".equals(Screens.toast()));
        assertEquals(me, where("post_likes", "editor_id", post).get(0).get("cust_id").getAsString());

        row.findViewById(R.id.cp_comment).performClick();
        CollectEditDetailActivity detail = Screens.next(mine, CollectEditDetailActivity.class);
        assertEquals("村口的晒谷场改成了停车场。", text(detail, R.id.tvDes));
        detail.findViewById(R.id.btn_recomment).performClick();
        EditText input = detail.findViewById(R.id.editText);
        input.setText("停车方便多了");
        detail.findViewById(R.id.btnSend).performClick();
        // The input clears only after the send completes, so the count and the table are checked
        // after the server has the comment.
        Screens.waitUntil(() -> input.getText().length() == 0);
        assertEquals("1", text(detail, R.id.recomment_num));
        assertEquals("停车方便多了", where("post_comments", "editor_id", post).get(0).get("comment_content").getAsString());

        row.findViewById(R.id.btnDelete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_delete).performClick();
        // The row leaves the list only after the delete is confirmed in the popup.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(where("posts", "id", post).isEmpty());

        MineActivity again;
        synchronized (AppTestRunner.SERVER.db()) { // the server answers only once the cached page has been looked at
            again = Robolectric.buildActivity(MineActivity.class).setup().get();
            // The server is blocked, so this one row is the cached page, which still holds the
            // post just deleted.
            assertEquals(1, ((ListView) again.findViewById(R.id.list_view)).getAdapter().getCount());
        }
        ListView cached = again.findViewById(R.id.list_view);
        // Once the lock is released the server's empty answer replaces the cache, so the list
        // drops to zero and the empty marker shows.
        Screens.waitUntil(() -> again.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, cached.getAdapter().getCount());
    }

    /** An expert article among my posts shows its text, not its markup. */
    @Test
    public void myPostsShowAnExpertArticleAsText() {
        addPost(loginNew(), "0", "冷链进村", "<p>第一批冷柜到了。</p><p>村里&amp;镇上一起用。</p>", "1102-5");
        ListView list = myPosts().findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        // The HTML becomes plain text: each paragraph ends up on its own line and `&amp;` is
        // decoded to `&`.
        assertEquals("第一批冷柜到了。\n村里&镇上一起用。", text(row(list, 0), R.id.tvDes));
    }

    /** A post of six lines opens on its comments page folded to four; 查看全文 unfolds it and 收起 folds it again. */
    @Test
    public void aLongPostUnfoldsOnItsCommentsPage() {
        addPost(loginNew(), "0", "", "一\n二\n三\n四\n五\n六", "1102-5");
        MineActivity mine = myPosts();
        ListView list = mine.findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.cp_comment).performClick();
        CollectEditDetailActivity detail = Screens.next(mine, CollectEditDetailActivity.class);
        TextView des = detail.findViewById(R.id.tvDes);
        TextView all = detail.findViewById(R.id.btnAll);
        // The unfold button appears only once the text is laid out and found longer than the
        // folded limit.
        Screens.waitUntil(() -> all.getVisibility() == View.VISIBLE);
        // The folded height is taken after layout so the unfold and fold steps can be compared
        // against it.
        int folded = des.getHeight();
        all.performClick();
        Screens.waitUntil(() -> des.getHeight() > folded);
        assertEquals(View.VISIBLE, des.getVisibility());
        assertEquals("收起", all.getText().toString());
        all.performClick();
        Screens.waitUntil(() -> des.getHeight() == folded);
        assertEquals("查看全文", all.getText().toString());
    }

    /** Logged out, the comments page sends to the login screen, and my posts close without a user. */
    @Test
    public void myPostsNeedALogin() {
        loginNew();
        // Logging in and then out leaves the app with no current user.
        UserBll.logOut();
        CommentsActivity comments = commentsPage();
        comments.findViewById(R.id.tvRight).performClick();
        Screens.next(comments, LoginActivity.class);
        // Set up with no user, my posts finishes itself straight away.
        assertTrue(Robolectric.buildActivity(MineActivity.class).setup().get().isFinishing());
    }

    /**
     * The menu's "my published" page: my posts (like, delete), my posts in topics (the topic opens) and
     * my topics (a topic opens).
     */
    @Test
    public void myPublishedPostsJoinedTopicsAndMyTopics() {
        String me = loginNew();
        // The topic is stored with status "1102-1", which the topics list shows as under review.
        String topic = addTopic(me, "乡村集市地图");
        String joined = addPost(me, topic, "", "周三的集市搬到了河边。", "1102-5");
        String plain = addPost(me, "0", "", "今天把家里的老农具整理了一遍。", "1102-5");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_publish).performClick();
        PersonMineFragmentActivity page = Screens.next(menu, PersonMineFragmentActivity.class);

        ListView posts = listWith(page, PersonMineAdapter.class);
        // Both posts are listed; the one added later, `plain`, is row 0.
        Screens.waitUntil(() -> posts.getAdapter().getCount() == 2);
        assertEquals("今天把家里的老农具整理了一遍。", text(row(posts, 0), R.id.tvDes));
        row(posts, 0).findViewById(R.id.cp_praise).performClick();
        Screens.waitUntil(() -> !where("post_likes", "editor_id", plain).isEmpty());
        row(posts, 0).findViewById(R.id.layout_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_delete).performClick();
        Screens.waitUntil(() -> posts.getAdapter().getCount() == 1);
        assertTrue(where("posts", "id", plain).isEmpty());

        ListView inTopics = listWith(page, JoinTopicAdapter.class);
        Screens.waitUntil(() -> inTopics.getAdapter().getCount() == 1);
        View row = row(inTopics, 0);
        assertEquals("\u3000专题:乡村集市地图", text(row, R.id.join_topic_title));
        assertEquals("周三的集市搬到了河边。", text(row, R.id.tvDes));
        row.findViewById(R.id.join_topic_layout).performClick();
        // The topic screen receives its topic through the "special" intent extra, which `topicOf`
        // reads.
        assertEquals(topic, topicOf(Screens.next(page, SpecialDetailActivity.class)));

        ListView topics = listWith(page, SpecialAdapter.class);
        Screens.waitUntil(() -> topics.getAdapter().getCount() == 1);
        assertEquals("乡村集市地图", text(row(topics, 0), R.id.tv_title));
        assertEquals("审核中", text(row(topics, 0), R.id.tv_status_name));
        topics.performItemClick(row(topics, 0), 0, 0);
        assertEquals(topic, topicOf(Screens.next(page, SpecialDetailActivity.class)));
        // Deleting the plain post leaves the post in the topic untouched.
        assertEquals(1, where("posts", "id", joined).size());
    }

    // ------------------------------------------------------------------ helpers

    /** An article's comments page, whose title bar opens my posts. */
    private static CommentsActivity commentsPage() {
        NewsBean news = new NewsBean();
        // Info id "1" only has to be present for the page to open; its title-bar button is what
        // leads to my posts.
        news.setInfoId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("newsBean", news);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    private static MineActivity myPosts() {
        CommentsActivity comments = commentsPage();
        comments.findViewById(R.id.tvRight).performClick();
        return Screens.next(comments, MineActivity.class);
    }

    /** Taps the grid's add tile, ticks the files in the picker (those picked before stay ticked) and confirms. */
    private static void pick(CollectEditActivity edit, File... files) {
        GridView grid = edit.findViewById(R.id.mGridView);
        // The add tile is always the last grid item, so its index is the count minus one.
        int tile = grid.getAdapter().getCount() - 1;
        // For example, with one picture plus the tile (count 2), the tile index is 1, and picking
        // one file expects 1 + 1 + 1 = 3.
        int expected = tile + files.length + 1;
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        PhotoSelectActivity picker = Screens.next(edit, PhotoSelectActivity.class);
        GridView photos = find(picker, GridView.class, g -> true);
        for (File file : files) {
            for (int i = 0; i < photos.getAdapter().getCount(); i++) {
                // Picker items are matched by absolute path and only the requested files are
                // tapped, so files picked earlier are not toggled off.
                if (file.getAbsolutePath().equals(photos.getAdapter().getItem(i))) {
                    photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
                }
            }
        }
        // The first `Button` found in the picker is taken as the confirm button.
        find(picker, Button.class, b -> true).performClick();
        // The wait covers the asynchronous hand-back from the picker to the grid.
        Screens.waitUntil(() -> grid.getAdapter().getCount() == expected);
    }

    /** A small real JPEG of one colour in the device's Pictures folder. */
    private static File picture(String name, int argb) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored because the folder may already exist.
        dir.mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, argb);
            }
        }
        File file = new File(dir, name);
        // `ImageIO.write` returns false when no JPEG writer is available, so this fails early
        // instead of leaving no file.
        assertTrue(ImageIO.write(image, "jpg", file));
        return file;
    }

    /** Puts a topic of the user, not yet approved, into the server's state; its id. */
    private static String addTopic(String owner, String title) {
        JsonObject t = new JsonObject();
        // The id comes from the stub database's own counter, so each topic gets a fresh one.
        t.addProperty("topic_id", AppTestRunner.SERVER.db().nextId("topics", "topic_id"));
        t.addProperty("topic_title", title);
        t.addProperty("topic_desc", "每个村的赶集日子和地点。");
        t.addProperty("topic_icon", "/img/market.png");
        t.addProperty("topic_owner", owner);
        t.addProperty("time", Db.now());
        t.addProperty("check_status", "1102-1");
        t.addProperty("check_reason", "");
        t.addProperty("stick_topic", "0");
        insert("topics", t);
        return t.get("topic_id").getAsString();
    }

    private static String topicOf(SpecialDetailActivity detail) {
        // The topic id is read from the `Special` object passed as the "special" extra.
        return ((Special) detail.getIntent().getSerializableExtra("special")).getTopic_id();
    }
}
