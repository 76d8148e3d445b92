package com.zalroro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zalroro.news.NewsroomTopicsTest.find;
import static com.zalroro.news.NewsroomTopicsTest.list;
import static com.zalroro.news.NewsroomTopicsTest.picture;
import static com.zalroro.news.NewsroomTopicsTest.row;
import static com.zalroro.news.NewsroomTopicsTest.served;
import static com.zalroro.news.NewsroomTopicsTest.table;
import static com.zalroro.news.NewsroomTopicsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.newsroom.activity.PublishFragmentActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.fragment.ChatFragment;
import com.zalroro.news.newsroom.activity.fragment.SpecialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.finalteam.galleryfinal.PhotoSelectActivity;


/** Jobs 36, 38, 39 and 40: the newsroom's posts (采编): the feed, plain posts, expert articles and their drafts. */
@RunWith(AppTestRunner.class)
public class NewsroomPostsTest {

    /**
     * Job 36: on the posts tab a reader likes and unlikes a post, unfollows and follows its author (never on their
     * own posts), opens its comments and opens an expert article; logged out, a like asks for the login first.
     */
    @Test
    public void likesFollowsCommentsAndOpensArticlesInTheFeed() {
        EditHomeActivity guest = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        guest.findViewById(R.id.chat_radio).performClick();
        ListView feed = list(guest, ChatFragment.class);
        Screens.waitUntil(() -> feed.getAdapter().getCount() > 0);
        int plain = position(feed, "0", "2");
        View row = row(feed, plain);
        row.findViewById(R.id.cp_praise).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", ((MineBean) feed.getAdapter().getItem(plain)).getIs_like());

        Screens.login("13800000001", "123456");
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        edit.findViewById(R.id.chat_radio).performClick();
        ListView posts = list(edit, ChatFragment.class);
        Screens.waitUntil(() -> posts.getAdapter().getCount() > 0);
        assertEquals("own posts offer no follow", View.GONE,
                row(posts, position(posts, "0", "1")).findViewById(R.id.layout_concern).getVisibility());

        int at = position(posts, "0", "2");
        MineBean post = (MineBean) posts.getAdapter().getItem(at);
        String id = post.getId();
        int likes = post.getLike_count();
        boolean liked = "1".equals(post.getIs_like());
        row = row(posts, at);
        row.findViewById(R.id.cp_praise).performClick();
        assertEquals((liked ? "点赞(" + (likes - 1) : "取消赞(" + (likes + 1)) + ")", text(row, R.id.like_count));
        Screens.waitUntil(() -> liked != likes("1", id));
        row.findViewById(R.id.cp_praise).performClick();
        assertEquals((liked ? "取消赞(" : "点赞(") + likes + ")", text(row, R.id.like_count));
        Screens.waitUntil(() -> liked == likes("1", id));

        boolean follows = "1".equals(post.getFollowFlag());
        int attention = App.user.getAttention_count();
        row.findViewById(R.id.layout_concern).performClick();
        assertEquals(follows ? "关注此人" : "已关注", text(row, R.id.text_concern));
        Screens.waitUntil(() -> follows != follows("1", "2"));
        Screens.waitUntil(() -> App.user.getAttention_count() == attention + (follows ? -1 : 1));
        row.findViewById(R.id.layout_concern).performClick();
        assertEquals(follows ? "已关注" : "关注此人", text(row, R.id.text_concern));
        Screens.waitUntil(() -> follows == follows("1", "2") && App.user.getAttention_count() == attention);

        row.findViewById(R.id.cp_comment).performClick();
        Intent comment = shadowOf(edit).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(id, ((MineBean) comment.getSerializableExtra("mineBean")).getId());

        int article = position(posts, "1", null);
        posts.performItemClick(row(posts, article), article, article);
        ExpertMineDetailActivity detail = Screens.next(edit, ExpertMineDetailActivity.class);
        assertFalse(detail.isFinishing());
        posts.performItemClick(row(posts, at), at, at);
        assertEquals("a plain post opens nothing", null, shadowOf(edit).getNextStartedActivity());
    }

