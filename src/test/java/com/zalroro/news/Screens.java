package com.zalroro.news;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.RegisterActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.adapter.NewsPagerAdapter;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.global.App;
import com.zalroro.news.network.RequestFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.Db;

/**
 * What the job tests share: waiting for the app and starting screens as the host does, typing into and reading views,
 * the server's state (read and put directly, under its lock), and logins.
 */
public final class Screens {
    private static int phones;

    private Screens() {
    }

    // ------------------------------------------------------------------ waiting and starting screens

    /** Runs the main looper until {@code condition} holds; the app's requests answer on a worker thread. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app's request queue is empty and every answer has reached its screen: screens route answers
     * by the kind of their latest request, so a test acts only once earlier answers are in.
     */
    public static void settle() {
        try {
            Field queue = RequestFactory.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Collection<?> pending = (Collection<?>) queue.get(RequestFactory.getInstance(RuntimeEnvironment.getApplication()));
            for (int quiet = 0; quiet < 3; quiet = pending.isEmpty() ? quiet + 1 : 0) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen of the class by an intent that names it, as the host would. */
    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Starts the screen that {@code from} last asked for, and checks it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity to, Activity finished, Class<? extends Activity> type) {
        shadowOf(to).receiveResult(new Intent(to, type), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Starts the home screen and waits for its channel tabs. */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RadioGroup tabs = home.findViewById(R.id.line_scroll);
        waitUntil(() -> tabs.getChildCount() > 0);
        return home;
    }

    /** Taps the home screen's tab at the position and returns its page. */
    public static Fragment page(HomeActivity home, int position) {
        ((RadioButton) ((RadioGroup) home.findViewById(R.id.line_scroll)).getChildAt(position)).performClick();
        ViewPager pager = home.findViewById(R.id.viewpager_news);
        waitUntil(() -> pager.getCurrentItem() == position);
        Fragment page = ((NewsPagerAdapter) pager.getAdapter()).getCurrentFragment(position);
        waitUntil(() -> page.getView() != null);
        return page;
    }

    /** The host's page (fragment) of the class. */
    public static <T extends Fragment> T page(Activity host, Class<T> page) {
        for (Fragment f : host.getFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The "Me" page, then its name row: the personal centre. */
    public static PersonalCenterActivity personalCenter() {
        SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        menu.findViewById(R.id.tvLogin).performClick();
        return next(menu, PersonalCenterActivity.class);
    }

    /** The bean a news list row holds for the article: its id and the server's title. */
    public static NewsBean news(String infoId) {
        NewsBean bean = new NewsBean();
        bean.setInfoId(infoId);
        bean.setTitle(where("news", "infoId", infoId).get(0).get("title").getAsString());
        return bean;
    }

    /** Opens the article as a list row does, with the bean the list holds, and waits for its detail. */
    public static NewDetailActivity openArticle(String infoId) {
        Intent intent = new Intent(App.getInstance(), NewDetailActivity.class);
        intent.putExtra("news", news(infoId));
        NewDetailActivity detail = start(intent);
        TextView date = detail.findViewById(R.id.tvTime);
        waitUntil(() -> date.getText().length() > 0); // the server's article is in
        return detail;
    }

    // ------------------------------------------------------------------ typing into and reading views

    /** Types the text into the screen's edit field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the screen's text view. */
    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The text of the text view below {@code parent}. */
    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The text of the text view. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list's row at the position, as its adapter draws it (it may lie below the screen's edge). */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The list's row at the position as the screen lays it out, once it is there. */
    public static View shownRow(ListView list, int position) {
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Taps the list's row at the position (which may lie below the screen's edge). */
    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The page's list. */
    public static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.list_view);
    }

    /** The list of the host's page (fragment) of the class. */
    public static ListView list(Activity host, Class<? extends Fragment> page) {
        return list(page(host, page));
    }

    /** The screen's list that an adapter of the class fills (pager pages share the list's id). */
    public static ListView listWith(Activity screen, Class<?> adapter) {
        return find(screen, ListView.class, l -> adapter.isInstance(l.getAdapter()));
    }

    /** The first view of the type on the screen that passes the test, looking breadth first. */
    public static <T extends View> T find(Activity screen, Class<T> type, Predicate<T> test) {
        List<View> views = new ArrayList<>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (type.isInstance(v) && test.test(type.cast(v))) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }

    /** The first view of the type in or below {@code root}, looking depth first; null if there is none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the news the list shows, below its headers. */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((NewsBean) list.getItemAtPosition(i)).getTitle());
        }
        return out;
    }

    /** A real JPEG of the given size in the device's Pictures folder, where the picker looks. */
    public static File picture(int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = new File(dir, "photo" + System.nanoTime() + ".jpg");
        assertTrue(ImageIO.write(image, "jpg", file));
        return file;
    }

    // ------------------------------------------------------------------ the server's state

    /** A copy of the server's table, taken under its lock. */
    public static JsonArray table(String name) {
        Db db = AppTestRunner.SERVER.db();
        synchronized (db) {
            return db.table(name).deepCopy();
        }
    }

    /** The named fields of every row of the server's table (null where a row has none). */
    public static List<String[]> rows(String table, String... keys) {
        List<String[]> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            String[] row = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                JsonElement v = e.getAsJsonObject().get(keys[i]);
                row[i] = v == null || v.isJsonNull() ? null : v.getAsString();
            }
            out.add(row);
        }
        return out;
    }

    /** The server's rows of the table that pass the test (copies, read under its lock). */
    public static List<JsonObject> where(String table, Predicate<JsonObject> test) {
        Db db = AppTestRunner.SERVER.db();
        List<JsonObject> out = new ArrayList<>();
        synchronized (db) {
            for (JsonElement e : db.table(table)) {
                if (test.test(e.getAsJsonObject())) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return out;
    }

    /** The server's rows of the table whose key holds the value (all rows for a null key; copies). */
    public static List<JsonObject> where(String table, String key, String value) {
        return where(table, r -> key == null || (r.has(key) && value.equals(r.get(key).getAsString())));
    }

    /** A copy of the server's first row of the table whose key holds the value, or null. */
    public static JsonObject find(String table, String key, String value) {
        Db db = AppTestRunner.SERVER.db();
        synchronized (db) {
            JsonObject row = db.find(table, key, value);
            return row == null ? null : row.deepCopy();
        }
    }

    /** The field of the server's first row of the table whose key holds the value, or null when there is none. */
    public static String field(String table, String key, String value, String field) {
        for (String[] row : rows(table, key, field)) {
            if (value.equals(row[0])) {
                return row[1];
            }
        }
        return null;
    }

    /** How many rows of the server's table hold each of the given key/value pairs. */
    public static int count(String table, String... keyValues) {
        return where(table, r -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement v = r.get(keyValues[i]);
                if (v == null || v.isJsonNull() || !keyValues[i + 1].equals(v.getAsString())) {
                    return false;
                }
            }
            return true;
        }).size();
    }

    /** The row's field as text, "" where it has none. */
    public static String str(JsonElement row, String key) {
        JsonElement v = row.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The titles of the server's news rows. */
    public static List<String> titles(List<JsonObject> news) {
        List<String> out = new ArrayList<>();
        for (JsonObject n : news) {
            out.add(str(n, "title"));
        }
        return out;
    }

    /** Puts the row into the server's table. */
    public static void insert(String table, JsonObject row) {
        Db db = AppTestRunner.SERVER.db();
        synchronized (db) {
            db.table(table).add(row);
        }
    }

    /**
     * Puts a post into the server's state as its data file seeds them (a title makes it an expert article), dated
     * before the seeded posts so that the feeds' first pages keep theirs; its id.
     */
    public static String addPost(String custId, String topicId, String title, String content, String status,
            String... images) {
        Db db = AppTestRunner.SERVER.db();
        JsonObject p = new JsonObject();
        synchronized (db) {
            p.addProperty("id", db.nextId("posts", "id"));
            p.addProperty("cust_id", custId);
            p.addProperty("time", "2025-01-02 08:00:00");
            p.addProperty("content", content);
            JsonArray pictures = new JsonArray();
            for (String image : images) {
                pictures.add(image);
            }
            p.add("imgLs", pictures);
            p.addProperty("senior_flag", title.isEmpty() ? "0" : "1");
            p.addProperty("title", title);
            p.addProperty("banner_url", "");
            p.addProperty("topic_id", topicId);
            p.addProperty("check_status", status);
            p.addProperty("reason", "");
            p.addProperty("browser_count", 0);
            insert("posts", p);
        }
        return p.get("id").getAsString();
    }

    /** How many calls of the method the server answers while the action's requests run (counted from its log). */
    public static int served(String method, Runnable action) {
        PrintStream out = System.out;
        AtomicInteger count = new AtomicInteger();
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[stub] " + method + " ")) {
                    count.incrementAndGet();
                }
                super.println(line);
            }
        });
        try {
            action.run();
            waitUntil(() -> count.get() > 0);
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
        }
        return count.get();
    }

    // ------------------------------------------------------------------ logins

    /** Logs in through the real login screen with phone and password, as the user would; returns the screen. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> App.user != null && phone.equals(App.user.getAccount()) && login.isFinishing());
        return login;
    }

    /** A phone number no user of the server has. */
    public static String newPhone() {
        String phone;
        do {
            phone = String.format("139%08d", (System.currentTimeMillis() * 10 + phones++) % 100000000L);
        } while (count("users", "account", phone) > 0);
        return phone;
    }

    /** The last code the server sent the phone for the operation (the text message), or null. */
    public static String code(String phone, String opt) {
        String code = null;
        for (String[] row : rows("codes", "phone", "opt_type", "code")) {
            if (phone.equals(row[0]) && opt.equals(row[1])) {
                code = row[2];
            }
        }
        return code;
    }

    /** Logs in with an SMS code through the login screen; a new phone becomes a new user with no password. */
    public static void codeLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ckText).performClick();
        type(login, R.id.etPhone, phone);
        login.findViewById(R.id.btnGetCode).performClick();
        waitUntil(() -> !login.verString.isEmpty());
        type(login, R.id.etCode, code(phone, "2"));
        login.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> App.user != null && phone.equals(App.user.getAccount()) && login.isFinishing());
    }

    /** Registers a new phone on the open register screen (no password if ""); returns the phone. */
    public static String register(RegisterActivity register, String password) {
        String phone = newPhone();
        type(register, R.id.phonEditText, phone);
        register.findViewById(R.id.btnGetCode).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(register, R.id.verEditText, code(phone, "1"));
        type(register, R.id.passwordEditText, password);
        ((CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        register.findViewById(R.id.btnSubmit).performClick();
        if (password.isEmpty()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        }
        waitUntil(register::isFinishing);
        return phone;
    }

    /** Signs a new user in with an SMS code through the login screen (the server opens the account); its id. */
    public static String loginNew() {
        codeLogin(newPhone());
        return App.user.getId();
    }

    /**
     * A reader of its own on the server (a phone number no other test uses), with password 123456, a nickname
     * and an avatar; returns the phone.
     */
    public static String newUser() {
        Db db = AppTestRunner.SERVER.db();
        String phone = newPhone();
        synchronized (db) {
            JsonObject u = new JsonObject();
            u.addProperty("id", db.nextId("users", "id"));
            u.addProperty("account", phone);
            u.addProperty("user_name", phone);
            u.addProperty("password", "e10adc3949ba59abbe56e057f20f883e");
            u.addProperty("nick_name", "读者" + phone.substring(7));
            u.addProperty("head_img_url", "/img/avatar-2.png");
            db.table("users").add(u);
        }
        return phone;
    }
}
