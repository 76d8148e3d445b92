/*
 * Tests the personal centre: what it shows for a password user and for a new WeChat user, editing
 * the nickname and signature through `UpdateInfActivity`, changing the avatar through the camera
 * or gallery and then `CropImageActivity`, and binding a phone through `BindActivity`. Most tests
 * start with `weChatUser`, so they act on a user with no phone, and open the centre with
 * `Screens.personalCenter`. Each edit is then checked both on screen and in the server's `users`
 * row, fetched with `Screens.find`. Results from the screens the centre starts are handed back
 * with `receiveResult`. Otherwise the centre would not refresh.
 */
package com.zalroro.news;

import static com.zalroro.news.Screens.code;
import static com.zalroro.news.Screens.find;
import static com.zalroro.news.Screens.newPhone;
import static com.zalroro.news.Screens.personalCenter;
import static com.zalroro.news.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zalroro.news.activity.BindActivity;
import com.zalroro.news.activity.CropImageActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.activity.UpdateInfActivity;
import com.zalroro.news.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The personal centre, editing nickname and signature, the avatar, binding a phone. */
@RunWith(AppTestRunner.class)
public class AccountProfileTest {
    /**
     * Gives each edited nickname a numeric suffix, so that within one loading of the class no two
     * edits write the same value.
     */
    private static int count;

