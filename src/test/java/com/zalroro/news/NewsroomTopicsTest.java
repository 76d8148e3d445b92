/*
 * Drives the newsroom's topic screens: browsing topics from home, opening one with its posts in
 * either order, an owner deleting a rejected topic, and creating a topic with a cropped picture.
 * Each test builds an entry screen, waits for the topic list to fill, clicks through and follows
 * started activities with Screens.next. Results are checked both on screen and in the server's
 * tables through Screens.find. insert writes rows straight into the server's Db so a test can set
 * up a topic as a moderator would, and position and beans read the adapters back for checks and
 * waits.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.find;
import static com.zalroro.news.Screens.list;
import static com.zalroro.news.Screens.picture;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.served;
import static com.zalroro.news.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.newsroom.activity.CreateThemeActivity;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.fragment.SpecialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import stubserver.Db;

/** The newsroom's topics (专题): browse them, open one with its posts, create one. */
@RunWith(AppTestRunner.class)
public class NewsroomTopicsTest {

    /** Home's issue button opens the newsroom on the topic tab, with the first-run guide over it. */
    @Test
    public void browsesTopicsFromHome() {
        // No login happens in this test, so the topics are the ones a logged-out user sees.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.issue_btn).performClick();
        EditHomeActivity edit = Screens.next(home, EditHomeActivity.class);
        // The first-run guide covers the newsroom until the tab is switched.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.guide_page).getVisibility());

        ListView topics = list(edit, SpecialFragment.class);
        Screens.waitUntil(() -> topics.getAdapter().getCount() > 0);
        View first = row(topics, 0);
        assertEquals("返乡创业故事", text(first, R.id.tv_title));
        // The first row is the pinned topic, which carries the pinned label.
        assertEquals("【置顶】", text(first, R.id.tv_status_name));
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            Special s = (Special) topics.getAdapter().getItem(i);
            // Every row a logged-out user sees must have this check status.
            assertEquals("logged out, only approved topics show", "1102-5", s.getCheck_status());
        }

