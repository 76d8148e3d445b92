package com.zalroro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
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
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Db;
import stubserver.StubServer;

/** Jobs 25, 26, 31, 32, 33: set or change the password, feedback, settings, the update check at start. */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {
    private static int counter;

    @Test
    public void setsAPasswordWhereThereIsNone() {
        String phone = newPhone();
        codeLogin(phone);
        PersonalCenterActivity center = personalCenter();
        TextView state = center.findViewById(R.id.tvPassword);
        assertEquals("未设置", state.getText().toString());

        center.findViewById(R.id.mPassword).performClick();
        SetPasswordActivity set = Screens.next(center, SetPasswordActivity.class);
        assertEquals(phone, ((TextView) set.findViewById(R.id.phoneText)).getText().toString());
        ((EditText) set.findViewById(R.id.passwordEditText)).setText("abc123");
        set.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(set::isFinishing);

        assertEquals(Md5.getMD5("abc123"), userField(phone, "password"));
        returnResult(center, set, SetPasswordActivity.class);
        assertEquals("修改", state.getText().toString());
    }

    @Test
    public void passwordChecksKeepTheServerUnchanged() {
        String phone = newPhone();
        codeLogin(phone);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        EditText password = set.findViewById(R.id.passwordEditText);
        password.setText("a");
        password.setText("");
        assertFalse("no password, no submit", set.findViewById(R.id.btnSubmit).isEnabled());
        String[][] cases = {{"abc-123", "密码格式不对！"}, {"abc12", "密码长度不对！"}, {"abcdefghijklm", "密码长度不对！"}};
        for (String[] c : cases) {
            password.setText(c[0]);
            set.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[1], Screens.toast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(set.isFinishing());
        assertEquals("", userField(phone, "password"));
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
        Screens.waitUntil(() -> change.verString != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("验证码已发送", Screens.toast());

        EditText code = change.findViewById(R.id.verEditText);
        code.setText("1234567");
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
        assertEquals(Md5.getMD5("new456"), userField(phone, "password"));
        returnResult(center, change, ChangePasswordActivity.class);
        Screens.login(phone, "new456");
    }

    @Test
    public void sendsFeedback() {
        Screens.login("13800000002", "123456");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_feedback).performClick();
        FeedBackActivity feedback = Screens.next(menu, FeedBackActivity.class);
        int before = rows("feedback", "id").size();
        ((EditText) feedback.findViewById(R.id.etContent)).setText(" 希望增加夜间模式 ");
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("wf@example.com");
        assertEquals("已输入8字", ((TextView) feedback.findViewById(R.id.tvNum)).getText().toString());
        feedback.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(feedback::isFinishing);

        assertEquals("感谢您的反馈", Screens.toast());
        List<String[]> rows = rows("feedback", "cust_id", "content", "contact", "version", "system");
        assertEquals(before + 1, rows.size());
        String[] row = rows.get(rows.size() - 1);
        assertEquals("2", row[0]);
        assertEquals("希望增加夜间模式", row[1]);
        assertEquals("wf@example.com", row[2]);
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
            out.write(new byte[3000]);
        }
        App.getInstance().addDataCache("new1", "{\"newsLs\":[]}");
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Screens.next(menu, SettingActivity.class);
        assertEquals("3.1.2", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());

        settings.findViewById(R.id.btnFontSize).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fontSize_layout).getVisibility());
        settings.findViewById(R.id.larger_layout).performClick();
        assertEquals("大号字", ((TextView) settings.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.fontSize_layout).getVisibility());
        assertEquals("2", app.getSharedPreferences("fontSize", Context.MODE_PRIVATE).getString("fontSize", ""));

        TextView size = settings.findViewById(R.id.tvData);
        assertNotEquals("0B", size.getText().toString());
        settings.findViewById(R.id.btnClear).performClick();
        assertEquals("已清理！", Screens.toast());
        assertEquals("0B", size.getText().toString());
        assertFalse(new File(app.getCacheDir(), "page.tmp").exists());
        assertNull(App.getInstance().getDataCache("new1"));

        settings.findViewById(R.id.btnUpdate).performClick();
        assertEquals("正在检测...", Screens.toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更新！", Screens.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeChecksForAnUpdateAtStartAndShowsNoPromptWhenThereIsNone() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    // ---- helpers ----

    /** A phone number no user has yet. */
    private static String newPhone() {
        String phone;
        do {
            phone = String.format("136%08d", (System.currentTimeMillis() / 10 + counter++) % 100000000L);
        } while (userField(phone, "id") != null);
        return phone;
    }

    /** Logs in with an SMS code through the login screen; a new phone becomes a user with no password. */
    private static void codeLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ckText).performClick();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> !login.verString.isEmpty());
        ((EditText) login.findViewById(R.id.etCode)).setText(code(phone, "2"));
        login.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(() -> App.user != null && phone.equals(App.user.getAccount()) && login.isFinishing());
    }

    /** The "Me" page, then its name row: the personal centre. */
    private static PersonalCenterActivity personalCenter() {
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.tvLogin).performClick();
        return Screens.next(menu, PersonalCenterActivity.class);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity to, Activity finished, Class<? extends Activity> type) {
        shadowOf(to).receiveResult(new Intent(to, type), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The last code the server sent the phone for the operation (the text message), or null. */
    private static String code(String phone, String opt) {
        String code = null;
        for (String[] row : rows("codes", "phone", "opt_type", "code")) {
            if (phone.equals(row[0]) && opt.equals(row[1])) {
                code = row[2];
            }
        }
        return code;
    }

    private static String userField(String phone, String field) {
        for (String[] row : rows("users", "account", field)) {
            if (phone.equals(row[0])) {
                return row[1];
            }
        }
        return null;
    }

    /** The named fields of every row of the server's table, read under its lock. */
    private static List<String[]> rows(String table, String... keys) {
        String json;
        try {
            // the runner that started the server is the one outside the sandbox, which also keeps
            // the server's own Gson classes: read the table as JSON text
            Db db = ((StubServer) Class.forName(AppTestRunner.class.getName(), true, Db.class.getClassLoader())
                    .getField("SERVER").get(null)).db();
            synchronized (db) {
                Method read = Db.class.getMethod("table", String.class);
                json = read.invoke(db, table).toString();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<String[]> out = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            String[] row = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                JsonElement v = e.getAsJsonObject().get(keys[i]);
                row[i] = v == null || v.isJsonNull() ? null : v.getAsString();
            }
            out.add(row);
        }
        return out;
    }
}
