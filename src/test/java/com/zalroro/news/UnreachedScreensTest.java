/*
 * Robolectric tests of activities reached only by an explicit intent. They cover the older sign-in
 * page (password, SMS code and third-party buttons), the personal page and its entries, the help
 * pager, and channel selection. They also cover the circle feed, the post composer, the user's
 * posts and topics, and a pull-to-refresh test screen. Results are checked against server rows
 * read through Screens.table and Screens.count, against App.user and the app's data cache, and
 * against the next intent an activity started. Where a screen waits for another one, its
 * controller is paused, the result is handed back with receiveResult, and the controller is
 * restarted. The helpers at the end turn gestures into MotionEvent sequences, fake a picture pick
 * with a generated PNG, and clear CommonData's in-memory channel lists so a start behaves like a
 * fresh process.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.code;
import static com.zalroro.news.Screens.count;
import static com.zalroro.news.Screens.newPhone;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.start;
import static com.zalroro.news.Screens.table;
import static com.zalroro.news.Screens.tap;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalroro.news.activity.CollectActivity;
import com.zalroro.news.activity.CollectAndEditingActivity;
import com.zalroro.news.activity.FeedBackActivity;
import com.zalroro.news.activity.HelpActivity;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.MyPageActivity;
import com.zalroro.news.activity.NewsAddChannelActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.PublishCircleActivity;
import com.zalroro.news.activity.RegisterActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.activity.SignInActivity;
import com.zalroro.news.activity.TestActivity;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.data.CommonData;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ManuscriptActivity;
import com.zalroro.news.newsroom.activity.MeConcernActivity;
import com.zalroro.news.newsroom.activity.MeTopicActivity;
import com.zalroro.news.newsroom.activity.PersonMineActivity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The screens nothing in the app starts (besides the old home), each started by an intent as the host would. */
@RunWith(AppTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void myPageSignsInThroughTheOlderLoginPageAndShowsTheUser() {
        // The page is kept as a controller so it can be paused while SignInActivity runs.
        // SignInActivity is built from the very intent the page asked for, and the page is
        // restarted once the result is handed back.
        ActivityController<MyPageActivity> started = Robolectric.buildActivity(MyPageActivity.class,
                intent(MyPageActivity.class)).setup();
        MyPageActivity page = started.get();
        assertEquals("立即登录", text(page, R.id.tv_login));
        // Logged out, the fan count reads "0".
        assertEquals("0", text(page, R.id.fans_num));

        page.findViewById(R.id.tv_login).performClick();
        Intent asked = shadowOf(page).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), asked.getComponent().getClassName());
        started.pause().stop();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, asked).setup().get();
        type(signIn, R.id.edPhone, "13800000002");
        type(signIn, R.id.edPassword, "123456");
        signIn.findViewById(R.id.btnLogin).performClick();
        // The login reply comes from the server, so the sign-in page finishes only after it. Its
        // RESULT_OK is then passed to the page as the answer to its request.
        Screens.waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, null);
        started.restart().start().resume();

        assertEquals("王芳", text(page, R.id.tv_login));
        // The fan count must equal the follows rows that point at user 2, and the favourites count
        // must equal the favourites rows owned by user 2.
        assertEquals(String.valueOf(count("follows", "follow_cust_id", "2")), text(page, R.id.fans_num));
        assertEquals(String.valueOf(count("favourites", "cust_id", "2")), text(page, R.id.collect_num));
        assertEquals("certified", View.VISIBLE, page.findViewById(R.id.head_right_up).getVisibility());
    }

    @Test
    public void signInBySmsCodeLogsANewPhoneIn() {
        String phone = newPhone();
        SignInActivity signIn = signInBySms(phone);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(phone, App.user.getAccount());
        assertTrue(UserBll.hasPermission());
        // Exactly one users row with this account shows that the SMS path created or matched a
        // single user.
        assertEquals(1, count("users", "account", phone));
    }

    @Test
    public void signInWithWeChatQqOrSinaLogsInTheBoundUser() {
        int[] buttons = {R.id.btnWe, R.id.btnQq, R.id.btnSina};
        // keys are the users-table columns, matched index for index to the buttons. The id read
        // back from App.user for that provider must belong to exactly one row.
        String[] keys = {"wei_xin", "qq", "sina_wei_bo"};
        for (int i = 0; i < buttons.length; i++) {
            // A new SignInActivity is started for each provider, because each successful login
            // finishes the page.
            SignInActivity signIn = start(SignInActivity.class);
            signIn.findViewById(buttons[i]).performClick();
            Screens.waitUntil(signIn::isFinishing);
            String thirdId = i == 0 ? App.user.getWei_xin() : i == 1 ? App.user.getQq() : App.user.getSina_wei_bo();
            assertEquals(1, count("users", keys[i], thirdId));
            assertTrue(UserBll.hasPermission());
        }
    }

    @Test
    public void signInChecksItsInputAndPassesARegistrationOn() {
        SignInActivity signIn = start(SignInActivity.class);
        // Checks run in order: phone first, then password, then the server. A seven-digit number
        // gets the phone toast. A valid phone with an empty password gets the password toast. A
        // wrong password reaches the server and leaves the page open.
        type(signIn, R.id.edPhone, "1380000");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的手机号码！", Screens.toast());
        type(signIn, R.id.edPhone, "13800000001");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals("密码不能为空！", Screens.toast());
        type(signIn, R.id.edPassword, "654321");
        signIn.findViewById(R.id.btnLogin).performClick();
        Screens.settle();
        assertFalse("a wrong password keeps the page", signIn.isFinishing());

        // ckText switches to code login and shows code_layout. An empty code is then rejected
        // locally with its own toast.
        signIn.findViewById(R.id.ckText).performClick();
        assertTrue(signIn.findViewById(R.id.code_layout).isShown());
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals("验证码不能为空！", Screens.toast());
        type(signIn, R.id.edCode, "123456");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals("no code asked for yet", "验证码错误！", Screens.toast());

        signIn.findViewById(R.id.btnRegister).performClick();
        Intent register = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // A RESULT_OK from RegisterActivity is passed straight on: the sign-in page finishes with
        // RESULT_OK itself.
        shadowOf(signIn).receiveResult(register, Activity.RESULT_OK, null);
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myPageOpensItsEntriesAndSharesTheApp() {
        Screens.login("13800000001", "123456");
        MyPageActivity page = start(MyPageActivity.class);
        // Pairs of a view id and the activity its click must start once logged in. With a user,
        // tv_login opens the personal centre instead of a login page, and btn_font opens settings.
        Object[][] entries = {
                {R.id.tv_login, PersonalCenterActivity.class}, {R.id.collect_layout, CollectActivity.class},
                {R.id.mine_camera_btn, PersonMineActivity.class}, {R.id.mine_concern_btn, MeConcernActivity.class},
                {R.id.mine_special_btn, MeTopicActivity.class}, {R.id.mine_manuscript_btn, ManuscriptActivity.class},
                {R.id.mine_feedback_btn, FeedBackActivity.class}, {R.id.btn_font, SettingActivity.class}};
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            assertStarted(page, (Class<? extends Activity>) entry[1]);
        }

        // The count is taken before the tap, so earlier rows don't matter. The share through qq
        // must add exactly one matching row.
        int before = count("shares", "cust_id", "1", "post_type", "app", "share_road", "qq");
        page.findViewById(R.id.mine_share_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_qq).performClick();
        Screens.waitUntil(() -> count("shares", "cust_id", "1", "post_type", "app", "share_road", "qq") == before + 1);
    }

    @Test
    public void myPageAsksForALoginAndMarksWhatIsToCome() {
        MyPageActivity page = start(MyPageActivity.class);
        // Without a user, these four entries show the coming-soon toast. The next four send the
        // user to SignInActivity, while the favourites entry goes to LoginActivity instead.
        for (int id : new int[] {R.id.share_layout, R.id.fans_layout, R.id.mine_praise_btn, R.id.mine_integral_btn}) {
            page.findViewById(id).performClick();
            assertEquals("敬请期待!", Screens.toast());
        }
        for (int id : new int[] {R.id.mine_camera_btn, R.id.mine_concern_btn, R.id.mine_special_btn, R.id.mine_manuscript_btn}) {
            page.findViewById(id).performClick();
            assertStarted(page, SignInActivity.class);
        }
        page.findViewById(R.id.collect_layout).performClick();
        assertStarted(page, LoginActivity.class);
    }

    @Test
    public void helpPagesLeadToTheHomeScreenPastTheLastOrByATapOnIt() {
        HelpActivity help = start(HelpActivity.class);
        ViewPager pager = help.findViewById(R.id.viewpager_help_page);
        // There are five pages. Four swipes move one page each, up to index 4. A fifth swipe past
        // the last page finishes the activity and starts HomeActivity.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
            assertFalse(help.isFinishing());
        }
        swipeLeft(pager);
        assertTrue(help.isFinishing());
        assertStarted(help, HomeActivity.class);

        HelpActivity again = start(HelpActivity.class);
        ViewPager pages = again.findViewById(R.id.viewpager_help_page);
        for (int page = 1; page < 5; page++) {
            swipeLeft(pages);
        }
        // On a second help screen, a tap on the page image after four swipes also finishes it and
        // starts HomeActivity.
        pages.findViewById(R.id.help_image).performClick();
        assertTrue(again.isFinishing());
        assertStarted(again, HomeActivity.class);
    }

    @Test
    public void addChannelSavesTheChoiceWithTheFocusChannelLast() {
        // Clearing the in-memory channel lists makes the screen load channels instead of reusing a
        // list held from an earlier test.
        newProcess();
        NewsAddChannelActivity screen = start(NewsAddChannelActivity.class);
        GridView grid = screen.findViewById(R.id.grid_news_addchannel);
        int channels = count("channels");
        // The wait lasts until the grid holds one cell per row of the server's channels table.
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == channels);
        assertEquals("保存", text(screen, R.id.tvRight));
        assertFirstFourChosen(grid);
        int data = position(grid, "数据");
        int market = position(grid, "当日市情");
        tap(grid, data);
        tap(grid, market);
        // After the two taps, the title shows the last channel tapped, and the first tap's channel
        // stays chosen as well.
        assertEquals("当日市情", text(screen, R.id.c_title));
        assertTrue("当日市情 stays chosen", chosen(grid, market));
        assertTrue(chosen(grid, data));

        screen.findViewById(R.id.tvRight).performClick();
        assertTrue(screen.isFinishing());
        // Saving after a change finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NewsAddChannelActivity left = start(NewsAddChannelActivity.class);
        GridView policy = left.findViewById(R.id.grid_news_addchannel);
        tap(policy, position(policy, "政策"));
        left.finish(); // back, without 保存
        NewsAddChannelActivity unchanged = start(NewsAddChannelActivity.class);
        GridView shown = unchanged.findViewById(R.id.grid_news_addchannel);
        assertFalse("an unsaved tap is forgotten", chosen(shown, position(shown, "政策")));
        unchanged.findViewById(R.id.tvRight).performClick();
        // Saving with no change finishes with RESULT_CANCELED instead.
        assertEquals("nothing changed", Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        // Memory is cleared again, so the choice that includes 数据 has to be restored from the data
        // cache, which newProcess leaves alone. The 政策 tap, which was never saved, must still be
        // absent.
        newProcess();
        NewsAddChannelActivity cached = start(NewsAddChannelActivity.class);
        GridView again = cached.findViewById(R.id.grid_news_addchannel);
        assertTrue("the choice comes back from the cache", chosen(again, data));
        assertFalse(chosen(again, position(again, "政策")));
    }

    @Test
    public void addChannelKeepsItsChoiceApartFromTheChatFeedsCache() {
        newProcess();
        start(HomeActivity.class);
        // HomeActivity and EditHomeActivity are started first so that cache entries "new7" and
        // "new8" exist. The channel screen must still show its default of the first four chosen
        // despite them.
        Screens.waitUntil(() -> App.getInstance().getDataCache("new7") != null);
        start(EditHomeActivity.class);
        Screens.waitUntil(() -> App.getInstance().getDataCache("new8") != null);
        NewsAddChannelActivity screen = start(NewsAddChannelActivity.class);
        GridView grid = screen.findViewById(R.id.grid_news_addchannel);
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count("channels"));
        assertFirstFourChosen(grid);
    }

    @Test
    public void circleListsPostsAndTogglesALike() {
        Screens.login("13800000001", "123456");
        PublishCircleActivity circle = start(PublishCircleActivity.class);
        ListView list = circle.findViewById(R.id.list_view);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 0);
        int at = -1;
        // The loop stops at the first post user 1 has not liked, so the first page needs at least
        // one such post for at to be set.
        for (int i = 0; i < list.getAdapter().getCount() && at < 0; i++) {
            if (count("post_likes", "cust_id", "1", "editor_id", postId(list, i)) == 0) {
                at = i;
            }
        }
        String post = postId(list, at);
        int likes = count("post_likes", "editor_id", post);
        View row = list.getAdapter().getView(at, null, list);
        assertEquals("点赞(" + likes + ")", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
        row.findViewById(R.id.cp_praise).performClick();
        // The label changes as soon as the row is clicked. The server's post_likes row is awaited
        // separately after that.
        assertEquals("已赞(" + (likes + 1) + ")", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
        Screens.waitUntil(() -> count("post_likes", "cust_id", "1", "editor_id", post) == 1);
        // A second click on the same row view undoes the like, both in the label and in
        // post_likes.
        row.findViewById(R.id.cp_praise).performClick();
        assertEquals("点赞(" + likes + ")", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
        Screens.waitUntil(() -> count("post_likes", "cust_id", "1", "editor_id", post) == 0);

        list.performItemClick(row, at, 0);
        assertStarted(circle, CollectAndEditingActivity.class);
    }

    @Test
    public void composerPublishesAPostWithAPictureThroughTheService() throws Exception {
        String phone = newPhone();
        signInBySms(phone);
        String me = App.user.getId();
        CollectAndEditingActivity composer = start(CollectAndEditingActivity.class);
        composer.findViewById(R.id.btnSubmit).performClick();
        // An empty composer refuses to submit and shows a toast.
        assertEquals("请输入要发布的内容!", Screens.toast());

        GridView grid = composer.findViewById(R.id.mGridView);
        // Each pick taps the add tile in the last cell. With nine pictures the grid holds ten
        // cells, so index 9 is that tile and gets the at-most-nine toast, and tvNum shows 0 left.
        for (int i = 0; i < 9; i++) {
            pickPicture(composer, grid, "p" + i + ".png");
        }
        assertEquals(String.format(composer.getString(R.string.tv_edit_num), 0), text(composer, R.id.tvNum));
        tap(grid, 9);
        assertEquals("最多可上传九张图片!", Screens.toast());
        row(grid, 1).findViewById(R.id.btnDelete).performClick();
        // Deleting one picture leaves nine cells: eight pictures and the add tile. tvNum then
        // shows 1 left.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(String.format(composer.getString(R.string.tv_edit_num), 1), text(composer, R.id.tvNum));

        type(composer, R.id.edContent, "旧版发布页的图文");
        composer.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(composer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        JsonObject post = null;
        // The last posts row owned by the signed-in user is taken as the post just published.
        for (JsonElement e : table("posts")) {
            if (me.equals(e.getAsJsonObject().get("cust_id").getAsString())) {
                post = e.getAsJsonObject();
            }
        }
        assertEquals("旧版发布页的图文", post.get("content").getAsString());
        // Eight images on the server match the pictures left after one was deleted.
        assertEquals(8, post.getAsJsonArray("imgLs").size());
    }

    @Test
    public void myPostsListDeleteAndLikeTheUsersPosts() {
        signInBySms(newPhone());
        String me = App.user.getId();
        CollectAndEditingActivity composer = start(CollectAndEditingActivity.class);
        type(composer, R.id.edContent, "我的第一条动态");
        composer.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(composer::isFinishing);

        PersonMineActivity mine = start(PersonMineActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        // The list must settle at exactly one row: the post just composed by this user.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("我的第一条动态", ((TextView) row.findViewById(R.id.tvDes)).getText().toString());
        String post = ((com.zalroro.news.bean.MineBean) list.getAdapter().getItem(0)).getId();
        row.findViewById(R.id.cp_praise).performClick();
        Screens.waitUntil(() -> count("post_likes", "cust_id", me, "editor_id", post) == 1);
        Screens.settle();

        row.findViewById(R.id.layout_delete).performClick();
        // Deleting is confirmed through a popup's choose_delete. The list then empties, and the
        // posts row with that id must be gone from the server.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_delete).performClick();
        Screens.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, count("posts", "id", post));

        mine.findViewById(R.id.text_Right).performClick();
        // text_Right opens ManuscriptActivity.
        assertStarted(mine, ManuscriptActivity.class);
    }

    @Test
    public void myTopicsListTheUsersTopicsWithTheirReviewAndOpenOne() {
        Screens.login("13800000002", "123456");
        MeTopicActivity topics = start(MeTopicActivity.class);
        ListView list = topics.findViewById(R.id.list_view);
        // The first page shows at most ten rows, so the expected count is the smaller of ten and
        // the number of topics owned by user 2.
        int owned = Math.min(10, count("topics", "topic_owner", "2"));
        Screens.waitUntil(() -> list.getAdapter().getCount() == owned);
        assertEquals(View.GONE, topics.findViewById(R.id.progress_layout).getVisibility());
        // Loading this list must fill cache key "new4_2" and leave "new4" unset.
        assertNull("the topic tab's cache is left alone", App.getInstance().getDataCache("new4"));
        assertNotNull(App.getInstance().getDataCache("new4_2"));
        for (int i = 0; i < owned; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            assertEquals(1, count("topics", "topic_owner", "2", "topic_title", title));
            // Rows whose topic has check_status "1102-4" must show 未通过 as their status.
            if (count("topics", "topic_title", title, "check_status", "1102-4") == 1) {
                assertEquals("未通过", ((TextView) row.findViewById(R.id.tv_status_name)).getText().toString());
            }
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(topics).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The opened detail activity receives the topic as a Serializable extra under "special".
        assertNotNull(detail.getSerializableExtra("special"));
    }

    @Test
    public void testScreenPullsDownIntoARefreshThatItsListenerEnds() {
        TestActivity screen = start(TestActivity.class);
        com.ab.view.pullview.AbPullToRefreshView pull = screen.findViewById(R.id.mAbPullToRefreshView);
        View header = pull.getHeaderView();
        // The drag runs from 10% to 80% of the view's height in ten equal moves. Two seconds of
        // looper time let the listener end the refresh. After that, the header's second child
        // reads 下拉刷新 again and the listener's toast is the latest one.
        drag(pull, pull.getHeight() * 0.1f, pull.getHeight() * 0.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("下拉刷新", ((TextView) ((ViewGroup) header).getChildAt(1)).getText().toString());
        assertEquals("!!!!!!!!!!!!!!!!!!!!!!", Screens.toast());
    }

    /** A finger drag from the right edge to the left across the view, then the frames the page takes to settle. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        // The drag starts at 90% of the width. Ten moves of 8% each reach 10%, and the main looper
        // advances 10 ms before each move so the events carry real elapsed time. The up event is
        // also reported at 10%.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from - view.getWidth() * 0.08f * step, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                from - view.getWidth() * 0.8f, y, 0));
        // Sixty 16 ms steps give the pager about a second to settle. computeScroll is called by
        // hand on each step to advance its scroll.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Event times are set from t (t + step * 10, then t + 110 for the up event) and are
            // not read from the clock. The drag therefore spans 110 ms of event time without
            // advancing the looper.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Taps the composer's add tile, picks "from the album" and answers with a new picture file. */
    private static void pickPicture(CollectAndEditingActivity composer, GridView grid, String name) throws Exception {
        // External storage is reported as mounted before the picker is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The add tile is the last cell, so its position is count - 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_photos).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(composer.getCacheDir(), name);
        // A 64×48 RGB image with one red pixel is written as a PNG in the cache directory. It is
        // then returned as a file Uri in the picker's RESULT_OK intent.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "png", photo);
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Clears what a new process would not hold: the channel lists kept in memory. */
    private static void newProcess() {
        // Only these two CommonData lists are cleared. The app's data cache is not touched here,
        // so a later start can restore a saved choice from it.
        CommonData.getInstance().setNewsChannels(null);
        CommonData.getInstance().setNewsAddedList(null);
    }

    private static void assertFirstFourChosen(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Position i must be chosen exactly when i < 4.
            assertEquals("the first four are chosen", i < 4, chosen(grid, i));
        }
    }

    /** Whether the channel is chosen; its mark must show the choice. */
    private static boolean chosen(GridView grid, int position) {
        ImageView mark = row(grid, position).findViewById(R.id.img_hotchannel_choose);
        // Besides returning the selection flag, this checks that the mark's current drawable comes
        // from the matching selected or unselected mipmap, so the flag and the image can't
        // disagree.
        assertEquals(mark.isSelected() ? R.mipmap.ic_channel_selected : R.mipmap.ic_channel_unselected,
                shadowOf(mark.getDrawable().getCurrent()).getCreatedFromResId());
        return mark.isSelected();
    }

    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) row(grid, i).findViewById(R.id.text_hotchannel_title)).getText().toString())) {
                return i;
            }
        }
        // It throws instead of returning -1, so a missing channel fails with its name in the
        // message.
        throw new AssertionError(name + " not offered");
    }

    private static String postId(ListView list, int position) {
        return ((com.zalroro.news.bean.MineBean) list.getAdapter().getItem(position)).getId();
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity consumes the intent it returns, so successive calls check
        // successive starts.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Logs a phone in on the older login page with the code the server sends it. */
    private static SignInActivity signInBySms(String phone) {
        SignInActivity signIn = start(SignInActivity.class);
        signIn.findViewById(R.id.ckText).performClick();
        type(signIn, R.id.edPhone, phone);
        signIn.findViewById(R.id.btnGetCode).performClick();
        // The code request goes to the server, and a non-empty verString means its reply has
        // arrived. The code typed next is what Screens.code gives for this phone.
        Screens.waitUntil(() -> !signIn.verString.isEmpty());
        type(signIn, R.id.edCode, code(phone, "2"));
        signIn.findViewById(R.id.btnLogin).performClick();
        Screens.waitUntil(signIn::isFinishing);
        return signIn;
    }
}
