/*
 * Drives the settings screens of one saved socket under Robolectric and checks, for each one, the
 * SMS it sends to the socket's number, what it writes to that socket's preference file, and what
 * it shows when reopened. A socket numbered 2, named Garage with number 222, is saved before every
 * test. Each screen is built with currentGsm 2, so it reads and writes that socket's file, which
 * socketFile opens under the same name. The AppTestSupport helpers type into views and click them,
 * then check the resulting SMS, started intent or toast, so each assertion follows the action that
 * produced it.
 */
package com.syradex.yoyopower;

import static com.syradex.yoyopower.AppTestSupport.app;
import static com.syradex.yoyopower.AppTestSupport.assertNothingStarted;
import static com.syradex.yoyopower.AppTestSupport.assertSms;
import static com.syradex.yoyopower.AppTestSupport.click;
import static com.syradex.yoyopower.AppTestSupport.nextStarted;
import static com.syradex.yoyopower.AppTestSupport.saveSocket;
import static com.syradex.yoyopower.AppTestSupport.startNext;
import static com.syradex.yoyopower.AppTestSupport.text;
import static com.syradex.yoyopower.AppTestSupport.toast;
import static com.syradex.yoyopower.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.CallingControlActivity;
import com.syradex.yoyopower.activity.ChangePasswordActivity;
import com.syradex.yoyopower.activity.ChangeRegisterActivity;
import com.syradex.yoyopower.activity.LanguageActivity;
import com.syradex.yoyopower.activity.MainActivity;
import com.syradex.yoyopower.activity.ManagerSlavesActivity;
import com.syradex.yoyopower.activity.NotificationActivity;
import com.syradex.yoyopower.activity.SettingActivity;
import com.syradex.yoyopower.activity.UserActivity;
import com.syradex.yoyopower.gsm.GsmSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void savedSocket() {
        // Runs before every test so each screen finds socket 2 saved; 222 is the recipient every
        // assertSms below expects, and Home and Garage are the location and name the registration
        // screen shows.
        saveSocket(2, "Garage", "222", "Home");
    }

    /** Opens a screen for socket 2 as the settings grid does. */
    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so its views are already
        // filled from saved state when the test reads them.
        return Robolectric.buildActivity(screen, new Intent().putExtra("currentGsm", 2)).setup().get();
    }

    private static SharedPreferences socketFile() {
        // Uses GsmSettings.getControlFileName(2), the per-socket file name the screens use, so
        // reads here see exactly what they stored.
        return app().getSharedPreferences(GsmSettings.getControlFileName(2), Context.MODE_PRIVATE);
    }

    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    private static Dialog openFactoryReset() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("currentGsm", 2).putExtra("gsmType", 1)).setup().get();
        // Idles the main looper so pending work on the main thread runs and the grid has children
        // to click.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) settings.findViewById(R.id.id_setting_gv)).getChildAt(5).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsGridOpensEachScreenForTheSameSocket() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("currentGsm", 2).putExtra("gsmType", 1).putExtra("slaveNum", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = settings.findViewById(R.id.id_setting_gv);
        // With gsmType 1 and slaveNum 0 there are seven entries; the three arrays below list their
        // titles, icons and target screens in grid order.
        assertEquals(7, grid.getChildCount());

        int[] titles = {R.string.user, R.string.notifications, R.string.calling_control, R.string.change_registration,
                R.string.change_password, R.string.factory_reset, R.string.manager_slaves};
        int[] icons = {R.drawable.user, R.drawable.notifcations, R.drawable.caling_control, R.drawable.change_registration,
                R.drawable.change_password, R.drawable.factory_reset, R.drawable.manager_slaves};
        // The null entry marks the factory reset item, which shows a dialog rather than starting
        // an activity.
        Class<?>[] screens = {UserActivity.class, NotificationActivity.class, CallingControlActivity.class,
                ChangeRegisterActivity.class, ChangePasswordActivity.class, null, ManagerSlavesActivity.class};
        for (int i = 0; i < 7; i++) {
            View item = grid.getChildAt(i);
            assertEquals(settings.getString(titles[i]), ((TextView) item.findViewById(R.id.id_setting_item_txt)).getText().toString());
            ImageView icon = item.findViewById(R.id.id_setting_item_iv);
            // getCreatedFromResId reports which drawable resource the image was loaded from, so
            // each icon is checked by resource id rather than by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            item.performClick();
            if (screens[i] == null) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_pwd) != null);
            } else {
                // Every click happens on the same settings screen, so each started intent is
                // checked right after the click that caused it.
                Intent opened = nextStarted();
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
                // A default of 0 makes a missing extra fail the check instead of matching by
                // accident.
                assertEquals(2, opened.getIntExtra("currentGsm", 0));
            }
        }
    }

    @Test
    public void usersAreAddedDeletedAndToldBySms() {
        UserActivity users = open(UserActivity.class);
        type(users, R.id.id_user1_et, "0701");
        click(users, R.id.id_user1_ib_ok);
        assertSms("222", "#06#0701#");
        // A saved user slot locks its field, and the field is unlocked again once that user is
        // deleted below.
        assertFalse(users.findViewById(R.id.id_user1_et).isEnabled());
        type(users, R.id.id_user3_et, "0703");
        click(users, R.id.id_user3_ib_ok);
        assertSms("222", "#06#0703#");
        // Each slot is stored under its own key, gsm_socket_user followed by the slot number.
        assertEquals("0703", socketFile().getString("gsm_socket_user3", null));

        click(users, R.id.id_user1_ib_del);
        assertSms("222", "#15#0701#");
        assertNull(socketFile().getString("gsm_socket_user1", null));
        assertTrue(users.findViewById(R.id.id_user1_et).isEnabled());

        // Deleting all users sends one command with no number, then clears every slot's key and
        // field.
        click(users, R.id.id_user_del_all);
        assertSms("222", "#15#");
        assertNull(socketFile().getString("gsm_socket_user3", null));
        assertEquals("", text(users, R.id.id_user3_et));

        // The SMS-to-user box starts checked, so the first click sends 0; a fresh screen then
        // reads it as unchecked from storage, so the next click sends 1.
        assertTrue(checked(users, R.id.id_sms_to_user));
        click(users, R.id.id_sms_to_user);
        assertSms("222", "#16#0#");
        UserActivity again = open(UserActivity.class);
        assertFalse(checked(again, R.id.id_sms_to_user));
        // Restoring the box's state on a new screen starts nothing.
        assertNothingStarted();
        click(again, R.id.id_sms_to_user);
        assertSms("222", "#16#1#");
    }

    @Test
    public void notificationBoxesSendTheirCommandsAndAreRestored() {
        NotificationActivity screen = open(NotificationActivity.class);
        int[] boxes = {R.id.id_power_lost_or_restored, R.id.id_on_off_button_pressed, R.id.id_temp_control_set_on_off,
                R.id.id_schedule_control_set_on_off, R.id.id_aignal_alert};
        // Expected commands in box order: a box that starts checked sends 0 when clicked, and one
        // that starts unchecked sends 1.
        String[] sent = {"#05#0#", "#03#0#", "#37#1#", "#38#1#", "#27#1#"};
        for (int i = 0; i < boxes.length; i++) {
            click(screen, boxes[i]);
            assertSms("222", sent[i]);
        }

        NotificationActivity again = open(NotificationActivity.class);
        assertNothingStarted();
        for (int i = 0; i < boxes.length; i++) {
            // After one click each, a box's restored state matches the last digit it sent: 1 means
            // checked and 0 means unchecked.
            assertEquals(sent[i].endsWith("1#"), checked(again, boxes[i]));
        }
    }

    @Test
    public void callingControlSendsItsSwitchAndIsRestored() {
        CallingControlActivity screen = open(CallingControlActivity.class);
        assertTrue(checked(screen, R.id.id_call_control_cb));
        click(screen, R.id.id_call_control_cb);
        assertSms("222", "#09#0#");

        CallingControlActivity again = open(CallingControlActivity.class);
        assertNothingStarted();
        // The first screen stored the switch as off, so the reopened screen shows it unchecked and
        // clicking it sends 1.
        assertFalse(checked(again, R.id.id_call_control_cb));
        click(again, R.id.id_call_control_cb);
        assertSms("222", "#09#1#");
    }

    @Test
    public void changeRegistrationSavesTheEditsLocally() {
        ChangeRegisterActivity screen = open(ChangeRegisterActivity.class);
        assertEquals("Home", text(screen, R.id.id_modify_gsm_location));
        assertEquals("Garage", text(screen, R.id.id_modify_gsm_name));
        assertEquals("222", text(screen, R.id.id_modify_gsm_mobile));
        type(screen, R.id.id_modify_gsm_name, "Barn");
        type(screen, R.id.id_modify_gsm_mobile, "0709");
        click(screen, R.id.id_modify_ok);

        // Registration edits stay local: nothing is started, the screen finishes, and the name and
        // mobile are saved under keys that end in an underscore.
        assertNothingStarted();
        assertTrue(screen.isFinishing());
        assertEquals("Barn", socketFile().getString("gsm_socket_name_", null));
        assertEquals("0709", socketFile().getString("gsm_socket_mobile_", null));
    }

    @Test
    public void changePasswordSendsOldAndNew() {
        ChangePasswordActivity screen = open(ChangePasswordActivity.class);
        type(screen, R.id.id_change_pwd_old_pwd_et, "1234");
        type(screen, R.id.id_change_pwd_new_pwd_et, "5678");
        click(screen, R.id.id_change_pwd_ok_ib);
        // The old and new passwords go in one message, in that order, and the new one is also kept
        // in the socket file.
        assertSms("222", "#04#1234#5678#");
        assertEquals("5678", socketFile().getString("gsm_socket_change_pwd", null));
    }

    @Test
    public void factoryResetSendsThePasswordAndClearsTheSocketSettings() {
        Dialog dialog = openFactoryReset();
        ((TextView) dialog.findViewById(R.id.dialog_input_pwd)).setText("1234");
        dialog.findViewById(R.id.positive).performClick();

        assertSms("222", "#08#1234#");
        // Reset removes every key from socket 2's file, including the name and mobile saved before
        // the test.
        assertTrue(socketFile().getAll().isEmpty());
        assertFalse(dialog.isShowing());

        // With the file now empty, a second reset sends nothing and shows the transmission-failed
        // toast.
        Dialog again = openFactoryReset();
        ((TextView) again.findViewById(R.id.dialog_input_pwd)).setText("1234");
        again.findViewById(R.id.positive).performClick();
        assertNothingStarted();
        assertEquals(app().getString(R.string.transmssion_failed), toast());
    }

    @Test
    public void wrongInputIsRefused() {
        UserActivity users = open(UserActivity.class);
        // A field holding only spaces counts as no number, so the add is refused with a toast.
        type(users, R.id.id_user2_et, "  ");
        click(users, R.id.id_user2_ib_ok);
        assertEquals(users.getString(R.string.please_input_a_phone_num), toast());

        ChangeRegisterActivity register = open(ChangeRegisterActivity.class);
        type(register, R.id.id_modify_gsm_location, "");
        type(register, R.id.id_modify_gsm_name, "Barn");
        click(register, R.id.id_modify_ok);
        assertEquals(register.getString(R.string.please_input_a_location), toast());
        // The refused save leaves the stored name unchanged, even though the name field was
        // edited.
        assertEquals("Garage", socketFile().getString("gsm_socket_name_", null));

        // The first pair has a three-digit old password and the second a five-digit new one; both
        // fail the format check, while the four-digit pair above passes.
        String[][] passwords = {{"123", "5678"}, {"1234", "56789"}};
        for (String[] pair : passwords) {
            ChangePasswordActivity password = open(ChangePasswordActivity.class);
            type(password, R.id.id_change_pwd_old_pwd_et, pair[0]);
            type(password, R.id.id_change_pwd_new_pwd_et, pair[1]);
            click(password, R.id.id_change_pwd_ok_ib);
            assertEquals(password.getString(R.string.tips_format_password), toast());
        }

        Dialog reset = openFactoryReset();
        ((TextView) reset.findViewById(R.id.dialog_input_pwd)).setText("12345");
        reset.findViewById(R.id.positive).performClick();
        // Five digits are refused in the reset dialog too, and the dialog stays open.
        assertEquals(users.getString(R.string.tips_format_password), toast());
        assertTrue(reset.isShowing());

        assertNothingStarted();
        // None of the refused inputs started anything or changed the saved number.
        assertEquals("222", socketFile().getString("gsm_socket_mobile_", null));
    }

    @Test
    public void choosingSwedishSendsItAndMainReadsInSwedish() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // launch starts the language screen from main for socket 2, and startNext builds that
        // started intent into an activity, so the test holds the instance.
        LanguageActivity.launch(main.get(), 2);
        LanguageActivity language = startNext(LanguageActivity.class).get();
        // On a device with the default locale and nothing saved yet, English is the preselected
        // choice.
        assertTrue(((RadioButton) language.findViewById(R.id.id_language_uk_cb)).isChecked());

        click(language, R.id.id_language_swe_cb);
        click(language, R.id.id_language_ok_ib);
        assertSms("222", "#39#1#");
        // The choice is also stored app-wide under the language key, with 1 for Swedish, and
        // main's texts switch after a pause and resume.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("language", 0));
        assertTrue(language.isFinishing());

        main.pause().resume();
        assertEquals("Lägg till GSM-styrning", text(main.get(), R.id.id_new_gsm_main_unit_tv));
        assertEquals("Lägg till", text(main.get(), R.id.id_main_socket1_tv));

        LanguageActivity reopened = Robolectric.buildActivity(LanguageActivity.class, new Intent().putExtra("currentGsm", 2)).setup().get();
        // The reopened screen preselects Swedish from the stored value, and confirming it sends
        // the same command again.
        assertTrue(((RadioButton) reopened.findViewById(R.id.id_language_swe_cb)).isChecked());
        click(reopened, R.id.id_language_ok_ib);
        assertSms("222", "#39#1#");
    }

    /**
     * The sv-rSE qualifier makes the device locale Swedish, so main starts in Swedish with no
     * choice stored, yet confirming the language screen without a click sends 0, which makes main
     * read in English.
     */
    @Test
    @Config(qualifiers = "sv-rSE")
    public void choosingEnglishOnASwedishPhoneMakesMainReadInEnglish() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Lägg till GSM-styrning", text(main.get(), R.id.id_new_gsm_main_unit_tv));
        LanguageActivity language = open(LanguageActivity.class);
        click(language, R.id.id_language_ok_ib);
        assertSms("222", "#39#0#");

        main.pause().resume();
        assertEquals("Add GSM control", text(main.get(), R.id.id_new_gsm_main_unit_tv));
    }

    @Test
    public void smsCallbackComesBackEqualThroughAParcel() {
        // A parcel holding one long is read into a callback and written back out; reading that
        // copy gives 42 again, so the write and the read use the same layout.
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(42L);
        parcel.setDataPosition(0);
        iSmsCallback callback = iSmsCallback.CREATOR.createFromParcel(parcel);

        Parcel written = Parcel.obtain();
        callback.writeToParcel(written, 0);
        written.setDataPosition(0);
        assertEquals(42L, iSmsCallback.CREATOR.createFromParcel(written).value);
    }
}
