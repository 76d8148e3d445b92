/*
 * Robolectric tests of app launch. The first test starts the package's launch intent and checks
 * that the splash screen stores a server timestamp and a new-post flag in the "IsBeNewPublish"
 * preferences. It then advances the main looper so the splash hands over to the home screen, and
 * checks that screen's channel tab strip. The second test backs out of the splash and destroys it
 * before that delay, and checks that nothing else is started.
 */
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalroro.news.activity.HomeActivity;
import com.zalroro.news.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app starts at the manifest's launcher, asks the server for its date and the newsroom flag, then opens the home screen. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startsAtSplashAndOpensHomeWithTheServersChannels() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher, so the test follows the manifest's launcher
        // entry instead of naming SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.start(launch);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.findViewById(R.id.mRoot) != null);

        SharedPreferences prefs = app.getSharedPreferences("IsBeNewPublish", Context.MODE_PRIVATE);
        // The date is stored only once the server has replied, so the format check waits for a
        // non-empty value: a four-digit year, then two-digit fields.
        Screens.waitUntil(() -> !prefs.getString("lastTime", "").isEmpty());
        assertTrue(prefs.getString("lastTime", ""), prefs.getString("lastTime", "").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue("posts newer than no date count as new", prefs.getBoolean("isHave", false));

        // Two seconds of main-looper time let the splash's delayed step run, which must finish the
        // splash and start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        HomeActivity home = Screens.next(splash, HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.issue_point).getVisibility());
        RadioGroup tabs = home.findViewById(R.id.line_scroll);
        // Tabs are added only after the channel reply arrives, so children 0 and 1 can't be read
        // before this wait.
        Screens.waitUntil(() -> tabs.getChildCount() > 0);
        RadioButton first = (RadioButton) tabs.getChildAt(0);
        RadioButton second = (RadioButton) tabs.getChildAt(1);
        assertEquals("推荐", first.getText().toString().trim());
        assertNull("a tab shows its text only", second.getButtonDrawable());
        assertNotEquals("the checked tab stands out", first.getCurrentTextColor(), second.getCurrentTextColor());
        View strip = home.findViewById(R.id.horScroll);
        assertTrue("the strip starts after 搜索", strip.getLeft() >= ((View) home.findViewById(R.id.search_icon).getParent()).getRight());
        assertTrue("and ends before 日期", strip.getRight() <= ((View) home.findViewById(R.id.calendar_icon).getParent()).getLeft());
        assertFalse(home.isFinishing());
    }

    @Test
    public void leavingDuringTheSplashOpensNoHomeScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // The activity is already destroyed, and three seconds is longer than the two seconds that
        // sufficed above, so any pending delayed start has had time to fire and must have recorded
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
