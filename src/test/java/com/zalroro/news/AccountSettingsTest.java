/*
 * Tests password setting and changing, feedback, the settings screen and the update check at
 * start. Password tests log in a fresh phone by SMS code with `Screens.codeLogin`, so the user
 * starts without a password. They drive `SetPasswordActivity` or `ChangePasswordActivity` and read
 * the stored MD5 back through `Screens.field`. Feedback tests count the rows in the server's
 * `feedback` table before and after a submit. Settings tests write cache data first, so that
 * clearing it can be seen. Work posted to the main looper is run with `idle`/`idleFor` before its
 * effects are asserted.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.code;
import static com.zalroro.news.Screens.codeLogin;
import static com.zalroro.news.Screens.field;
import static com.zalroro.news.Screens.newPhone;
import static com.zalroro.news.Screens.personalCenter;
import static com.zalroro.news.Screens.returnResult;
import static com.zalroro.news.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroro.news.activity.ChangePasswordActivity;
import com.zalroro.news.activity.FeedBackActivity;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.SetPasswordActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Set or change the password, feedback, settings, the update check at start. */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void setsAPasswordWhereThereIsNone() {
        String phone = newPhone();
        // A phone logged in by code has no password, so the password row reads 未设置 and opens
        // `SetPasswordActivity`.
        codeLogin(phone);
        PersonalCenterActivity center = personalCenter();
        TextView state = center.findViewById(R.id.tvPassword);
        assertEquals("未设置", state.getText().toString());

        center.findViewById(R.id.mPassword).performClick();
        SetPasswordActivity set = Screens.next(center, SetPasswordActivity.class);
        // The set-password screen shows the logged-in phone.
        assertEquals(phone, ((TextView) set.findViewById(R.id.phoneText)).getText().toString());
        ((EditText) set.findViewById(R.id.passwordEditText)).setText("abc123");
        set.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(set::isFinishing);

        assertEquals(Md5.getMD5("abc123"), field("users", "account", phone, "password"));
        // After the result is handed back, the centre switches the row to 修改, meaning a password
        // now exists.
        returnResult(center, set, SetPasswordActivity.class);
        assertEquals("修改", state.getText().toString());
    }

    @Test
    public void passwordChecksKeepTheServerUnchanged() {
        String phone = newPhone();
        codeLogin(phone);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        EditText password = set.findViewById(R.id.passwordEditText);
        // Typing one character and then clearing it fires a text change with an empty field, so
        // the check covers the button's state after editing, not just on start.
        password.setText("a");
        password.setText("");
        assertFalse("no password, no submit", set.findViewById(R.id.btnSubmit).isEnabled());
        // A hyphen is refused for its format; 5 and 13 characters are refused for their length. A
        // 6-character password such as "abc123" is accepted in the test above.
        String[][] cases = {{"abc-123", "密码格式不对！"}, {"abc12", "密码长度不对！"}, {"abcdefghijklm", "密码长度不对！"}};
        for (String[] c : cases) {
            password.setText(c[0]);
            set.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[1], Screens.toast());
        }
        // Any pending main-looper work runs first, so a finish or request queued by a refused
        // submit would show up here.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(set.isFinishing());
        assertEquals("", field("users", "account", phone, "password"));
    }

    @Test
    public void changesThePasswordWithACode() {
        String phone = newPhone();
        codeLogin(phone);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.passwordEditText)).setText("old123");
        set.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(set::isFinishing);

        PersonalCenterActivity center = personalCenter();
        assertEquals("修改", ((TextView) center.findViewById(R.id.tvPassword)).getText().toString());
        center.findViewById(R.id.mPassword).performClick();
        ChangePasswordActivity change = Screens.next(center, ChangePasswordActivity.class);
        assertEquals(phone, ((TextView) change.findViewById(R.id.phoneText)).getText().toString());
        change.findViewById(R.id.btnGetCode).performClick();
        // `verString` is filled once the code request has been answered. Idling for 5 seconds of
        // looper time then runs any delayed work before the toast is read.
        Screens.waitUntil(() -> change.verString != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("验证码已发送", Screens.toast());

        EditText code = change.findViewById(R.id.verEditText);
        code.setText("1234567");
        // A wrong code keeps the new-password fields hidden. The right code reveals them.
        change.findViewById(R.id.btnSubmit_next).performClick();
        assertEquals("您输入的验证码有误！", Screens.toast());
        assertEquals(View.GONE, change.findViewById(R.id.password_layout).getVisibility());
        code.setText(code(phone, "3"));
        change.findViewById(R.id.btnSubmit_next).performClick();
        assertEquals(View.VISIBLE, change.findViewById(R.id.password_layout).getVisibility());
        ((EditText) change.findViewById(R.id.passwordEditText)).setText("new456");
        change.findViewById(R.id.btnSubmit_password).performClick();
        Screens.waitUntil(change::isFinishing);

        assertEquals("修改成功", Screens.toast());
        assertEquals(Md5.getMD5("new456"), field("users", "account", phone, "password"));
        returnResult(center, change, ChangePasswordActivity.class);
        // Logging in with the new password is the final proof that the server accepted it.
        Screens.login(phone, "new456");
    }

    @Test
    public void sendsFeedback() {
        Screens.login("13800000002", "123456");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_feedback).performClick();
        FeedBackActivity feedback = Screens.next(menu, FeedBackActivity.class);
        // Counting rows first lets the test require exactly one new row, whatever rows are already
        // in the table.
        int before = rows("feedback", "id").size();
        ((EditText) feedback.findViewById(R.id.etContent)).setText(" 希望增加夜间模式 ");
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("wf@example.com");
        // The counter ignores the leading and trailing spaces: 希望增加夜间模式 is 8 characters, so it
        // reads 已输入8字, not 10.
        assertEquals("已输入8字", ((TextView) feedback.findViewById(R.id.tvNum)).getText().toString());
        feedback.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(feedback::isFinishing);

        assertEquals("感谢您的反馈", Screens.toast());
        List<String[]> rows = rows("feedback", "cust_id", "content", "contact", "version", "system");
        assertEquals(before + 1, rows.size());
        // The last row returned is taken as the new one. Its user id is 2, matching the logged-in
        // phone 13800000002, and its content is stored trimmed.
        String[] row = rows.get(rows.size() - 1);
        assertEquals("2", row[0]);
        assertEquals("希望增加夜间模式", row[1]);
        assertEquals("wf@example.com", row[2]);
        // The version sent with the feedback matches the one the settings screen shows.
        assertEquals("3.1.2", row[3]);
        assertEquals("android", row[4]);
    }

    @Test
    public void blankFeedbackIsNotSentAndLoggedOutFeedbackAsksForLogin() {
        Screens.login("13800000002", "123456");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = rows("feedback", "id").size();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("   ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入反馈内容！", Screens.toast());

        // After logging out, submitting non-blank feedback starts `LoginActivity` and adds no row.
        UserBll.logOut();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("内容");
        feedback.findViewById(R.id.btnSubmit).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, rows("feedback", "id").size());
    }

    @Test
    public void settingsFontSizeCacheUpdateAndVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.tmp"))) {
            // A 3000-byte cache file makes sure the shown cache size is not "0B" before clearing.
            out.write(new byte[3000]);
        }
        // Adds an in-memory data-cache entry, so the test can show that clearing the cache removes
        // it as well.
        App.getInstance().addDataCache("new1", "{\"newsLs\":[]}");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Screens.next(menu, SettingActivity.class);
        assertEquals("3.1.2", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());

        settings.findViewById(R.id.btnFontSize).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fontSize_layout).getVisibility());
        // Choosing the larger size shows 大号字, closes the size panel and saves "2" under
        // "fontSize".
        settings.findViewById(R.id.larger_layout).performClick();
        assertEquals("大号字", ((TextView) settings.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.fontSize_layout).getVisibility());
        assertEquals("2", app.getSharedPreferences("fontSize", Context.MODE_PRIVATE).getString("fontSize", ""));

        TextView size = settings.findViewById(R.id.tvData);
        assertNotEquals("0B", size.getText().toString());
        // Clearing the cache deletes the cache file and the data-cache entry and resets the size
        // to "0B".
        settings.findViewById(R.id.btnClear).performClick();
        assertEquals("已清理！", Screens.toast());
        assertEquals("0B", size.getText().toString());
        assertFalse(new File(app.getCacheDir(), "page.tmp").exists());
        assertNull(App.getInstance().getDataCache("new1"));

        settings.findViewById(R.id.btnUpdate).performClick();
        assertEquals("正在检测...", Screens.toast());
        // Idling delivers the result of the update check: with no update, the screen toasts and
        // shows no dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更新！", Screens.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeChecksForAnUpdateAtStartAndShowsNoPromptWhenThereIsNone() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the home screen's start-up update check finish. With no update, no prompt
        // dialog appears and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }
}
