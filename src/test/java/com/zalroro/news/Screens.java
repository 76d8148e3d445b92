package com.zalroro.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.global.App;
import com.zalroro.news.network.RequestFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;

/** What the job tests share: starting screens as the host does, and waiting for the app's background requests. */
public final class Screens {
    private Screens() {
    }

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

    /** Logs in through the real login screen with phone and password, as the user would; returns the screen. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> App.user != null && phone.equals(App.user.getAccount()) && login.isFinishing());
        return login;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
