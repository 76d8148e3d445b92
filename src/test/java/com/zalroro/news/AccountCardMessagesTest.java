/*
 * Robolectric UI tests for the electronic business card, the slide menu's "Me" page and the system
 * messages. Each test logs in, using either a fresh phone number with code login or a seeded
 * account, and clicks through the activities. It waits with Screens.waitUntil for results that
 * arrive later. It then compares what the screens show with rows read back from the server's
 * tables through Screens.rows, field and count. The helpers at the end work out the expected
 * values, such as unread counts and card fields, from those same tables.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.codeLogin;
import static com.zalroro.news.Screens.count;
import static com.zalroro.news.Screens.field;
import static com.zalroro.news.Screens.newPhone;
import static com.zalroro.news.Screens.personalCenter;
import static com.zalroro.news.Screens.returnResult;
import static com.zalroro.news.Screens.row;
import static com.zalroro.news.Screens.rows;
import static com.zalroro.news.Screens.text;
import static com.zalroro.news.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalroro.news.activity.MessageDetailsActivity;
import com.zalroro.news.activity.MessageLinkUrlActivity;
import com.zalroro.news.activity.MessagesActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.activity.TraCQActivity;
import com.zalroro.news.activity.VcardActivity;
import com.zalroro.news.bean.MessagesBean;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The electronic business card, the "Me" page, system messages. */
@RunWith(AppTestRunner.class)
public class AccountCardMessagesTest {

    @Test
    public void createsShowsAndUpdatesTheBusinessCard() {
        // A fresh number gives a user with no card yet, so the card screen must start in its
        // create state.
        String phone = newPhone();
        codeLogin(phone);
        String id = App.user.getId();
        PersonalCenterActivity center = personalCenter();
        center.findViewById(R.id.vcard_layout).performClick();
        TraCQActivity card = Screens.next(center, TraCQActivity.class);
        assertEquals("创建电子名片", text(card, R.id.btn_text));
        assertEquals("快来制作属于自己的电子名片吧", text(card, R.id.tv_hint));
        // No card picture is shown before a card exists.
        assertEquals(View.GONE, card.findViewById(R.id.vcardImage).getVisibility());

        card.findViewById(R.id.btn_layout).performClick();
        VcardActivity form = Screens.next(card, VcardActivity.class);
        type(form, R.id.edName, "张三");
        type(form, R.id.edFirm, "华东制造有限公司");
        type(form, R.id.edPost, "采购经理");
        type(form, R.id.edPhone, "13912345678");
        type(form, R.id.edEmail, "zs@example.com");
        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting must save the card and close the form; the test waits for that because it
        // does not happen at once.
        Screens.waitUntil(form::isFinishing);

        // The URL in the form's result must match both the server's users row and the in-memory
        // user.
        String url = shadowOf(form).getResultIntent().getStringExtra("vcardUrl");
        // vcard returns the fields in the order of the keys given, which is why this list follows
        // the same order.
        assertEquals(Arrays.asList("张三", "华东制造有限公司", "采购经理", "13912345678", "zs@example.com"),
                Arrays.asList(vcard(id, "name", "company", "title", "phoneNumber", "email")));
        assertEquals(url, field("users", "id", id, "vcard_url"));
        assertEquals(url, App.user.getVcard_url());
        returnResult(card, form, VcardActivity.class);
        // After the form's result reaches the card screen, it must switch to its update wording.
        assertEquals("更新电子名片", text(card, R.id.btn_text));
        assertEquals("扫一扫导入手机联系人", text(card, R.id.tv_hint));
        // Detail lines are a label plus the value, such as "姓名:张三". The test waits on the name
        // because the details appear after the result.
        Screens.waitUntil(() -> "姓名:张三".equals(text(card, R.id.text_name)));
        assertEquals("职位:采购经理", text(card, R.id.text_post));
        assertEquals("公司:华东制造有限公司", text(card, R.id.text_company));
        assertEquals("电话:13912345678", text(card, R.id.text_phone));
        ImageView image = card.findViewById(R.id.vcardImage);
        // The card picture loads later; once it is there, it must be visible.
        Screens.waitUntil(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());

        card.findViewById(R.id.btn_layout).performClick();
        VcardActivity again = Screens.next(card, VcardActivity.class);
        // Reopening the form must fill it in from the saved card.
        Screens.waitUntil(() -> "张三".equals(text(again, R.id.edName)));
        assertEquals("zs@example.com", text(again, R.id.edEmail));
        type(again, R.id.edPost, "销售总监");
        again.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(again::isFinishing);
        assertEquals("销售总监", vcard(id, "title")[0]);
        // An update must change the user's existing card row, not add a second one.
        assertEquals(1, rows("vcards", "cust_id").stream().filter(r -> id.equals(r[0])).count());
        returnResult(card, again, VcardActivity.class);
        Screens.waitUntil(() -> "职位:销售总监".equals(text(card, R.id.text_post)));
    }

