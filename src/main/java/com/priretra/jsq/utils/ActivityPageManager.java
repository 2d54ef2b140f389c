/*
 * One list holds activities in the order added. Finishing by instance removes the activity and
 * finishes it unless it is already finishing, and finishing by class does that for each match.
 */
package com.priretra.jsq.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, so one can be finished from anywhere by instance or class.
 */
public class ActivityPageManager {

    private static final ActivityPageManager INSTANCE = new ActivityPageManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityPageManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates a copy because each finish removes from the list, which would break iteration
        // over the list itself.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class only: subclasses are not finished.
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }
}