        topics.performItemClick(row(topics, 0), 0, 0);
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), open.getComponent().getClassName());
        // The opened topic is passed whole as the "special" extra; the first row is topic "1".
        assertEquals("1", ((Special) open.getSerializableExtra("special")).getTopic_id());

        edit.findViewById(R.id.chat_radio).performClick();
        // The chat tab is pager page 1, and switching to it hides the guide.
        assertEquals(1, ((ViewPager) edit.findViewById(R.id.editHome_viewPager)).getCurrentItem());
        assertEquals(View.GONE, edit.findViewById(R.id.guide_page).getVisibility());

        EditHomeActivity again = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        // A second build of the screen shows no guide, so the guide's first-run state outlives the
        // activity.
        assertEquals("the guide shows on the first run only", View.GONE, again.findViewById(R.id.guide_page).getVisibility());
    }

    /**
     * A topic's page shows the topic and its posts, newest first or hottest first; the owner of a rejected
     * topic reads the moderator's note, cannot add to it, and deletes it with its posts.
     */
    @Test
    public void showsATopicWithItsPostsAndLetsItsOwnerDeleteIt() {
        Screens.login("13800000002", "123456");
        // Adds a topic owned by user 2 with a rejecting check status and a moderator's reason,
        // which the owner's detail page must show.
        String topicId = insert("topics", "topic_id", "{'topic_title':'园区物流见闻','topic_desc':'园区里的物流变化。',"
                + "'topic_icon':'/img/topic-4.png','topic_owner':'2','time':'" + Db.now() + "','check_status':'1102-2',"
                + "'check_reason':'描述过于简单','stick_topic':'0'}");
        // A post inside that topic, so deleting the topic can be shown to delete its posts too.
        String postId = insert("posts", "id", "{'cust_id':'2','time':'" + Db.now() + "','content':'园区的无人配送车开始试运行了。',"
                + "'imgLs':[],'senior_flag':'0','topic_id':'" + topicId + "','check_status':'1102-5'}");
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        ListView topics = list(edit, SpecialFragment.class);
        // The list loads asynchronously, so the test waits until the inserted topic is in it.
        Screens.waitUntil(() -> position(topics, topicId) >= 0);

        // an approved topic of someone else: its posts, newest first, then hottest first
        int at = position(topics, "2");
        topics.performItemClick(row(topics, at), at, at);
        SpecialDetailActivity detail = Screens.next(edit, SpecialDetailActivity.class);
        assertEquals("制造业数字化转型", text(detail, R.id.specialTitle));
        assertEquals(find("users", "id", "2").get("nick_name").getAsString(), text(detail, R.id.specialFounder));
        assertEquals("工厂里的数字化改造，你见过哪些？", text(detail, R.id.tv_Des));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_Refuse).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addEdit_layout).getVisibility());
        ListView posts = detail.findViewById(R.id.special_detail_list);
        // At least two posts are needed for the ordering checks to compare anything.
        Screens.waitUntil(() -> posts.getAdapter().getCount() >= 2);
        List<MineBean> newest = beans(posts);
        for (int i = 0; i < newest.size(); i++) {
            assertEquals("2", newest.get(i).getTopic_id());
            // Each post's time string must compare no later than the one before it, which is the
            // newest-first order.
            assertTrue(i == 0 || newest.get(i - 1).getTime().compareTo(newest.get(i).getTime()) >= 0);
        }
        ((RadioButton) detail.findViewById(R.id.hot_radioBtn)).setChecked(true);
        // Checking the hot button reloads the list; the wait ends once the list differs from the
        // newest-first snapshot.
        Screens.waitUntil(() -> !beans(posts).equals(newest) || beans(posts).size() != newest.size());
        List<MineBean> hottest = beans(posts);
        for (int i = 1; i < hottest.size(); i++) {
            // Heat is likes plus comments, and it must never rise down the list.
            assertTrue(heat(hottest.get(i - 1)) >= heat(hottest.get(i)));
        }

        // the owner's own rejected topic
        at = position(topics, topicId);
        topics.performItemClick(row(topics, at), at, at);
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        SpecialDetailActivity own = Screens.next(edit, SpecialDetailActivity.class);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_Refuse).getVisibility());
        assertEquals("审核意见：描述过于简单", text(own, R.id.tv_Refuse));
        assertEquals(View.GONE, own.findViewById(R.id.addEdit_layout).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btn_share).getVisibility());
        // On a rejected topic the owner sees the reason and the delete button, but no add button
        // and no share button.
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete_img).getVisibility());

        own.findViewById(R.id.delete_img).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting needs the confirm dialog's OK button; the screen then finishes with OK.
        confirm.findViewById(R.id.dialog_btn_ok).performClick();
        Screens.waitUntil(own::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
        assertNull(find("topics", "topic_id", topicId));
        // The topic's post is gone from the server together with the topic.
        assertNull(find("posts", "id", postId));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        // The OK result makes the tab reload until the deleted topic is no longer listed.
        Screens.waitUntil(() -> position(topics, topicId) < 0);
    }

    /**
     * The topic tab's edit button opens the create-topic screen; its three checks; a picture picked from the
     * device, cropped square, goes with the topic to the server (host .92 through the setting); the topic tab then
     * refreshes once.
     */
    @Test
    public void createsATopicWithASquarePicture() throws Exception {
        Screens.login("13800000001", "123456");
        // A 640x480 device picture, so the square crop has to cut it down.
        File photo = picture(640, 480);
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        ListView topics = list(edit, SpecialFragment.class);
        Screens.waitUntil(() -> topics.getAdapter().getCount() > 0);
        edit.findViewById(R.id.edit_img).performClick();
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        CreateThemeActivity create = Screens.next(edit, CreateThemeActivity.class);

        View submit = create.findViewById(R.id.btnSubmit);
        EditText title = create.findViewById(R.id.et_title);
        EditText digest = create.findViewById(R.id.et_digest);
        // The three checks fire in order: title (spaces count as blank), then description, then
        // picture, each on its own submit.
        title.setText("   ");
        submit.performClick();
        assertEquals("请输入标题", Screens.toast());
        String name = "夜间经济" + System.nanoTime() % 100000;
        title.setText(name + "\uD83C\uDF03");
        submit.performClick();
        assertEquals("请输入专题描述", Screens.toast());
        digest.setText("夜市、夜游和夜间消费。");
        submit.performClick();
        assertEquals("请上传图片", Screens.toast());

        create.findViewById(R.id.topic_img).performClick();
        Activity picker = Screens.next(create, PhotoSelectActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        int at = -1;
        // Finds the picker cell whose item is this picture's path; if several match, the last one
        // wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            at = photo.getPath().equals(grid.getAdapter().getItem(i)) ? i : at;
        }
        // The cell's view is built from the adapter for that position and passed to the click.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        ImageView img = create.findViewById(R.id.topic_img);
        // The picture appears in the screen only after the crop returns, so the submit waits for
        // the drawable.
        Screens.waitUntil(() -> img.getDrawable() != null);

        submit.performClick();
        Screens.waitUntil(create::isFinishing);
        assertEquals("创建成功", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject topic = find("topics", "topic_title", name);
        assertNotNull("emoji stripped, the topic reached the server", topic);
        assertEquals("1", topic.get("topic_owner").getAsString());
        assertEquals("夜市、夜游和夜间消费。", topic.get("topic_desc").getAsString());
        // The stored icon URL is fetched, and the picture must be a 200x200 square.
        BufferedImage icon = ImageIO.read(new URL(topic.get("topic_icon").getAsString()));
        assertEquals(200, icon.getWidth());
        assertEquals(200, icon.getHeight());

        String id = topic.get("topic_id").getAsString();
        // Exactly one getTopicLs request must follow the OK result, after which the new topic
        // appears in the list.
        assertEquals("one new topic, one refresh", 1, served("getTopicLs",
                () -> shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null)));
        Screens.waitUntil(() -> position(topics, id) >= 0);
    }

    /** Adds a row (JSON text) to the server's table under the next id, as the server's moderators would; returns the id. */
    private static String insert(String table, String idKey, String json) {
        // Holds the Db's lock while choosing the id and adding the row, so the two steps happen as
        // one for any other code that locks the same Db. The lenient Gson parser accepts the
        // single-quoted JSON.
        Db db = AppTestRunner.SERVER.db();
        synchronized (db) {
            JsonObject row = new JsonParser().parse(json).getAsJsonObject();
            String id = db.nextId(table, idKey);
            row.addProperty(idKey, id);
            db.table(table).add(row);
            return id;
        }
    }

    /**
     * Returns -1 when the topic is absent, so waits can check for both appearance and removal.
     */
    private static int position(ListView topics, String topicId) {
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            if (topicId.equals(((Special) topics.getAdapter().getItem(i)).getTopic_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the adapter's items into a new list, a snapshot that stays fixed even if the
     * adapter's contents change later.
     */
    private static List<MineBean> beans(ListView posts) {
        List<MineBean> list = new ArrayList<>();
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            list.add((MineBean) posts.getAdapter().getItem(i));
        }
        return list;
    }

    /**
     * The sum of likes and comments that the hot order is checked against.
     */
    private static int heat(MineBean post) {
        return post.getLike_count() + post.getComment_count();
    }
}
