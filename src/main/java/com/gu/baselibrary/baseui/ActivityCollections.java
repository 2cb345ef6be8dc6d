package com.gu.baselibrary.baseui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity of the process, so the app can close them all at once on exit.
 * BaseActivityPresenter adds itself in onCreate and removes itself in onDestroy.
 */
public class ActivityCollections {

    private static final ActivityCollections instance = new ActivityCollections();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityCollections getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept activity. A copy is walked, since finishing may call remove later.
     */
    public void clearAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
