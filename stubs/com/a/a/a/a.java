/*
 * Stand-in for an outside library that no registry serves: the shared keeper of the app's
 * screens. BaseActivity hands it every screen it creates; Injector finishes them on exit.
 */
package com.a.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final a instance = new a();

    public final List<Activity> activities = new ArrayList<>();

    public static a a() {
        return instance;
    }

    public void a(Activity activity) {
        activities.add(activity);
    }
}