    /**
     * Job 38: the posts tab's edit button opens the plain post page (with its first-run guide); a blank post is
     * refused; the picker gives at most nine pictures; a tile's delete drops one; the post goes to the server with its
     * pictures, and the posts tab refreshes once and shows it.
     */
    @Test
    public void publishesAPostWithUpToNinePictures() throws Exception {
        Screens.login("13800000002", "123456");
        for (int i = 0; i < 10; i++) {
            picture(48, 32);
        }
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        edit.findViewById(R.id.chat_radio).performClick();
        ListView feed = list(edit, ChatFragment.class);
        Screens.waitUntil(() -> feed.getAdapter().getCount() > 0);
        edit.findViewById(R.id.edit_img).performClick();
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        PublishFragmentActivity publish = Screens.next(edit, PublishFragmentActivity.class);
        View guide = publish.findViewById(R.id.guide_page);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("no topic", View.GONE, publish.findViewById(R.id.topic_info).getVisibility());

        EditText content = publish.findViewById(R.id.edContent);
        content.setText("  ");
        publish.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入要发布的内容!", Screens.toast());

        GridView grid = publish.findViewById(R.id.mGridView);
        grid.performItemClick(row(grid, 0), 0, 0);
        Activity picker = Screens.next(publish, PhotoSelectActivity.class);
        GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 10; i++) {
            photos.performItemClick(row(photos, i), i, i);
        }
        assertEquals("最多只能选择9张图片", Screens.toast());
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        Screens.waitUntil(() -> grid.getAdapter().getCount() == 9 && !((ImageBean) grid.getAdapter().getItem(8)).isAdd());
        row(grid, 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(9, grid.getAdapter().getCount());
        assertTrue("the add tile is back", ((ImageBean) grid.getAdapter().getItem(8)).isAdd());

        String text = "夜市的烟火气回来了" + System.nanoTime() % 100000;
        content.setText(text + "\uD83D\uDE00");
        publish.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(publish::isFinishing);
        assertEquals("发布成功", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject post = null;
        for (JsonElement p : table("posts")) {
            post = text.equals(str(p, "content")) ? p.getAsJsonObject() : post;
        }
        assertNotNull("the post reached the server without its emoji", post);
        assertEquals("2", str(post, "cust_id"));
        assertEquals("0", str(post, "topic_id"));
        assertEquals(8, post.getAsJsonArray("imgLs").size());

        assertEquals("one refresh", 1, served("getEditorInfoLsUp",
                () -> shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null)));
        Screens.waitUntil(() -> text.equals(((MineBean) feed.getAdapter().getItem(0)).getContent()));
    }

    /** Job 38 from a topic: the post page names the topic, the post lands in it and the topic's page reloads. */
    @Test
    public void publishesAPostIntoATopic() {
        Screens.login("13800000001", "123456");
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        ListView topics = list(edit, SpecialFragment.class);
        Screens.waitUntil(() -> topics.getAdapter().getCount() > 0);
        topics.performItemClick(row(topics, 0), 0, 0);
        SpecialDetailActivity topic = Screens.next(edit, SpecialDetailActivity.class);
        Special special = (Special) topic.getIntent().getSerializableExtra("special");
        ListView posts = topic.findViewById(R.id.special_detail_list);
        Screens.waitUntil(() -> posts.getAdapter().getCount() > 0);

        topic.findViewById(R.id.addEdit_layout).performClick();
        Intent request = shadowOf(topic).peekNextStartedActivityForResult().intent;
        PublishFragmentActivity publish = Screens.next(topic, PublishFragmentActivity.class);
        assertEquals("专题：" + special.getTopic_title(), text(publish.getWindow().getDecorView(), R.id.topic_info));
        String text = "村里的电商直播间开张了" + System.nanoTime() % 100000;
        ((EditText) publish.findViewById(R.id.edContent)).setText(text);
        publish.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(publish::isFinishing);
        JsonObject post = null;
        for (JsonElement p : table("posts")) {
            post = text.equals(str(p, "content")) ? p.getAsJsonObject() : post;
        }
        assertEquals(special.getTopic_id(), str(post, "topic_id"));
        assertEquals(0, post.getAsJsonArray("imgLs").size());

        shadowOf(topic).receiveResult(request, Activity.RESULT_OK, null);
        Screens.waitUntil(() -> text.equals(((MineBean) posts.getAdapter().getItem(0)).getContent()));
    }

    /** Whether the server holds the user's like of the post. */
    private static boolean likes(String user, String post) {
        for (JsonElement l : table("post_likes")) {
            if (user.equals(str(l, "cust_id")) && post.equals(str(l, "editor_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the server holds that the user follows the other. */
    private static boolean follows(String user, String other) {
        for (JsonElement f : table("follows")) {
            if (user.equals(str(f, "cust_id")) && other.equals(str(f, "follow_cust_id"))) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonElement row, String key) {
        JsonElement v = row.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The first post of the feed with the senior flag, by the author (null = anyone). */
    private static int position(ListView posts, String senior, String author) {
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            MineBean p = (MineBean) posts.getAdapter().getItem(i);
            if (senior.equals(p.getSenior_flag()) && (author == null || author.equals(p.getCust_id()))) {
                return i;
            }
        }
        throw new AssertionError("no such post");
    }
}
