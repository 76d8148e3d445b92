/* Stand-in for AndBase's AbActivityManager (the library is served by no registry): a singleton that
 * keeps the open activities. Only weak references are held, and activities that are finishing or gone
 * are dropped, so keeping them never stops one from being collected. */
package com.ab.global;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbActivityManager {

    private static AbActivityManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private AbActivityManager() {
    }

    public static synchronized AbActivityManager getInstance() {
        if (instance == null) {
            instance = new AbActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }
}
