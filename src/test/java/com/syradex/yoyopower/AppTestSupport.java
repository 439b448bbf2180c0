package com.syradex.yoyopower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syradex.yoyopower.gsm.GsmSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: saved sockets, the screens the app starts and the SMS it hands on. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What GsmRegisterActivity saves for a socket, written straight to its file. */
    static void saveSocket(int socket, String name, String mobile, String location) {
        app().getSharedPreferences(GsmSettings.getControlFileName(socket), Context.MODE_PRIVATE).edit()
                .putString("gsm_socket_name_", name)
                .putString("gsm_socket_mobile_", mobile)
                .putString("gsm_socket_location_", location)
                .commit();
    }

    static void saveSlave(int socket, int slot, String name) {
        app().getSharedPreferences(GsmSettings.getControlFileName(socket), Context.MODE_PRIVATE).edit()
                .putString("gsm_slave_name_" + slot, name)
                .commit();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Takes the next started intent, checks it opens the given screen and starts that screen with it. */
    static <T extends Activity> ActivityController<T> startNext(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Takes the next started intent and checks it is the SMS handed to the SMS app. */
    static void assertSms(String number, String body) {
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + number, sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    static void assertNothingStarted() {
        assertNull(nextStarted());
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }
}
