/*
 * Drives the newsroom's post screens end to end under Robolectric and checks both what the screens
 * show and what the server's tables hold afterwards. Each test logs in through Screens (or stays
 * logged out), builds an entry screen, clicks its views, and follows each started activity with
 * Screens.next. Screens.waitUntil and Screens.settle come before any assertion that depends on a
 * server reply. The expert-editor tests reach the web page's Java bridge by reflection through js,
 * and pick runs the blocking picture call on a second thread. Server rows are read back through
 * Screens.find and Screens.table, and drafts through the app's own file accessor.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.find;
import static com.zalroro.news.Screens.list;
import static com.zalroro.news.Screens.picture;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.served;
import static com.zalroro.news.Screens.str;
import static com.zalroro.news.Screens.table;
import static com.zalroro.news.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.RegisterActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ExpertMineActivity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.ManuscriptActivity;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.newsroom.activity.PublishFragmentActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.fragment.ChatFragment;
import com.zalroro.news.newsroom.activity.fragment.ExpertEditFragment;
import com.zalroro.news.newsroom.activity.fragment.SpecialFragment;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.ErrorCode;
import com.zalroro.news.utils.localStorage.FileUtils;
import com.zalroro.news.utils.localStorage.OnListListener;
import com.zalroro.news.view.BanSlidingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoSelectActivity;


/** The newsroom's posts (采编): the feed, plain posts, expert articles and their drafts. */
@RunWith(AppTestRunner.class)
public class NewsroomPostsTest {