    @Test
    public void personalCentreShowsTheUsersProfile() {
        Screens.login("13800000001", "123456");
        PersonalCenterActivity centre = personalCenter();
        assertEquals("李明", text(centre, R.id.tvNick));
        assertEquals("关注制造业与乡村产业", text(centre, R.id.tvSignature));
        // The phone is masked as its first 3 digits, four stars, then the digits from index 7 on.
        assertEquals("138****0001", text(centre, R.id.tvPhone));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.mPassword).getVisibility());
        assertEquals("修改", text(centre, R.id.tvPassword));
        ImageView avatar = centre.findViewById(R.id.ivAvatar);
        Screens.waitUntil(() -> avatar.getDrawable() != null);
        // `background` reports which drawable resource a bind checkbox was made from, so the check
        // shows the platform is not bound.
        assertEquals(R.mipmap.bind_check_normal, background(centre, R.id.chQq));

        centre.findViewById(R.id.mPhone).performClick();
        // With a phone already bound, tapping the phone row starts no screen.
        assertNull("a phone is bound already", shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void bindRowsShowTheAccountsTheUserRecordHoldsAndDoNothing() {
        weChatUser();
        PersonalCenterActivity centre = personalCenter();
        // Only the WeChat row shows as bound, which matches the platform this user logged in with.
        assertEquals(R.mipmap.bind_check_binded, background(centre, R.id.chWeb));
        assertEquals(R.mipmap.bind_check_normal, background(centre, R.id.chQq));
        assertEquals(R.mipmap.bind_check_normal, background(centre, R.id.chSina));
        for (int row : new int[] {R.id.mQq, R.id.mWeb, R.id.mSina}) {
            centre.findViewById(row).performClick();
            assertNull(shadowOf(centre).getNextStartedActivity());
        }
        // what a new third-party user sees: the platform's nickname and the default avatar
        assertTrue(text(centre, R.id.tvNick).startsWith("微信用户"));
        ImageView avatar = centre.findViewById(R.id.ivAvatar);
        assertEquals(R.mipmap.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editedNicknameAndSignatureReachTheServerAndShow() {
        weChatUser();
        PersonalCenterActivity centre = personalCenter();
        // The counter is read and then incremented, so the first call gives 新昵称0 and the next
        // 新昵称1.
        String nick = "新昵称" + count++;
        edit(centre, R.id.tvNick, R.id.etContent, nick);
        assertEquals(nick, text(centre, R.id.tvNick));
        edit(centre, R.id.mSignature, R.id.edSignature, "每天读新闻");
        assertEquals("每天读新闻", text(centre, R.id.tvSignature));

        // The server row is read back to show that the edits were saved there, not just shown on
        // screen.
        JsonObject row = find("users", "id", App.user.getId());
        assertEquals(nick, row.get("nick_name").getAsString());
        assertEquals("每天读新闻", row.get("signature").getAsString());
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // A freshly built menu shows the new nickname on its login line, so it reads the updated
        // user.
        assertEquals(nick, text(menu, R.id.tvLogin));
    }

    @Test
    public void editingRefusesBlankTextAndAMissingKey() {
        weChatUser();
        // Each case pairs the value of the "key" extra with the toast expected when the text is
        // only spaces.
        String[][] cases = {{"nickName", "请输入昵称！"}, {"signature", "请输入签名！"}};
        for (String[] c : cases) {
            UpdateInfActivity update = Robolectric.buildActivity(UpdateInfActivity.class,
                    new Intent().putExtra("key", c[0])).setup().get();
            ((EditText) update.findViewById(R.id.etContent)).setText("  ");
            ((EditText) update.findViewById(R.id.edSignature)).setText("  ");
            update.findViewById(R.id.tvRight).performClick();
            assertEquals(c[1], Screens.toast());
            assertFalse(update.isFinishing());
        }
        // Without a "key" extra the screen cannot tell what to edit, so it toasts and finishes at
        // once.
        UpdateInfActivity none = Robolectric.buildActivity(UpdateInfActivity.class).setup().get();
        assertEquals("获取信息失败", Screens.toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
        weChatUser();
        PersonalCenterActivity centre = personalCenter();
        // Taking a photo starts an image capture whose `EXTRA_OUTPUT` Uri names the file the
        // camera should write.
        Intent camera = choose(centre, R.id.choose_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a real image to that path, standing in for the camera, before the OK result is
        // delivered.
        File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen receives the picture's path in its "PATH" extra.
        assertEquals(shot.getPath(), Screens.next(centre, CropImageActivity.class).getIntent().getStringExtra("PATH"));

        Intent pick = choose(centre, R.id.choose_photos);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A file in the cache directory plays the gallery's chosen image and is returned as a file
        // Uri.
        File photo = picture(new File(centre.getCacheDir(), "gallery.png"));
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageActivity crop = Screens.next(centre, CropImageActivity.class);
        crop.findViewById(R.id.okBtn).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result intent carries the cropped file's path under "PATH", and the
        // centre receives that intent as the crop result.
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(centre).receiveResult(new Intent(centre, CropImageActivity.class), Activity.RESULT_OK, cropped);
        Screens.waitUntil(() -> "头像上传成功".equals(Screens.toast()));

        // After the upload, the server row holds a URL under /upload/, and `App.user` holds the
        // same URL.
        String url = find("users", "id", App.user.getId()).get("head_img_url").getAsString();
        assertTrue(url, url.contains("/upload/"));
        assertEquals(url, App.user.getImgPathInServer());
        // Downloads the uploaded image and compares it byte for byte with the cropped file.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("PATH")).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void galleryAnswerWithoutAPictureIsToldSo() {
        weChatUser();
        PersonalCenterActivity centre = personalCenter();
        Intent pick = choose(centre, R.id.choose_photos);
        // A gallery answer with no data Uri gives a "file not found on the storage card" toast and
        // opens no crop screen.
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("未在存储卡中找到这个文件", Screens.toast());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void phoneBoundToAThirdPartyAccountShowsWithAPasswordRow() {
        weChatUser();
        PersonalCenterActivity centre = personalCenter();
        // A WeChat user with no phone shows an empty phone field and no password row.
        assertEquals("", text(centre, R.id.tvPhone));
        assertEquals(View.GONE, centre.findViewById(R.id.mPassword).getVisibility());
        centre.findViewById(R.id.mPhone).performClick();
        BindActivity bind = Screens.next(centre, BindActivity.class);

        String phone = newPhone();
        ((EditText) bind.findViewById(R.id.phonEditText)).setText(phone);
        bind.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> "验证码已发送".equals(Screens.toast()));
        ((EditText) bind.findViewById(R.id.verEditText)).setText(code(phone, "4"));
        bind.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(bind::isFinishing);
        assertEquals("绑定成功", Screens.toast());
        assertEquals(phone, App.user.getAccount());
        assertEquals(App.user.getId(), find("users", "account", phone).get("id").getAsString());

        // Handing back the bind result makes the centre refresh. It then shows the masked phone
        // and a password row reading "not set" (未设置).
        shadowOf(centre).receiveResult(new Intent(centre, BindActivity.class), Activity.RESULT_OK, null);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(centre, R.id.tvPhone));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.mPassword).getVisibility());
        assertEquals("未设置", text(centre, R.id.tvPassword));
    }

    @Test
    public void bindingRefusesABadPhoneATakenOneAndAWrongCodeThenBindsAFreeOne() {
        weChatUser();
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        EditText phoneEdit = bind.findViewById(R.id.phonEditText);
        EditText codeEdit = bind.findViewById(R.id.verEditText);
        // Seven digits are refused on the device.
        phoneEdit.setText("1380000");
        bind.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入正确的手机号！", Screens.toast());

        phoneEdit.setText("13800000001");
        bind.findViewById(R.id.btnGetCode).performClick();
        // The first request for a phone bound to another user is answered by the server and polled
        // for. A second tap on the same number is refused at once, with a different toast and no
        // wait.
        Screens.waitUntil(() -> "该手机号已绑定".equals(Screens.toast()));
        bind.findViewById(R.id.btnGetCode).performClick();
        assertEquals("该号码已绑定!", Screens.toast());

        String phone = newPhone();
        phoneEdit.setText(phone);
        bind.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码不能为空！", Screens.toast());
        bind.findViewById(R.id.btnGetCode).performClick();
        Screens.waitUntil(() -> "验证码已发送".equals(Screens.toast()));
        // A wrong code must leave the user's account empty on the server. The correct code then
        // binds the phone.
        codeEdit.setText(code(phone, "4").equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btnSubmit).performClick();
        assertEquals("您输入的验证码有误！", Screens.toast());
        assertFalse(bind.isFinishing());
        assertEquals("", find("users", "id", App.user.getId()).get("account").getAsString());

        codeEdit.setText(code(phone, "4"));
        bind.findViewById(R.id.btnSubmit).performClick();
        Screens.waitUntil(bind::isFinishing);
        assertEquals(phone, find("users", "id", App.user.getId()).get("account").getAsString());
    }

    /** Logs in with the WeChat account of this test (a new one every test), as a new user without a phone. */
    private static void weChatUser() {
        // Pressing the WeChat button logs in as a new user with no phone and waits until the login
        // screen finishes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.third_lg).performClick();
        login.findViewById(R.id.btnWe).performClick();
        Screens.waitUntil(login::isFinishing);
    }

    /** Edits one profile text through its row in the centre and brings the result back to the centre. */
    private static void edit(PersonalCenterActivity centre, int row, int field, String text) {
        // The row opens `UpdateInfActivity`; `field` names which of its text fields to fill.
        centre.findViewById(row).performClick();
        UpdateInfActivity update = Screens.next(centre, UpdateInfActivity.class);
        ((EditText) update.findViewById(field)).setText(text);
        update.findViewById(R.id.tvRight).performClick();
        Screens.waitUntil(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The OK result is passed to the centre by hand so that it refreshes its text.
        shadowOf(centre).receiveResult(new Intent(centre, UpdateInfActivity.class), Activity.RESULT_OK, null);
    }

    /** Taps the avatar (on a device with a storage card), then the popup's choice; returns what that choice asked to start. */
    private static Intent choose(PersonalCenterActivity centre, int choice) {
        // The storage card is marked as mounted before the tap, so the avatar row opens its choice
        // popup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        centre.findViewById(R.id.mAvatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        return shadowOf(centre).getNextStartedActivity();
    }

    private static File picture(File file) throws Exception {
        // Writes a 64×48 RGB PNG with one red pixel at (10, 10). Parent folders are created first,
        // because the camera's output folder may not exist yet.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static int background(Activity screen, int id) {
        // Reads which resource a view's background drawable was created from.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
