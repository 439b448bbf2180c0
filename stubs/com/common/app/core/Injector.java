/*
 * Stand-in for an outside library that no registry serves: exit() finishes every screen that
 * com.a.a.a.a keeps and that is still open.
 */
package com.common.app.core;

import android.app.Activity;

public class Injector {
    private static final Injector instance = new Injector();

    public static Injector getInstance() {
        return instance;
    }

    public void exit() {
        for (Activity activity : com.a.a.a.a.a().activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        com.a.a.a.a.a().activities.clear();
    }
}
