/*
 * Exercises the main screen's four socket buttons, the selected socket's area and its slave rows
 * under Robolectric, along with the registration and slave screens reached from it. Sockets are
 * seeded through AppTestSupport and the chosen socket through the default preference
 * gsm_last_main_index, which the screen reads on start and writes when another socket is picked.
 * Checks cover the labels and pictures shown, the SMS each button hands to the SMS app, the extras
 * passed to the detail screen and what a resume refreshes after another screen saved data.
 */
package com.syradex.yoyopower;

import static com.syradex.yoyopower.AppTestSupport.app;
import static com.syradex.yoyopower.AppTestSupport.assertNothingStarted;
import static com.syradex.yoyopower.AppTestSupport.assertSms;
import static com.syradex.yoyopower.AppTestSupport.click;
import static com.syradex.yoyopower.AppTestSupport.saveSlave;
import static com.syradex.yoyopower.AppTestSupport.saveSocket;
import static com.syradex.yoyopower.AppTestSupport.shown;
import static com.syradex.yoyopower.AppTestSupport.startNext;
import static com.syradex.yoyopower.AppTestSupport.text;
import static com.syradex.yoyopower.AppTestSupport.toast;
import static com.syradex.yoyopower.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.GsmRegisterActivity;
import com.syradex.yoyopower.activity.MainActivity;
import com.syradex.yoyopower.activity.ManagerSlavesActivity;
import com.syradex.yoyopower.activity.SlaveDetailActivity;
import com.syradex.yoyopower.gsm.GsmSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the drawable resource the image was created from, through Robolectric's shadow, so a
     * test can tell which button picture is shown.
     */
    private static int imageOf(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads a string straight from a socket's preference file; null means the key was never
     * written or was removed.
     */
    private static String saved(int socket, String key) {
        return app().getSharedPreferences(GsmSettings.getControlFileName(socket), Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void freshInstallShowsFourAddButtonsAndTheUnregisteredArea() {
        // With nothing saved, each button offers to add a socket and the slave rows stay hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] labels = {R.id.id_main_socket1_tv, R.id.id_main_socket2_tv, R.id.id_main_socket3_tv, R.id.id_main_socket4_tv};
        for (int id : labels) {
            assertEquals(main.getString(R.string.add_view), text(main, id));
        }
        assertTrue(shown(main, R.id.id_main_gsm_unregister_rl));
        assertFalse(shown(main, R.id.id_main_gsm_register_rl));
        assertFalse(shown(main, R.id.id_main_slave1_unadd_rl));
    }

    @Test
    public void restoresTheLastChosenSocketWithItsSlaves() {
        saveSocket(1, "Garage", "111", "Home");
        saveSocket(3, "Cabin", "333", "Lake");
        saveSlave(3, 2, "Heater");
        // Socket 3 is the remembered one, so its area, background and slaves are what the screen
        // opens on.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("gsm_last_main_index", 3).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Home", text(main, R.id.id_main_socket1_tv));
        // A saved socket shows its location as its label and the btn_01 picture; socket 2, never
        // saved, keeps the add label and the default picture.
        assertEquals(R.drawable.btn_01, imageOf(main, R.id.id_main_socket1));
        assertEquals(main.getString(R.string.add_view), text(main, R.id.id_main_socket2_tv));
        assertEquals(R.drawable.btn_def02, imageOf(main, R.id.id_main_socket2));
        assertEquals("Lake", text(main, R.id.id_main_socket3_tv));
        assertEquals(R.drawable.gsm_bg3, shadowOf(main.findViewById(R.id.id_main_all_rl).getBackground()).getCreatedFromResId());
        assertTrue(shown(main, R.id.id_main_gsm_register_rl));
        assertEquals("Cabin", text(main, R.id.id_main_gsm_socket_name_tv));
        // Slot 2 has a name, so its added row is shown; slot 1 has none, so its empty row shows;
        // with a named slave the group on button appears.
        assertTrue(shown(main, R.id.id_main_slave2_add_rl));
        assertEquals("Heater", text(main, R.id.id_main_slave2_name_tv));
        assertTrue(shown(main, R.id.id_main_slave1_unadd_rl));
        assertTrue(shown(main, R.id.id_main_all_slaves_on));

        // Socket 1 has no slave named, so its group on and off stay hidden.
        click(main, R.id.id_main_socket1_ll);
        assertEquals("Garage", text(main, R.id.id_main_gsm_socket_name_tv));
        assertTrue(shown(main, R.id.id_main_all_status_ib));
        assertFalse(shown(main, R.id.id_main_all_slaves_on));
        assertFalse(shown(main, R.id.id_main_all_slaves_off));
        // Picking a socket stores its number as the new last index.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("gsm_last_main_index", 0));
    }

    @Test
    public void registersASocketFromItsButton() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Tapping the socket 2 button on an unsaved socket opens registration with that number.
        click(main, R.id.id_main_socket2_ll);
        ActivityController<GsmRegisterActivity> register = startNext(GsmRegisterActivity.class);
        assertEquals(2, register.getIntent().getIntExtra("currentGsm", 0));
        type(register.get(), R.id.id_gsm_register_et_name, "Garage");
        type(register.get(), R.id.id_gsm_register_et_mobile, "0701234567");
        type(register.get(), R.id.id_gsm_register_et_location, "Home");
        click(register.get(), R.id.id_register_iv_ok);

        // OK sends #00# to the typed number, toasts, closes the form and saves the fields under
        // socket 2.
        assertSms("0701234567", "#00#");
        assertEquals(main.getString(R.string.send), toast());
        assertTrue(register.get().isFinishing());
        assertEquals("0701234567", saved(2, "gsm_socket_mobile_"));

        // The main screen only shows the new socket after a pause and resume, then lists its
        // location, name and empty slave row.
        controller.pause().resume();
        assertEquals("Home", text(main, R.id.id_main_socket2_tv));
        assertEquals("Garage", text(main, R.id.id_main_gsm_socket_name_tv));
        assertTrue(shown(main, R.id.id_main_slave1_unadd_rl));
    }

    @Test
    public void registrationRefusesAnEmptyLocationOrNameOrABlankNumber() {
        // Each form leaves out one field, and each missing field has its own message; the third
        // form's number is only spaces and is refused like an empty one.
        String[][] forms = {{"Garage", "0701", ""}, {"", "0701", "Home"}, {"Garage", "   ", "Home"}};
        int[] messages = {R.string.please_input_a_location, R.string.please_input_a_name, R.string.please_input_a_phone_num};
        for (int i = 0; i < forms.length; i++) {
            GsmRegisterActivity register = Robolectric.buildActivity(GsmRegisterActivity.class,
                    new Intent().putExtra("currentGsm", 1)).setup().get();
            type(register, R.id.id_gsm_register_et_name, forms[i][0]);
            type(register, R.id.id_gsm_register_et_mobile, forms[i][1]);
            type(register, R.id.id_gsm_register_et_location, forms[i][2]);
            click(register, R.id.id_register_iv_ok);

            assertEquals(register.getString(messages[i]), toast());
            // A refused form hands nothing on, stays open and saves nothing for socket 1.
            assertNothingStarted();
            assertFalse(register.isFinishing());
            assertNull(saved(1, "gsm_socket_name_"));
        }
    }

    @Test
    public void switchesTheSelectedSocketAndItsSlaves() {
        saveSocket(1, "Cabin", "111", "Lake");
        saveSocket(2, "Garage", "222", "Home");
        saveSlave(2, 1, "Lamp");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("gsm_last_main_index", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The socket's own commands carry slot 0, while group status, on and off go out with no
        // slot.
        click(main, R.id.id_main_gsm_socket_on);
        assertSms("222", "#01#0#");
        assertEquals(main.getString(R.string.send), toast());
        click(main, R.id.id_main_gsm_socket_off);
        assertSms("222", "#02#0#");
        click(main, R.id.id_main_all_status_ib);
        assertSms("222", "#07#");
        click(main, R.id.id_main_all_slaves_on);
        assertSms("222", "#01#");
        click(main, R.id.id_main_all_slaves_off);
        assertSms("222", "#02#");

        // Each socket keeps its own number: after choosing socket 1 the commands go to it.
        click(main, R.id.id_main_socket1_ll);
        click(main, R.id.id_main_gsm_socket_on);
        assertSms("111", "#01#0#");
    }

    @Test
    public void switchesANamedSlaveAndOpensTheDetailScreens() {
        saveSocket(4, "Barn", "444", "Farm");
        saveSlave(4, 3, "Pump");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("gsm_last_main_index", 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Slave buttons send the name saved for their slot, slot 3 here.
        click(main, R.id.id_main_slave3_on);
        assertSms("444", "#61#Pump#");
        click(main, R.id.id_main_slave3_off);
        assertSms("444", "#62#Pump#");

        // A slave row's settings open the detail screen as type 2 with its slot.
        click(main, R.id.id_main_slave3_setting);
        Intent slave = startNext(SlaveDetailActivity.class).getIntent();
        assertEquals(4, slave.getIntExtra("currentGsm", 0));
        assertEquals(2, slave.getIntExtra("gsmType", 0));
        assertEquals(3, slave.getIntExtra("slaveNum", 0));

        click(main, R.id.id_main_gsm_socket_setting);
        Intent socket = startNext(SlaveDetailActivity.class).getIntent();
        assertEquals(4, socket.getIntExtra("currentGsm", 0));
        assertEquals(1, socket.getIntExtra("gsmType", 0));
        // The default of -1 proves slot 0 was really put in the extras for the socket's own
        // settings.
        assertEquals(0, socket.getIntExtra("slaveNum", -1));
    }

    @Test
    public void addsAndRemovesASlaveFromAnEmptyRow() {
        saveSocket(1, "Garage", "111", "Home");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The empty row for slot 2 opens slave management.
        click(controller.get(), R.id.id_main_slave2_unadd_rl);
        ManagerSlavesActivity slaves = startNext(ManagerSlavesActivity.class).get();

        // With an empty name the button hands nothing on.
        click(slaves, R.id.id_slaves2_ib);
        assertNothingStarted();

        type(slaves, R.id.id_slaves2_et, "Lamp");
        // Naming slot 2 sends #60# with the name and saves it under the slot's key.
        click(slaves, R.id.id_slaves2_ib);
        assertSms("111", "#60#Lamp#");
        assertEquals("Lamp", saved(1, "gsm_slave_name_2"));

        controller.pause().resume();
        assertTrue(shown(controller.get(), R.id.id_main_slave2_add_rl));
        assertEquals("Lamp", text(controller.get(), R.id.id_main_slave2_name_tv));

        // The same button on a named slot removes it: #71# with the name, the key is deleted and
        // the field is emptied.
        click(slaves, R.id.id_slaves2_ib);
        assertSms("111", "#71#Lamp#");
        assertNull(saved(1, "gsm_slave_name_2"));
        assertEquals("", text(slaves, R.id.id_slaves2_et));
    }

    @Test
    public void backOnTheMainScreenClosesEveryOpenScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.id_main_gsm_unregister_rl);
        GsmRegisterActivity register = startNext(GsmRegisterActivity.class).get();

        // Back on the main screen finishes it and also the registration screen opened from it.
        main.onBackPressed();

        assertTrue(main.isFinishing());
        assertTrue(register.isFinishing());
    }
}
