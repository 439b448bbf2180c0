/*
 * Drives the socket detail screen and its settings screens under Robolectric, checking the SMS
 * body each tap hands to the SMS app, what each screen writes to the socket's preference file and
 * what a reopened screen reads back. Every test starts from socket 2 with mobile 222 and a slave
 * named Pump in slot 3, so every message goes to 222. The open helper passes the same extras
 * SlaveDetailActivity passes, and pickNumber and pickTime work the pop-up pickers as a user would.
 * Socket cases (type 1, slot 0) and slave cases (type 2, slot 3) are checked side by side.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.DelayControlActivity;
import com.syradex.yoyopower.activity.ScheduleControlActivity;
import com.syradex.yoyopower.activity.ScheduleControlActivity1;
import com.syradex.yoyopower.activity.SettingActivity;
import com.syradex.yoyopower.activity.SlaveDetailActivity;
import com.syradex.yoyopower.activity.TempAertActivity;
import com.syradex.yoyopower.activity.TempControlActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.widget.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Robolectric gives each test a fresh application, so this runs before every test to store the
     * socket's three fields and the slave name; settingsAreRefusedUntilComplete counts on exactly
     * those four entries.
     */
    @Before
    public void savedSocketWithASlave() {
        saveSocket(2, "Garage", "222", "Home");
        saveSlave(2, 3, "Pump");
    }

    /** Opens a screen as SlaveDetailActivity's links do: socket type 1 with slot 0, or type 2 with the slave's slot. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, int gsmType, int slot) {
        // currentGsm is fixed to 2 to match the saved socket; only gsmType and slaveNum change
        // between a socket screen and a slave screen.
        Intent intent = new Intent().putExtra("currentGsm", 2).putExtra("gsmType", gsmType).putExtra("slaveNum", slot);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static SharedPreferences socketFile() {
        // The same preference file the screens write to, found by the socket number, so a test can
        // check saved values directly.
        return app().getSharedPreferences(GsmSettings.getControlFileName(2), Context.MODE_PRIVATE);
    }

    /** Taps a temperature field, drags its number picker by the given rows (up is positive) and taps OK. */
    private static void pickNumber(Activity screen, int field, int rows) throws InterruptedException {
        click(screen, field);
        // The field's click opens the picker dialog; idling the looper lets the dialog lay out, so
        // the picker has a height before the drag length is worked out from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        PickerView picker = dialog.findViewById(R.id.numberPicker);
        // The drag length for one row comes from the picker's measured height, so the gesture
        // follows the layout rather than fixed pixels.
        float row = picker.getHeight() / 6f * 2.8f;
        float y = 500;
        long time = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each move shifts y by one row: a positive count moves the finger up (y falls) and a
        // negative one down. The tests expect the picker to land on the count itself, 18 after 18
        // rows up and -5 after 5 rows down.
        for (int i = 0; i < Math.abs(rows); i++) {
            y -= Math.signum(rows) * row;
            picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // A few pixels short of a whole row, so the wheel snaps back and reports its item.
        y += 10;
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, y, 0));
        // About a second of real time, idling the main looper every 10 ms, lets any scrolling the
        // picker posted after the release run to its end before OK reads the value.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // OK copies the chosen number into the field the dialog was opened from.
        dialog.findViewById(R.id.positive).performClick();
    }

    /** Taps a time field, sets the time picker and taps OK. */
    private static void pickTime(Activity screen, int field, int hour, int minute) {
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker is set directly instead of by gestures; OK then writes the time into the
        // field, zero-padded as 08:30 per the assertion in the schedule test.
        TimePicker picker = dialog.findViewById(R.id.timepicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void detailSendsPowerStatusAndTemperatureAndOpensItsScreens() {
        // Socket view: each command carries slot 0 after its code, and the advanced-settings link
        // is shown and passes the socket number on.
        SlaveDetailActivity socket = open(SlaveDetailActivity.class, 1, 0).get();
        assertEquals("Garage", text(socket, R.id.id_title_tv_2));
        click(socket, R.id.id_slave_detail_poweron_tv);
        assertSms("222", "#01#0#");
        click(socket, R.id.id_slave_detail_poweroff_tv);
        assertSms("222", "#02#0#");
        click(socket, R.id.id_slave_detail_status_tv);
        assertSms("222", "#07#0#");
        click(socket, R.id.id_slave_detail_temperature_tv);
        assertSms("222", "#35#0#");
        assertTrue(shown(socket, R.id.id_detail_btn_advanced_setting));
        click(socket, R.id.id_detail_btn_advanced_setting);
        assertEquals(2, startNext(SettingActivity.class).getIntent().getIntExtra("currentGsm", 0));

        // Slave view: commands carry the slave name instead of the slot, status goes out as #70#
        // with no name at all, and the advanced-settings link is hidden.
        SlaveDetailActivity slave = open(SlaveDetailActivity.class, 2, 3).get();
        assertEquals("Pump", text(slave, R.id.id_title_tv_2));
        click(slave, R.id.id_slave_detail_poweron_tv);
        assertSms("222", "#61#Pump#");
        click(slave, R.id.id_slave_detail_poweroff_tv);
        assertSms("222", "#62#Pump#");
        click(slave, R.id.id_slave_detail_status_tv);
        assertSms("222", "#70#");
        click(slave, R.id.id_slave_detail_temperature_tv);
        assertSms("222", "#68#Pump#");
        assertFalse(shown(slave, R.id.id_detail_btn_advanced_setting));

        int[] links = {R.id.id_slave_detail_tempcontrol_tv, R.id.id_slave_detail_tempalert_tv,
                R.id.id_slave_detail_delaycontrol_tv, R.id.id_slave_detail_schedulecontrol_tv};
        Class<?>[] screens = {TempControlActivity.class, TempAertActivity.class, DelayControlActivity.class,
                ScheduleControlActivity.class};
        // Each link must pass the same three extras on unchanged, so the settings screen knows it
        // works on slot 3 of socket 2.
        for (int i = 0; i < links.length; i++) {
            click(slave, links[i]);
            Intent opened = startNext(screens[i].asSubclass(Activity.class)).getIntent();
            assertEquals(2, opened.getIntExtra("currentGsm", 0));
            assertEquals(2, opened.getIntExtra("gsmType", 0));
            assertEquals(3, opened.getIntExtra("slaveNum", 0));
        }
    }

    @Test
    public void temperatureControlSendsModeAndRangeAndSwitches() throws InterruptedException {
        // A socket needs a mode, a low and a high value; cooling mode shows up as 2 in the SMS,
        // between the slot and the range.
        TempControlActivity screen = open(TempControlActivity.class, 1, 0).get();
        click(screen, R.id.id_cooling_mode_rb);
        pickNumber(screen, R.id.id_temp_control_et_low, 18);
        pickNumber(screen, R.id.id_temp_control_et_hign, 26);
        assertEquals("18", text(screen, R.id.id_temp_control_et_low));
        click(screen, R.id.id_ok_btn);
        assertSms("222", "#24#0#2#18#26#");
        assertEquals(screen.getString(R.string.send), toast());
        // Once sent, the high limit is stored as an int under the socket's own key.
        assertEquals(26, socketFile().getInt("gsm_socket_temp_control_hign", 0));

        // A new instance reads the range and mode back from the file, so the fields and the radio
        // button come pre-filled.
        TempControlActivity again = open(TempControlActivity.class, 1, 0).get();
        assertEquals("18", text(again, R.id.id_temp_control_et_low));
        assertEquals("26", text(again, R.id.id_temp_control_et_hign));
        assertTrue(((RadioButton) again.findViewById(R.id.id_cooling_mode_rb)).isChecked());

        // The on and off buttons send #23# with 1 or 0 and need none of the range.
        click(again, R.id.id_temp_control_btn_right);
        assertSms("222", "#23#0#1#");
        click(again, R.id.id_temp_control_btn_wrong);
        assertSms("222", "#23#0#0#");
    }

    @Test
    public void temperatureAlertSendsLimitsAndSwitches() throws InterruptedException {
        TempAertActivity screen = open(TempAertActivity.class, 1, 0).get();
        // A negative low limit keeps its minus sign in the SMS and is stored as -5.
        pickNumber(screen, R.id.id_temp_alert_et_low, -5);
        pickNumber(screen, R.id.id_temp_alert_et_hign, 30);
        click(screen, R.id.id_ok_btn);
        assertSms("222", "#22#0#-5#30#");
        assertEquals(-5, socketFile().getInt("gsm_socket_temp_alert_low", 0));

        TempAertActivity again = open(TempAertActivity.class, 1, 0).get();
        assertEquals("30", text(again, R.id.id_temp_alert_et_hign));
        // Pressing OK without dragging must keep the saved 30, so the dialog's picker starts from
        // the field's current value.
        click(again, R.id.id_temp_alert_et_hign);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("30", text(again, R.id.id_temp_alert_et_hign));
        // Typed text is taken as well as picked values; a low of 0 is sent as 0.
        type(again, R.id.id_temp_alert_et_low, "0");
        click(again, R.id.id_ok_btn);
        assertSms("222", "#22#0#0#30#");
        click(again, R.id.id_temp_alert_btn_right);
        assertSms("222", "#21#0#1#");
        click(again, R.id.id_temp_alert_btn_wrong);
        assertSms("222", "#21#0#0#");
    }

    @Test
    public void delayControlSendsMinutesAndModeAndStops() {
        // 30 minutes with the connect mode gives mode 1 in the SMS; the minutes are stored as a
        // string, not an int.
        DelayControlActivity screen = open(DelayControlActivity.class, 1, 0).get();
        type(screen, R.id.id_delay_control_et, "30");
        click(screen, R.id.id_delay_control_conn_rb);
        click(screen, R.id.id_delay_ib_ok);
        assertSms("222", "#12#0#30#1#");
        assertEquals("30", socketFile().getString("gsm_socket_delay_control_minutes", null));

        ActivityController<DelayControlActivity> again = open(DelayControlActivity.class, 1, 0);
        RadioButton connect = again.get().findViewById(R.id.id_delay_control_conn_rb);
        assertEquals("30", text(again.get(), R.id.id_delay_control_et));
        assertTrue(connect.isChecked());
        // Stop sends #11# with the slot, removes the saved minutes and stores mode -1 rather than
        // deleting the mode key.
        click(again.get(), R.id.id_delay_ib_stop);
        assertSms("222", "#11#0#");
        assertFalse(socketFile().contains("gsm_socket_delay_control_minutes"));
        assertEquals(-1, socketFile().getInt("gsm_socket_delay_control_mode", 0));

        // After a pause and resume the connect button is cleared, matching mode -1, and a full
        // send works again from that state.
        again.pause().resume();
        assertFalse(connect.isChecked());
        type(again.get(), R.id.id_delay_control_et, "30");
        click(again.get(), R.id.id_delay_control_conn_rb);
        click(again.get(), R.id.id_delay_ib_ok);
        assertSms("222", "#12#0#30#1#");
    }

    @Test
    public void scheduleControlSendsDayAndTimesAndSwitches() {
        // Tapping item 0 marks it selected; tapping item 9 then leaves both item 0 and item 1
        // unselected, and item 9's label is the sa_su string.
        ScheduleControlActivity screen = open(ScheduleControlActivity.class, 1, 0).get();
        click(screen, R.id.id_schedule_control_item_ll0);
        ImageView daily = screen.findViewById(R.id.id_schedule_control_item_iv0);
        ImageView sunday = screen.findViewById(R.id.id_schedule_control_item_iv1);
        assertEquals(R.drawable.day_selected, shadowOf(daily.getDrawable()).getCreatedFromResId());
        click(screen, R.id.id_schedule_control_item_ll9);
        assertEquals(R.drawable.day_unselect, shadowOf(daily.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.day_unselect, shadowOf(sunday.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.sa_su), text(screen, R.id.id_schedule_control_item_tv9));

        // Times are shown as HH:MM and sent without the colon: day 9 with 08:30 and 17:45 becomes
        // #9#0830#1745#.
        pickTime(screen, R.id.id_schedule_control_et_start, 8, 30);
        pickTime(screen, R.id.id_schedule_control_et_end, 17, 45);
        assertEquals("08:30", text(screen, R.id.id_schedule_control_et_start));
        click(screen, R.id.id_schedule_control_ok);
        assertSms("222", "#20#0#9#0830#1745#");
        assertEquals(9, socketFile().getInt("gsm_socket_schedule_control_day", 0));

        // A reopened screen restores the end time and item 9; OK in an untouched time dialog keeps
        // 17:45, so the dialog starts from the saved time.
        ScheduleControlActivity again = open(ScheduleControlActivity.class, 1, 0).get();
        assertEquals("17:45", text(again, R.id.id_schedule_control_et_end));
        click(again, R.id.id_schedule_control_et_end);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("17:45", text(again, R.id.id_schedule_control_et_end));
        ImageView weekend = again.findViewById(R.id.id_schedule_control_item_iv9);
        assertEquals(R.drawable.day_selected, shadowOf(weekend.getDrawable()).getCreatedFromResId());
        // #19# turns the socket's schedule on or off with 1 or 0.
        click(again, R.id.id_schedule_control_btn_right);
        assertSms("222", "#19#0#1#");
        click(again, R.id.id_schedule_control_btn_wrong);
        assertSms("222", "#19#0#0#");
    }

    @Test
    public void scheduleGridSendsAndKeepsTheDayCodeOfTheChosenDay() {
        // The grid screen maps a tapped position to a day code: position 0 sends 7, while position
        // 7 sends 0 further down. Times never set go out as 0000.
        ScheduleControlActivity1 screen = open(ScheduleControlActivity1.class, 1, 0).get();
        ((GridView) screen.findViewById(R.id.id_schedule_control_gv)).performItemClick(null, 0, 0);
        click(screen, R.id.id_schedule_control_ok);
        assertSms("222", "#20#0#7#0000#0000#");
        assertEquals(7, socketFile().getInt("gsm_socket_schedule_control_day", 0));
        // A fresh screen tapped nowhere reuses the saved day 7, so OK sends the same message
        // again.
        click(open(ScheduleControlActivity1.class, 1, 0).get(), R.id.id_schedule_control_ok);
        assertSms("222", "#20#0#7#0000#0000#");

        // For the slave the name takes the slot's place, and position 7 sends day 0.
        ScheduleControlActivity1 slave = open(ScheduleControlActivity1.class, 2, 3).get();
        ((GridView) slave.findViewById(R.id.id_schedule_control_gv)).performItemClick(null, 7, 7);
        click(slave, R.id.id_schedule_control_ok);
        assertSms("222", "#65#Pump#0#0000#0000#");
        click(slave, R.id.id_schedule_control_btn_right);
        assertSms("222", "#64#Pump#1#");
    }

    @Test
    public void settingsAreRefusedUntilComplete() {
        // Each refusal shows a toast: first the high limit is missing, then low equals high (18
        // and 18), then no mode is chosen although 18 to 26 is valid.
        TempControlActivity control = open(TempControlActivity.class, 1, 0).get();
        type(control, R.id.id_temp_control_et_low, "18");
        click(control, R.id.id_ok_btn);
        assertEquals(control.getString(R.string.tips_null_temperature), toast());
        type(control, R.id.id_temp_control_et_hign, "18");
        click(control, R.id.id_ok_btn);
        assertEquals(control.getString(R.string.tips_format_temprature), toast());
        type(control, R.id.id_temp_control_et_hign, "26");
        click(control, R.id.id_ok_btn);
        assertEquals(control.getString(R.string.tips_null_temp_mode), toast());

        TempAertActivity alert = open(TempAertActivity.class, 1, 0).get();
        // The alert screen gives the same two messages: high missing, then low 35 above high 30.
        type(alert, R.id.id_temp_alert_et_low, "12");
        click(alert, R.id.id_ok_btn);
        assertEquals(alert.getString(R.string.tips_null_temperature), toast());
        type(alert, R.id.id_temp_alert_et_hign, "30");
        type(alert, R.id.id_temp_alert_et_low, "35");
        click(alert, R.id.id_ok_btn);
        assertEquals(alert.getString(R.string.tips_format_temprature), toast());

        // Delay needs both minutes and a mode; each case uses a fresh screen so earlier input
        // doesn't carry over.
        DelayControlActivity delay = open(DelayControlActivity.class, 1, 0).get();
        click(delay, R.id.id_delay_control_conn_rb);
        click(delay, R.id.id_delay_ib_ok);
        assertEquals(delay.getString(R.string.tips_null_delay), toast());
        DelayControlActivity noMode = open(DelayControlActivity.class, 1, 0).get();
        type(noMode, R.id.id_delay_control_et, "15");
        click(noMode, R.id.id_delay_ib_ok);
        assertEquals(noMode.getString(R.string.tips_null_power_mode), toast());

        // With neither a day nor times set, the message shown is the one about days.
        ScheduleControlActivity schedule = open(ScheduleControlActivity.class, 1, 0).get();
        click(schedule, R.id.id_schedule_control_ok);
        assertEquals(schedule.getString(R.string.tips_null_days_select), toast());

        // No refused form handed any SMS on; three socket fields plus one slave name make the four
        // stored entries.
        assertNothingStarted();
        // Only what the socket and its slave were saved with.
        assertEquals(4, socketFile().getAll().size());
    }

    @Test
    public void delayMinutesStayWithinOneTo720() {
        // The field corrects input as it is typed: 0 is raised to 1 with a format toast, 999 is
        // lowered to 720, 720 stays, and 1000 shows as 100, not 720, since the fourth digit is not
        // taken.
        DelayControlActivity screen = open(DelayControlActivity.class, 1, 0).get();
        type(screen, R.id.id_delay_control_et, "0");
        assertEquals("1", text(screen, R.id.id_delay_control_et));
        assertEquals(screen.getString(R.string.tips_format_delay), toast());
        type(screen, R.id.id_delay_control_et, "999");
        assertEquals("720", text(screen, R.id.id_delay_control_et));
        type(screen, R.id.id_delay_control_et, "720");
        assertEquals("720", text(screen, R.id.id_delay_control_et));
        type(screen, R.id.id_delay_control_et, "1000");
        assertEquals("100", text(screen, R.id.id_delay_control_et));
    }

    @Test
    public void slaveSettingsNameTheSlaveAndKeepItsOwnKeys() {
        // Slave settings put the slave name where the socket's slot goes and use their own codes,
        // 63 to 69 in this test; warming mode is sent as 1.
        TempControlActivity control = open(TempControlActivity.class, 2, 3).get();
        click(control, R.id.id_warming_mode_rb);
        type(control, R.id.id_temp_control_et_low, "5");
        type(control, R.id.id_temp_control_et_hign, "15");
        click(control, R.id.id_ok_btn);
        assertSms("222", "#67#Pump#1#5#15#");
        click(control, R.id.id_temp_control_btn_right);
        assertSms("222", "#66#Pump#1#");
        // Slave values are stored under keys ending in the slot number, 3 here, and the socket key
        // stays absent, so socket and slave settings never share a key.
        assertEquals(15, socketFile().getInt("gsm_slave_temp_control_hign3", 0));
        assertFalse(socketFile().contains("gsm_socket_temp_control_hign"));

        TempAertActivity alert = open(TempAertActivity.class, 2, 3).get();
        type(alert, R.id.id_temp_alert_et_low, "10");
        type(alert, R.id.id_temp_alert_et_hign, "30");
        click(alert, R.id.id_ok_btn);
        assertSms("222", "#69#Pump#10#30#");
        click(alert, R.id.id_temp_alert_btn_wrong);
        assertSms("222", "#68#Pump#0#");
        assertEquals(10, socketFile().getInt("gsm_slave_temp_alert_low3", 0));

        DelayControlActivity delay = open(DelayControlActivity.class, 2, 3).get();
        type(delay, R.id.id_delay_control_et, "15");
        click(delay, R.id.id_delay_control_disconn_rb);
        click(delay, R.id.id_delay_ib_ok);
        assertSms("222", "#63#Pump#15#0#");
        assertEquals("15", socketFile().getString("gsm_slave_delay_control_minutes3", null));
        // Stopping a slave delay reuses #63# with 0 in place of minutes and mode, and removes the
        // slot's saved minutes.
        click(delay, R.id.id_delay_ib_stop);
        assertSms("222", "#63#Pump#0#");
        assertFalse(socketFile().contains("gsm_slave_delay_control_minutes3"));

        ScheduleControlActivity schedule = open(ScheduleControlActivity.class, 2, 3).get();
        // Item 2 sends day code 1; times typed straight into the fields in HH:MM form are
        // accepted.
        click(schedule, R.id.id_schedule_control_item_ll2);
        type(schedule, R.id.id_schedule_control_et_start, "07:00");
        type(schedule, R.id.id_schedule_control_et_end, "22:00");
        click(schedule, R.id.id_schedule_control_ok);
        assertSms("222", "#65#Pump#1#0700#2200#");
        assertEquals(1, socketFile().getInt("gsm_slave_schedule_control_day3", 0));
        // The slave's schedule switch goes out as #64# with the name and 1 or 0.
        click(schedule, R.id.id_schedule_control_btn_wrong);
        assertSms("222", "#64#Pump#0#");
    }
}
