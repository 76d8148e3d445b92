/*
 * Tests login, registration and logout by driving the real screens under Robolectric through
 * `AppTestRunner`. Each test types into fields with `Screens.type`, clicks buttons, and then
 * checks the toast, whether the screen finished, its result code, `App.user`,
 * `UserBll.hasPermission` and the server's `users` rows, read back through `Screens.field`. Server
 * answers arrive asynchronously, so every step that waits on the server polls with
 * `Screens.waitUntil` before asserting. Robolectric does not pass results between screens, so the
 * tests hand them back with `receiveResult`, in the order the real screens would return. The
 * logged-in user lives in `App.user` and `SharedPrefUtil`, so each check reads the state left by
 * the step before it.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.code;
import static com.zalroro.news.Screens.field;
import static com.zalroro.news.Screens.newPhone;
import static com.zalroro.news.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalroro.news.activity.ClauseActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.RegisterActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.Md5;
import com.zalroro.news.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in with password, SMS code or a third-party account; register; log out. */
@RunWith(AppTestRunner.class)
public class AccountLoginTest {

    @Test
    public void passwordLoginKeepsTheServersUserAndCloses() {
        // The submit button starts disabled and is enabled only after both the phone and the
        // password have text.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.findViewById(R.id.btnSubmit).isEnabled());
        type(login, R.id.etPhone, "13800000001");
        type(login, R.id.etPassword, "123456");
        assertTrue(login.findViewById(R.id.btnSubmit).isEnabled());
        login.findViewById(R.id.btnSubmit).performClick();

        // `LoginActivity` finishes itself only after the server accepts the login, so this wait
        // also covers the network round trip.
        Screens.waitUntil(login::isFinishing);
        assertEquals("登录成功", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The id "1" and the nickname come from the server's record for phone 13800000001, which
        // shows that the screen keeps the server's user rather than one built from the typed
        // fields.
        assertEquals("1", App.user.getId());
        assertEquals("李明", App.user.getNickName());
        assertTrue(UserBll.hasPermission());
        assertEquals("1", SharedPrefUtil.getUser().getId());
    }

    @Test
    public void passwordLoginRefusesAWrongPhoneAnEmptyOrWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits ("1380000000") are refused on the device, so no request is sent and the toast
        // can be read at once, without waiting.
        type(login, R.id.etPhone, "1380000000");
        type(login, R.id.etPassword, "123456");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入正确的手机号码！", Screens.toast());

        type(login, R.id.etPhone, "13800000001");
        type(login, R.id.etPassword, "");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码不能为空！", Screens.toast());

        type(login, R.id.etPassword, "654321");
        login.findViewById(R.id.btnSubmit).performClick();
        // A wrong password reaches the server, so this toast comes back asynchronously and has to
        // be polled for, unlike the local checks above.
        Screens.waitUntil(() -> "密码错误".equals(Screens.toast()));
        assertFalse(login.isFinishing());
        assertFalse(UserBll.hasPermission());
    }