    /**
     * On the posts tab a reader likes and unlikes a post, unfollows and follows its author (never on their
     * own posts), opens its comments and opens an expert article; logged out, a like asks for the login first, and
     * a user who registers from there can like and publish at once.
     */
    @Test
    public void likesFollowsCommentsAndOpensArticlesInTheFeed() {
        // No login happens before this point, so the screen runs as a guest and the like tap below
        // leads to the login screen instead of the server.
        EditHomeActivity guest = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        guest.findViewById(R.id.chat_radio).performClick();
        ListView feed = list(guest, ChatFragment.class);
        // The feed fills from a server reply, so rows are only read once the adapter has items.
        Screens.waitUntil(() -> feed.getAdapter().getCount() > 0);
        // Senior flag "0" with an author test that accepts anyone selects the first plain post,
        // not an expert article.
        int plain = position(feed, "0", author -> true);
        View row = row(feed, plain);
        row.findViewById(R.id.cp_praise).performClick();
        LoginActivity login = Screens.next(guest, LoginActivity.class);
        // A refused like must leave the bean's is_like untouched, not flip it locally.
        assertEquals("0", ((MineBean) feed.getAdapter().getItem(plain)).getIs_like());

        // registered there instead, the new user likes and publishes at once
        login.findViewById(R.id.btnRgister).performClick();
        // Registration runs on the register screen that the login screen opens. The new user's id
        // is then looked up in the users table by the account value that Screens.register returns.
        String user = str(find("users", "account", Screens.register(Screens.next(login, RegisterActivity.class), "abc_123")), "id");
        // The same row view is tapped again, now with a logged-in user, so this like reaches the
        // server.
        row.findViewById(R.id.cp_praise).performClick();
        Screens.settle();
        assertTrue(likes(user, ((MineBean) feed.getAdapter().getItem(plain)).getId()));
        guest.findViewById(R.id.edit_img).performClick();
        PublishFragmentActivity composer = Screens.next(guest, PublishFragmentActivity.class);
        // The nanoTime suffix keeps the text unique to this run, so find matches this post and not
        // one left by an earlier run.
        String text = "新用户的第一条采编" + System.nanoTime() % 100000;
        ((EditText) composer.findViewById(R.id.edContent)).setText(text);
        composer.findViewById(R.id.btnSubmit).performClick();
        // The composer closes only after publishing, so its finishing marks the point where the
        // server row can be checked.
        Screens.waitUntil(composer::isFinishing);
        assertEquals(user, str(find("posts", "content", text), "cust_id"));

        Screens.login("13800000001", "123456");
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        edit.findViewById(R.id.chat_radio).performClick();
        ListView posts = list(edit, ChatFragment.class);
        Screens.waitUntil(() -> posts.getAdapter().getCount() > 0);
        Screens.settle();
        // Selects the user's own plain post ("1"::equals on the author id); its follow control
        // must be hidden.
        assertEquals("own posts offer no follow", View.GONE,
                row(posts, position(posts, "0", "1"::equals)).findViewById(R.id.layout_concern).getVisibility());

        // the screen reads every reply by the kind of its latest request: each tap waits for the last one's reply
        int at = position(posts, "0", author -> !"1".equals(author));
        // The starting like and follow states are read from the bean because the post may already
        // be liked or followed; each toggle is then checked in both directions.
        MineBean post = (MineBean) posts.getAdapter().getItem(at);
        String id = post.getId();
        int likes = post.getLike_count();
        boolean liked = "1".equals(post.getIs_like());
        row = row(posts, at);
        row.findViewById(R.id.cp_praise).performClick();
        // The label changes before the server replies. For example, with 5 likes and not liked,
        // the first tap shows the count 6 with the unlike label; if already liked, it shows 4 with
        // the like label.
        assertEquals((liked ? "点赞(" + (likes - 1) : "取消赞(" + (likes + 1)) + ")", text(row, R.id.like_count));
        Screens.settle();
        // After settling, the post_likes table must hold the toggled state.
        assertEquals(!liked, likes("1", id));
        row.findViewById(R.id.cp_praise).performClick();
        assertEquals((liked ? "取消赞(" : "点赞(") + likes + ")", text(row, R.id.like_count));
        Screens.settle();
        assertEquals(liked, likes("1", id));

        boolean follows = "1".equals(post.getFollowFlag());
        // App.user's attention count is compared before and after, so following must adjust the
        // in-memory user by one each way.
        int attention = App.user.getAttention_count();
        row.findViewById(R.id.layout_concern).performClick();
        // The follow text flips as soon as the tap happens; the follows table and the count are
        // checked only after settling.
        assertEquals(follows ? "关注此人" : "已关注", text(row, R.id.text_concern));
        Screens.settle();
        assertEquals(!follows, follows("1", post.getCust_id()));
        assertEquals(attention + (follows ? -1 : 1), App.user.getAttention_count());
        row.findViewById(R.id.layout_concern).performClick();
        assertEquals(follows ? "已关注" : "关注此人", text(row, R.id.text_concern));
        Screens.settle();
        assertEquals(follows, follows("1", post.getCust_id()));
        assertEquals(attention, App.user.getAttention_count());

        row.findViewById(R.id.cp_comment).performClick();
        // The comment tap starts PublishCommentActivity with the whole post bean as a Serializable
        // "mineBean" extra.
        Intent comment = shadowOf(edit).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(id, ((MineBean) comment.getSerializableExtra("mineBean")).getId());

        // Senior flag "1" selects the first expert article, whatever its author.
        int article = position(posts, "1", author -> true);
        posts.performItemClick(row(posts, article), article, article);
        ExpertMineDetailActivity detail = Screens.next(edit, ExpertMineDetailActivity.class);
        // The read counter on the article screen gets its prefix only once the article's details
        // arrive, so waiting for that prefix waits for the load.
        Screens.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.browser_count).startsWith("阅读数:"));
        posts.performItemClick(row(posts, at), at, at);
        // Tapping the plain post's row must start no activity at all, so the next started intent
        // is null.
        assertEquals("a plain post opens nothing", null, shadowOf(edit).getNextStartedActivity());
    }

    /**
     * The posts tab's edit button opens the plain post page (with its first-run guide); a blank post is
     * refused; the picker gives at most nine pictures; a tile's delete drops one; the post goes to the server with its
     * pictures, and the posts tab refreshes once and shows it.
     */
    @Test
    public void publishesAPostWithUpToNinePictures() throws Exception {
        // Ten device pictures are made, one more than the picker allows, so the tenth tick can hit
        // the limit.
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
        // Content of only spaces counts as blank, so the submit is refused with the empty-content
        // toast.
        content.setText("  ");
        publish.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入要发布的内容!", Screens.toast());

        GridView grid = publish.findViewById(R.id.mGridView);
        // Tile 0 of the empty grid is the add tile, which opens the picker.
        grid.performItemClick(row(grid, 0), 0, 0);
        Activity picker = Screens.next(publish, PhotoSelectActivity.class);
        GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 10; i++) {
            photos.performItemClick(row(photos, i), i, i);
        }
        // Ticking ten pictures gives the nine-picture limit toast.
        assertEquals("最多只能选择9张图片", Screens.toast());
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Nine tiles with a picture in the last one means all nine picked pictures are shown and
        // no add tile is left.
        Screens.waitUntil(() -> grid.getAdapter().getCount() == 9 && !((ImageBean) grid.getAdapter().getItem(8)).isAdd());
        row(grid, 0).findViewById(R.id.btnDelete).performClick();
        // After one delete the grid still has nine tiles: eight pictures plus the add tile, which
        // comes back at index 8.
        assertEquals(9, grid.getAdapter().getCount());
        assertTrue("the add tile is back", ((ImageBean) grid.getAdapter().getItem(8)).isAdd());

        String text = "夜市的烟火气回来了" + System.nanoTime() % 100000;
        content.setText(text + "\uD83D\uDE00");
        publish.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(publish::isFinishing);
        assertEquals("发布成功", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject post = find("posts", "content", text);
        assertNotNull("the post reached the server without its emoji", post);
        assertEquals("2", str(post, "cust_id"));
        // A post written outside a topic is stored with topic_id "0".
        assertEquals("0", str(post, "topic_id"));
        // Eight pictures remain after the delete, and all of them are stored with the post.
        assertEquals(8, post.getAsJsonArray("imgLs").size());

        // Screens.served counts getEditorInfoLsUp requests made while the result is delivered, so
        // exactly one refresh must follow the OK result.
        assertEquals("one refresh", 1, served("getEditorInfoLsUp",
                () -> shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null)));
        // The new post must come back as the feed's first row after that refresh.
        Screens.waitUntil(() -> text.equals(((MineBean) feed.getAdapter().getItem(0)).getContent()));
    }

    /** From a topic: the post page names the topic, the post lands in it and the topic's page reloads. */
    @Test
    public void publishesAPostIntoATopic() {
        Screens.login("13800000001", "123456");
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        // The topic list is read without switching tabs, since the screen opens on the topic tab.
        ListView topics = list(edit, SpecialFragment.class);
        Screens.waitUntil(() -> topics.getAdapter().getCount() > 0);
        topics.performItemClick(row(topics, 0), 0, 0);
        SpecialDetailActivity topic = Screens.next(edit, SpecialDetailActivity.class);
        // The topic the detail screen was opened with comes from its "special" extra, which
        // supplies the expected title and id.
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
        JsonObject post = find("posts", "content", text);
        assertEquals(special.getTopic_id(), str(post, "topic_id"));
        // No pictures were added, so the stored imgLs array is empty.
        assertEquals(0, post.getAsJsonArray("imgLs").size());

        // An OK result from the composer makes the topic page reload, and the new post must then
        // be its first row.
        shadowOf(topic).receiveResult(request, Activity.RESULT_OK, null);
        Screens.waitUntil(() -> text.equals(((MineBean) posts.getAdapter().getItem(0)).getContent()));
    }

    /**
     * The post page's switch opens the expert editor (assets/index.html); the page's buttons, driven through
     * its bridge "upload" in the page's order and with its arguments: a banner picture (960x320 crop) and pictures for
     * the text, the page's checks told through hint, a saved draft, back to the plain page, and publish (host .92
     * through the setting), after which the draft is gone.
     */
    @Test
    public void writesAnExpertArticleInTheEditorPage() throws Exception {
        // The editor page asset is read whole and decoded as UTF-8 so its script text can be
        // searched.
        String page = new String(readAll(RuntimeEnvironment.getApplication().getAssets().open("index.html")), "UTF-8");
        String[] calls = {"upload.getAdvMine()", "upload.getTopicId()", "upload.getName()", "upload.photoAlbum(\"1\")",
                "upload.getImageBase64Str()", "upload.photoAlbum(\"2\")", "upload.getImageBase64StrLs()",
                "upload.setAdvMien(collect(), \"2\")", "upload.hint(code)", "upload.publish(collect())",
                "upload.back()"};
        // Each search starts where the previous call was found, so the loop checks both that every
        // bridge call is in the page and that they appear in this order.
        for (int i = 0, at = 0; i < calls.length; i++) {
            assertTrue(calls[i], (at = page.indexOf(calls[i], at)) >= 0);
        }
        Screens.login("13800000001", "123456");
        picture(1200, 800);
        picture(64, 48);
        EditHomeActivity edit = Robolectric.buildActivity(EditHomeActivity.class).setup().get();
        edit.findViewById(R.id.chat_radio).performClick();
        edit.findViewById(R.id.edit_img).performClick();
        PublishFragmentActivity publish = Screens.next(edit, PublishFragmentActivity.class);
        BanSlidingView pages = publish.findViewById(R.id.edit_viewPager);
        // The switch moves the pager to page 1, the expert editor, and no guide is shown there.
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.GONE, publish.findViewById(R.id.guide_page).getVisibility());
        WebView web = null;
        // Finds the web view of the ExpertEditFragment among the screen's fragments; if more than
        // one matches, the last one wins.
        for (Fragment f : publish.getFragmentManager().getFragments()) {
            web = f instanceof ExpertEditFragment ? (WebView) f.getView().findViewById(R.id.webview) : web;
        }
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        // The object the page reaches as "upload" is taken from the shadow web view, and every
        // bridge call below goes through js on it.
        Object upload = shadowOf(web).getJavascriptInterface("upload");

        // A new article has no draft to restore and no topic, so these calls return null and an
        // empty string, and getName gives the logged-in user's nickname.
        assertNull(js(upload, "getAdvMine"));
        assertEquals("", js(upload, "getTopicId"));
        assertEquals(App.user.getNickName(), js(upload, "getName"));
        // Type "1" is the banner picture: one tick and no confirm button (see pick).
        assertEquals(true, pick(publish, upload, "1", 1));
        String banner = (String) js(upload, "getImageBase64Str");
        // The MIME decoder ignores line breaks in the Base64 text. The 1200x800 source must come
        // back cropped to 960x320.
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(banner)));
        assertEquals(960, cropped.getWidth());
        assertEquals(320, cropped.getHeight());
        assertEquals(true, pick(publish, upload, "2", 2));
        // The text pictures come back as one JSON array of Base64 strings, one per ticked picture,
        // so there are two.
        JsonArray pictures = new JsonParser().parse((String) js(upload, "getImageBase64StrLs")).getAsJsonArray();
        assertEquals(2, pictures.size());

        // Each pair is a code passed to hint and the toast it must show; codes "0" and "5" give
        // the same message.
        String[][] hints = {{"0", "请输入标题"}, {"5", "请输入标题"}, {"2", "请将标题限制在20字以内!"},
                {"3", "请输入少于500字"}, {"1", "请添加内容"}};
        for (String[] hint : hints) {
            js(upload, "hint", hint[0]);
            assertEquals(hint[1], Screens.toast());
        }

        String title = "园区光伏" + System.nanoTime() % 100000;
        // The body embeds both returned pictures as data URIs, as the page's content would before
        // publishing.
        String body = "<p>一年的发电账。</p><p><img src=\"data:image/jpeg;base64," + pictures.get(0).getAsString()
                + "\"></p><p><img src=\"data:image/jpeg;base64," + pictures.get(1).getAsString() + "\"></p>";
        String draft = draft(String.valueOf(System.currentTimeMillis()), title, banner, "", body);
        js(upload, "setAdvMien", draft, "2");
        // One idle pass shows the progress dialog. Only after two more seconds of main-looper time
        // do the toast and the saved draft appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("保存成功", Screens.toast());
        assertEquals(1, drafts().size());
        assertEquals(title, drafts().get(0).getTitle());

        js(upload, "back");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());

        // Publishing the same draft JSON must remove it from the drafts file as well as create the
        // post.
        js(upload, "publish", draft);
        Screens.waitUntil(publish::isFinishing);
        assertEquals("发布成功!", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        assertEquals("the published draft is gone", 0, drafts().size());
        JsonObject post = find("posts", "title", title);
        assertEquals("1", str(post, "senior_flag"));
        assertEquals("1", str(post, "cust_id"));
        // The banner is stored as an uploaded file path, not as Base64.
        assertTrue(str(post, "banner_url").contains("/upload/"));
        assertFalse("pictures kept as files", str(post, "content").contains("base64"));
        // Counts the upload paths in the content: split gives one more piece than there are
        // matches, so two embedded pictures give three pieces.
        assertEquals(2, str(post, "content").split("/upload/").length - 1);
    }

    /**
     * The "me" page's drafts button lists the saved drafts; a row's delete removes one from the list and the
     * file; a row opens the editor page with the draft restored, and publishing it (host .10) removes it; the
     * drafts list then reloads. Without a draft id the editor says so and closes.
     */
    @Test
    public void listsDeletesOpensAndPublishesDrafts() throws Exception {
        // Built with no draft in its intent, the editor screen shows the failure toast and
        // finishes at once.
        ExpertMineActivity none = Robolectric.buildActivity(ExpertMineActivity.class).setup().get();
        assertEquals("获取草稿失败", Screens.toast());
        assertTrue(none.isFinishing());

        Screens.login("13800000002", "123456");
        // The banner is a real picture file encoded as plain Base64, the form a restored draft
        // carries.
        String banner = Base64.getEncoder().encodeToString(Files.readAllBytes(picture(96, 32).toPath()));
        String title = "冷库扩建记" + System.nanoTime() % 100000;
        // Fixed ids keep the two drafts apart; kept is the one later opened and published.
        String kept = draft("1700000000001", title, banner, "", "<p>合作社的冷库扩建了一倍。</p>");
        List<AdvMine> saved = new ArrayList<>();
        saved.add(new Gson().fromJson(draft("1700000000000", "旧稿", banner, "", "<p>旧的。</p>"), AdvMine.class));
        saved.add(new Gson().fromJson(kept, AdvMine.class));
        // The drafts are written straight into the app's private advMines.json, so the drafts list
        // starts with exactly these two.
        AsyncFileAccessor.write(FileUtils.getPrivatePath(RuntimeEnvironment.getApplication(), "advMines.json"), saved);

        SlidingMenuActivity me = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        me.findViewById(R.id.btn_manuscript).performClick();
        ManuscriptActivity manuscript = Screens.next(me, ManuscriptActivity.class);
        ListView list = manuscript.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not assumed; the old draft's row is found by its title.
        int old = "旧稿".equals(((AdvMine) list.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
        assertEquals("（草稿）旧稿", text(row(list, old), R.id.tvName));

        row(list, old).findViewById(R.id.btn_delete_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Deleting takes two taps: the row's delete button opens a popup, and its choose_delete
        // item confirms.
        popup.getContentView().findViewById(R.id.choose_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The delete reaches the file too: only the kept draft is left there.
        assertEquals(1, drafts().size());
        assertEquals(title, drafts().get(0).getTitle());

        list.performItemClick(row(list, 0), 0, 0);
        Intent request = shadowOf(manuscript).peekNextStartedActivityForResult().intent;
        ExpertMineActivity editor = Screens.next(manuscript, ExpertMineActivity.class);
        WebView web = editor.findViewById(R.id.webview);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        Object upload = shadowOf(web).getJavascriptInterface("upload");
        // The bridge hands the page the draft's jsonStr, the restore object that draft builds, so
        // the page can refill itself.
        assertEquals(drafts().get(0).getJsonStr(), js(upload, "getAdvMine"));
        assertEquals("", js(upload, "getTopicId"));
        js(upload, "publish", kept);
        Screens.waitUntil(editor::isFinishing);
        assertEquals("发布成功!", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(0, drafts().size());
        JsonObject post = find("posts", "title", title);
        assertEquals("2", str(post, "cust_id"));
        assertEquals("1", str(post, "senior_flag"));
        // This draft has no embedded pictures, so its HTML is stored unchanged.
        assertEquals("<p>合作社的冷库扩建了一倍。</p>", str(post, "content"));

        shadowOf(manuscript).receiveResult(request, Activity.RESULT_OK, null);
        // With the only draft published, the reloaded list is empty and the empty-state view is
        // shown.
        assertEquals(View.VISIBLE, manuscript.findViewById(R.id.no_data).getVisibility());
        assertEquals("the published draft left the list", 0, list.getAdapter().getCount());
    }

    /** The draft as the page's collect() builds it. */
    private static String draft(String id, String title, String banner, String topicId, String html) {
        // restore holds the fields the page refills from: id, title, banner, topic and the HTML.
        JsonObject restore = new JsonObject();
        restore.addProperty("id", id);
        restore.addProperty("title", title);
        restore.addProperty("banner", banner);
        restore.addProperty("topic_id", topicId);
        restore.addProperty("tempContent", html);
        JsonObject d = restore.deepCopy();
        d.addProperty("date", "2026-01-02 08:30");
        // The stored content is the HTML with every tag removed; for example "<p>旧的。</p>" becomes
        // "旧的。".
        d.addProperty("content", html.replaceAll("<[^>]*>", ""));
        d.addProperty("jsonStr", restore.toString());
        return d.toString();
    }

    /** The drafts the app keeps. */
    private static List<AdvMine> drafts() {
        // Items are collected in the callback, and the list returned holds whatever the callback
        // added before read returned.
        List<AdvMine> list = new ArrayList<>();
        AsyncFileAccessor.read(FileUtils.getPrivatePath(RuntimeEnvironment.getApplication(), "advMines.json"),
                AdvMine.class, true, new OnListListener<AdvMine>() {
                    @Override
                    public void onList(boolean success, List<AdvMine> items, int code, String message) {
                        list.addAll(items);
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        // Any read error fails the test, with the error code as the message.
                        fail(String.valueOf(error));
                    }
                });
        return list;
    }

    /**
     * The page's picture buttons: photoAlbum waits on the bridge's own thread for the picker, where the user ticks
     * the first {@code count} pictures; returns what photoAlbum returns.
     */
    private static Object pick(Activity host, Object upload, String type, int count) throws Exception {
        // photoAlbum blocks until the picker answers, so it runs on its own thread; on the test
        // thread it would block the thread that has to tick the pictures.
        FutureTask<Object> album = new FutureTask<>(() -> js(upload, "photoAlbum", type));
        new Thread(album, "JavaBridge").start();
        // Waiting for a started activity shows the bridge call has opened the picker.
        Screens.waitUntil(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        Activity picker = Screens.next(host, PhotoSelectActivity.class);
        GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < count; i++) {
            photos.performItemClick(row(photos, i), i, i);
        }
        // Only types other than "1" need the confirm button; type "1" returns after a single tick.
        if (!"1".equals(type)) {
            find(picker.getWindow().getDecorView(), Button.class).performClick();
        }
        Screens.waitUntil(album::isDone);
        // The task is done by now, so get returns the bridge method's result at once or rethrows
        // its failure.
        return album.get();
    }

    /** Calls the bridge's method as the page does. */
    private static Object js(Object bridge, String method, String... args) {
        // Matches the first public method with the given name, the same number of String
        // arguments, and the JavascriptInterface annotation, which are the methods a page can
        // call.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    // setAccessible allows calling a public method declared in a class that is not
                    // itself public.
                    m.setAccessible(true);
                    return m.invoke(bridge, (Object[]) args);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures, including an exception thrown by the bridge method
                    // itself, become assertion failures.
                    throw new AssertionError(e);
                }
            }
        }
        // A name with no matching bridge method fails the test.
        throw new AssertionError("the bridge has no " + method);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8192-byte chunks until read returns -1 at the end of the stream, then closes the
        // stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Whether the server holds the user's like of the post. */
    private static boolean likes(String user, String post) {
        // Scans every post_likes row for one that matches both the user id and the post id.
        for (JsonElement l : table("post_likes")) {
            if (user.equals(str(l, "cust_id")) && post.equals(str(l, "editor_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the server holds that the user follows the other. */
    private static boolean follows(String user, String other) {
        // Scans every follows row for the pair in this direction only: the user following the
        // other.
        for (JsonElement f : table("follows")) {
            if (user.equals(str(f, "cust_id")) && other.equals(str(f, "follow_cust_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The first post of the feed with the senior flag, by an author that passes. */
    private static int position(ListView posts, String senior, Predicate<String> author) {
        // Returns the first index whose senior flag and author both match, so the same list state
        // always gives the same row.
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            MineBean p = (MineBean) posts.getAdapter().getItem(i);
            if (senior.equals(p.getSenior_flag()) && author.test(p.getCust_id())) {
                return i;
            }
        }
        // A missing post fails the test here and does not return an index.
        throw new AssertionError("no such post");
    }
}
