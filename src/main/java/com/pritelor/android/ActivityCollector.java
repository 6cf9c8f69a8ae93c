package com.pritelor.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity that is alive, in creation order. The Application adds an activity when
 * it is created and removes it when it is destroyed; removeAllActivity finishes all of them.
 */
public enum ActivityCollector {
    Instance;

    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept activity that is not already finishing and empties the list. The list is
     * copied first, because a finishing activity may remove itself while this runs.
     */
    public void removeAllActivity() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