    @Test
    public void smsLoginUsesTheCodeTheServerSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping `ckText` switches to SMS login, which shows `code_layout` for the code field.
        login.findViewById(R.id.ckText).performClick();
        assertTrue(login.findViewById(R.id.code_layout).isShown());
        type(login, R.id.etPhone, "13800000003");
        login.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> "验证码已发送".equals(Screens.toast()));

        // `Screens.code` supplies the code the server holds for this phone, so the test needs no
        // real SMS.
        type(login, R.id.etCode, code("13800000003", "2"));
        login.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(login::isFinishing);
        assertEquals("3", App.user.getId());
        // A user who logs in by SMS code and has never set a password carries an empty password.
        assertEquals("", App.user.getPassword());
        assertTrue(UserBll.hasPermission());
    }

    @Test
    public void smsLoginRefusesABadPhoneAMissingOrWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ckText).performClick();
        // "138" is far too short, so the code request is refused on the device before any server
        // call.
        type(login, R.id.etPhone, "138");
        login.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入正确的手机号码！", Screens.toast());

        type(login, R.id.etPhone, "13800000002");
        type(login, R.id.etCode, "123456");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("no code asked for yet", "验证码错误！", Screens.toast());

        login.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> "验证码已发送".equals(Screens.toast()));
        String code = code("13800000002", "2");
        type(login, R.id.etCode, "");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码不能为空！", Screens.toast());
        // Choosing "111111" when the real code is "000000", and "000000" otherwise, always gives a
        // code that differs from the real one. For example, a real code of 482913 gives the wrong
        // guess 000000.
        type(login, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码错误！", Screens.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatQqAndSinaLogInAsTheUserTheirAccountIsBoundTo() {
        // The three arrays are parallel: index i picks the button, the `users` column holding that
        // platform's id, and the nickname prefix a new user gets.
        int[] buttons = {R.id.btnWe, R.id.btnQq, R.id.btnSina};
        String[] keys = {"wei_xin", "qq", "sina_wei_bo"};
        String[] names = {"微信用户", "QQ用户", "微博用户"};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.third_lg).performClick();
            assertTrue(login.findViewById(R.id.third_layout).isShown());
            login.findViewById(buttons[i]).performClick();
            Screens.waitUntil(login::isFinishing);
            assertEquals("登录成功", Screens.toast());
            assertTrue(App.user.getNickName().startsWith(names[i]));
            // A new third-party user has no phone bound, so the account field is empty.
            assertEquals("", App.user.getAccount());
            // Reads the platform id from the getter that matches the button just used.
            String thirdId = i == 0 ? App.user.getWei_xin() : i == 1 ? App.user.getQq() : App.user.getSina_wei_bo();
            // Looks up the server row whose platform column holds that id and checks that it is
            // the logged-in user.
            assertEquals(App.user.getId(), field("users", keys[i], thirdId, "id"));

            // the same account again: the same user, no new one
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The id is captured before the second login so it can be compared afterwards. A
            // repeat login with the same platform account must land on the same row rather than
            // create a second user.
            String id = App.user.getId();
            again.findViewById(R.id.third_lg).performClick();
            again.findViewById(buttons[i]).performClick();
            Screens.waitUntil(again::isFinishing);
            assertEquals(id, App.user.getId());
        }
    }

    @Test
    public void registerAfterTheTermsLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnRgister).performClick();
        // The terms screen is opened from the register screen, and its text must mention
        // registration (注册).
        RegisterActivity register = Screens.next(login, RegisterActivity.class);
        register.findViewById(R.id.text_clause).performClick();
        ClauseActivity clause = Screens.next(register, ClauseActivity.class);
        assertTrue(((TextView) clause.findViewById(R.id.content)).getText().toString().contains("注册"));

        // Registers a fresh phone with password "abc_123" and returns that phone, which then
        // becomes the saved user's account.
        String phone = Screens.register(register, "abc_123");
        assertEquals("注册成功", Screens.toast());
        assertEquals(phone, SharedPrefUtil.getUser().getAccount());
        assertTrue(UserBll.hasPermission());
        // The server stores the MD5 of the password, not the plain text.
        assertEquals(Md5.getMD5("abc_123"), field("users", "account", phone, "password"));
        // Hands the register screen's OK result back to the login screen, which must then finish
        // with RESULT_OK itself so the screen that opened it hears of the new login.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerChecksEveryInputAndAsksBeforeLeavingThePasswordOut() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        type(register, R.id.phonEditText, phone);
        register.findViewById(R.id.btnSubmit).performClick();
        // The terms checkbox is checked before the phone, so an unchecked box is refused even with
        // a valid new phone.
        assertEquals("请先同意注册协议！", Screens.toast());
        ((CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        // A ten-digit number starting with 2 is refused both on submit and on the code request.
        type(register, R.id.phonEditText, "2380000000");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入正确的手机号！", Screens.toast());
        register.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入正确的手机号！", Screens.toast());

        type(register, R.id.phonEditText, "13800000001");
        register.findViewById(R.id.btnGetCode).performClick();
        // 13800000001 already exists, so the server refuses to send a code, and this answer is
        // polled for.
        Screens.waitUntil(() -> "该手机号已注册".equals(Screens.toast()));

        type(register, R.id.phonEditText, phone);
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码不能为空！", Screens.toast());
        register.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> "验证码已发送".equals(Screens.toast()));
        String code = code(phone, "1");
        // Uses the same trick as the SMS login test to pick a code that differs from the real one.
        type(register, R.id.verEditText, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码错误！", Screens.toast());

        type(register, R.id.verEditText, code);
        // The cases cover a space in the password (refused for its characters), 5 characters (too
        // short) and 14 characters (too long). "abc_123" (7 characters) passes in the register
        // test above.
        String[][] bad = {{"abc 123", "密码由字母数字或下划线组成！"}, {"abc12", "密码长度不对！"},
                {"abcdefg1234567", "密码长度不对！"}};
        for (String[] c : bad) {
            type(register, R.id.passwordEditText, c[0]);
            register.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[1], Screens.toast());
        }

        type(register, R.id.passwordEditText, "");
        register.findViewById(R.id.btnSubmit).performClick();
        // An empty password does not register straight away; it opens a dialog saying the password
        // can be set later in the personal centre.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录密码可在个人中心重新设置！",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_btn_cancel)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        Screens.waitUntil(() -> !dialog.isShowing());
        // Cancelling must leave the server without any row for the phone.
        assertNull(field("users", "account", phone, "id"));

        // Submitting again brings the dialog back. Confirming it with 知道了 registers the phone with
        // an empty password.
        register.findViewById(R.id.btnSubmit).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("知道了", ((TextView) again.findViewById(R.id.dialog_btn_ok)).getText().toString());
        again.findViewById(R.id.dialog_btn_ok).performClick();
        Screens.waitUntil(register::isFinishing);
        assertEquals("", field("users", "account", phone, "password"));
    }

    @Test
    public void logOutFromPersonalCentreOrSettingsForgetsTheUser() {
        // Logs out in two ways: first from the personal centre reached through the menu, then from
        // settings.
        Screens.login("13800000001", "123456");
        ActivityController<SlidingMenuActivity> menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        PersonalCenterActivity centre = open(menu, PersonalCenterActivity.class);
        centre.findViewById(R.id.btnExit).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(UserBll.hasPermission());
        // Resuming the paused menu refreshes its login line back to the "log in now" text.
        menu.resume();
        assertEquals("立即登录", ((TextView) menu.get().findViewById(R.id.tvLogin)).getText().toString());

        // a new account registered now is the one the personal centre shows, not the old user
        LoginActivity login = open(menu, LoginActivity.class);
        login.findViewById(R.id.btnRgister).performClick();
        // Registers a new phone with an empty password from the login screen that the logged-out
        // menu opens.
        String phone = Screens.register(Screens.next(login, RegisterActivity.class), "");
        // The results are handed back from the inside out: register to login, then login to menu.
        // The menu is then resumed so it reloads the user before the centre is opened again.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
        shadowOf(menu.get()).receiveResult(new Intent(menu.get(), LoginActivity.class), Activity.RESULT_OK, null);
        menu.resume();
        PersonalCenterActivity mine = open(menu, PersonalCenterActivity.class);
        // The centre masks the middle digits of the phone. For example, 13800000001 gives "138" +
        // "****" + "0001" = 138****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) mine.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals(field("users", "account", phone, "nick_name"),
                ((TextView) mine.findViewById(R.id.tvNick)).getText().toString());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btnLogOut).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(UserBll.hasPermission());
        // Logging out from settings also clears `App.user`, not just the permission check.
        assertNull(App.user);
    }

    /** Taps the menu's login line and returns the screen it opens; the menu is paused meanwhile. */
    private static <T extends Activity> T open(ActivityController<SlidingMenuActivity> menu, Class<T> screen) {
        // The login line opens `LoginActivity` when nobody is logged in and the personal centre
        // otherwise, so the caller names the class it expects. Pausing the menu lets a later
        // `menu.resume()` run its resume code, as on a real return to it.
        menu.get().findViewById(R.id.tvLogin).performClick();
        menu.pause();
        return Screens.next(menu.get(), screen);
    }
}
