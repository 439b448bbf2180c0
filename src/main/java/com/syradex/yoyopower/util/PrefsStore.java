/*
 * Wraps SharedPreferences in a single shared instance. getDefault or getNamed switches the one
 * static prefs reference to a file and returns that same instance, and every later read or write
 * goes to whichever file was chosen last. Callers must therefore choose a file right before each
 * use, because another caller's choice replaces it. Writes use commit, so they finish before the
 * call returns.
 */
package com.syradex.yoyopower.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    private static PrefsStore instance = new PrefsStore();

    private static SharedPreferences prefs = null;

    private PrefsStore(){

    }

    public static synchronized PrefsStore getDefault(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return instance;
    }

    public static synchronized PrefsStore getNamed(Context context, String file_name){
        prefs = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);

        return instance;
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public void putInt(String key, int value){
        prefs.edit().putInt(key, value).commit();
    }
    public void putString(String key, String value){
        prefs.edit().putString(key, value).commit();
    }
    public int getInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