    @Test
    public void cardChecksNameMobileAndEmailBeforeSending() {
        String phone = newPhone();
        codeLogin(phone);
        VcardActivity form = Robolectric.buildActivity(VcardActivity.class).setup().get();
        // Each case is name, phone, email and expected toast. Every case passes the earlier checks
        // and breaks the next one: an empty name, a 7-digit phone, then an email with nothing
        // after "@".
        String[][] cases = {{"", "", "", "请输入姓名！"}, {"张三", "1234567", "", "请输入手机号！"},
                {"张三", "13912345678", "zs@", "邮件地址错误！"}};
        for (String[] c : cases) {
            type(form, R.id.edName, c[0]);
            type(form, R.id.edPhone, c[1]);
            type(form, R.id.edEmail, c[2]);
            form.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[3], Screens.toast());
        }
        // After pending main-thread work has run, the form must still be open and the user must
        // have no card row.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertEquals(0, rows("vcards", "cust_id").stream().filter(r -> App.user.getId().equals(r[0])).count());
    }

    @Test
    public void savesAScreenshotOfTheCard() {
        codeLogin(newPhone());
        TraCQActivity card = Robolectric.buildActivity(TraCQActivity.class).setup().get();
        // The old shot is deleted first, so a non-zero length proves that this click wrote the
        // file.
        File shot = new File(Environment.getExternalStorageDirectory() + "/DCIM/cbtt/screenshot.png");
        shot.delete();
        card.findViewById(R.id.tvRight).performClick();
        // Right after the click, the screen is in its shooting state: the title button and action
        // area are hidden and the shot overlay is shown.
        assertEquals(View.GONE, card.findViewById(R.id.tvRight).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_layout).getVisibility());
        assertTrue(shot.length() > 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.shot_layout).getVisibility());

        // Two seconds of main-looper time later, the saved toast appears and the screen is back to
        // normal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已保存至相册", Screens.toast());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvRight).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.shot_layout).getVisibility());
    }

    @Test
    public void mePageShowsCountsDraftsAndUnreadMessages() {
        // A seeded account whose id is "2". The expected name and signature come from its seed
        // data.
        Screens.login("13800000002", "123456");
        List<AdvMine> drafts = new ArrayList<>();
        drafts.add(new AdvMine());
        drafts.add(new AdvMine());
        // Two drafts written to the local drafts file must be shown as "(2)".
        AsyncFileAccessor.write(FileUtils.getPrivatePath(App.getInstance(), "advMines.json"), drafts);

        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        assertEquals("王芳", text(menu, R.id.tvLogin));
        assertEquals("能源行业从业者", text(menu, R.id.tv_signature));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.head_right_up).getVisibility());
        // Following counts the rows where the user follows someone; fans counts the rows where the
        // user is followed.
        assertEquals(String.valueOf(count("follows", "cust_id", "2")), text(menu, R.id.attention_num));
        assertEquals(String.valueOf(count("follows", "follow_cust_id", "2")), text(menu, R.id.fans_num));
        long favourites = count("favourites", "cust_id", "2");
        // Zero favourites shows empty text; any other count is shown in parentheses, so 3 gives
        // "(3)".
        assertEquals(favourites == 0 ? "" : "(" + favourites + ")", text(menu, R.id.collect_num));
        assertEquals("(2)", text(menu, R.id.manuscript_num));
        int unread = unread("2");
        // The seed data must leave unread messages, or the count and dot checks would prove
        // nothing.
        assertTrue(unread > 0);
        Screens.waitUntil(() -> (unread + "条未读").equals(text(menu, R.id.noRead_num)));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.myInfo_point).getVisibility());
    }

    @Test
    public void listsMessagesMarksThemReadAndOpensThem() {
        String phone = newPhone();
        codeLogin(phone);
        String id = App.user.getId();
        // Counted before any screen opens, since viewing messages marks them read.
        int unread = unread(id);
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        SlidingMenuActivity menu = controller.get();
        Screens.waitUntil(() -> (unread + "条未读").equals(text(menu, R.id.noRead_num)));

        menu.findViewById(R.id.btn_myInfo).performClick();
        MessagesActivity messages = Screens.next(menu, MessagesActivity.class);
        ListView list = messages.findViewById(R.id.list_view);
        // A new user has read nothing, so the list must hold exactly the messages for everyone or
        // for this user.
        Screens.waitUntil(() -> list.getAdapter().getCount() == unread);
        assertEquals(View.GONE, messages.findViewById(R.id.progress_layout).getVisibility());
        // Type "1" messages open a detail screen and type "2" a link page, as the steps below
        // check.
        int detail = position(list, "1");
        assertEquals(View.VISIBLE, row(list, detail).findViewById(R.id.info_point).getVisibility());

        MessagesBean first = (MessagesBean) list.getAdapter().getItem(detail);
        list.performItemClick(row(list, detail), detail, detail);
        MessageDetailsActivity details = Screens.next(messages, MessageDetailsActivity.class);
        assertEquals(first.getTitle(), text(details, R.id.info_title));
        assertEquals(first.getAuthor_name(), text(details, R.id.info_promulgator));
        // Opening the detail must mark that message read in the list (is_read "1") and then hide
        // its dot. The position is looked up again each time.
        Screens.waitUntil(() -> "1".equals(((MessagesBean) list.getAdapter().getItem(position(list, "1"))).getIs_read()));
        assertEquals(View.GONE, row(list, position(list, "1")).findViewById(R.id.info_point).getVisibility());
        // The read mark must also reach the server.
        assertTrue(read(id, first.getId()));

        int link = position(list, "2");
        MessagesBean second = (MessagesBean) list.getAdapter().getItem(link);
        list.performItemClick(row(list, link), link, link);
        MessageLinkUrlActivity page = Screens.next(messages, MessageLinkUrlActivity.class);
        // The link page must load the message's link into its WebView.
        assertEquals(second.getLink(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        Screens.waitUntil(() -> read(id, second.getId()));

        // Pausing and resuming the menu must refresh the count, which has dropped by the two
        // messages read. If none are left, the text is empty, so 5 unread gives "3条未读" and 2 gives
        // "".
        controller.pause().resume();
        Screens.waitUntil(() -> (unread == 2 ? "" : (unread - 2) + "条未读").equals(text(menu, R.id.noRead_num)));
    }

    @Test
    public void messagesNeedNoLoginAndAreNotMarkedReadWithout() {
        // Read marks are counted before and after, to show that opening a message without a login
        // adds none.
        int reads = rows("message_reads", "cust_id").size();
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.list_view);
        // With no login, the list must hold the messages for everyone that have no read mark under
        // an empty user id.
        Screens.waitUntil(() -> list.getAdapter().getCount() == unread(""));
        assertEquals(View.GONE, messages.findViewById(R.id.error_layout).getVisibility());
        int detail = position(list, "1");
        list.performItemClick(row(list, detail), detail, detail);
        Screens.next(messages, MessageDetailsActivity.class);
        // Runs pending main-thread work before the read marks are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reads, rows("message_reads", "cust_id").size());
    }

    // ---- helpers ----

    /** The position of the first message of the type in the list. */
    private static int position(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((MessagesBean) list.getAdapter().getItem(i)).getM_type())) {
                return i;
            }
        }
        // Throws instead of returning -1, so a missing type fails here rather than in a later
        // click.
        throw new AssertionError("no message of type " + type);
    }

    /** The named fields of the user's card on the server. */
    private static String[] vcard(String custId, String... keys) {
        String[] all = new String[keys.length + 1];
        all[0] = "cust_id";
        // cust_id is put first so the owner is in each row's first cell. For the key "title", rows
        // come back as (cust_id, title), and dropping the first cell gives {"销售总监"}.
        System.arraycopy(keys, 0, all, 1, keys.length);
        for (String[] row : rows("vcards", all)) {
            // The first row for the user is returned; the card test checks that there is only one.
            if (custId.equals(row[0])) {
                return Arrays.copyOfRange(row, 1, row.length);
            }
        }
        throw new AssertionError("no card for " + custId);
    }

    private static boolean read(String custId, String messageId) {
        // True when a read mark joins this user to this message.
        return rows("message_reads", "cust_id", "message_id").stream()
                .anyMatch(r -> custId.equals(r[0]) && messageId.equals(r[1]));
    }

    /** The messages for everyone or for the user that the user has not read, by the server's tables. */
    private static int unread(String custId) {
        int n = 0;
        for (String[] m : rows("messages", "cust_id", "id")) {
            // A message counts when it is addressed to everyone (null or empty cust_id) or to this
            // user and has no read mark. For user "5", rows (null,"7"), ("9","8") and ("5","9")
            // with a mark on "9" give 1.
            if ((m[0] == null || m[0].isEmpty() || m[0].equals(custId)) && !read(custId, m[1])) {
                n++;
            }
        }
        return n;
    }
}
