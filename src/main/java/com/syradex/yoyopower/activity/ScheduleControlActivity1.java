/*
 * Lets the user choose a day plus a start and end time for a scheduled switch, and turn that
 * schedule on or off, by SMS to the device's number. The target is either the GSM socket itself
 * (gsmType 1) or one numbered slave (gsmType 2). initViews reads currentGsm, gsmType and slaveNum
 * from the launching intent. onResume then calls initScheduleViews, which loads the saved times
 * and day from the named preference store for currentGsm and wires the buttons, and afterwards
 * builds the day grid with the saved day preselected. The OK button writes the day and times back
 * to that store only when sendSms returns "success", the on and off buttons store nothing, and
 * every send ends with a toast of its status text.
 */
package com.syradex.yoyopower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.adapter.ScheduleControlAdapter;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.DayItem;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;
import com.syradex.yoyopower.widget.TimePickerDialog;

import java.util.ArrayList;

public class ScheduleControlActivity1 extends BaseActivity {
    private EditText startInput;
    private EditText endInput;
    private ImageButton okButton;
    private ImageButton rightButton;
    private ImageButton wrongButton;
    /**
     * Holds the text last loaded from preferences or read from the input on OK; this is the value
     * stored after a successful send.
     */
    private String startTime;
    private String endTime;
    private GridView dayGrid;
    private ScheduleControlAdapter dayAdapter;
    /**
     * Ten day entries in grid order, each carrying the code that goes into the schedule message,
     * so a grid position must be mapped through this list and is never sent as it is.
     */
    private ArrayList<DayItem> dayItems;
    /**
     * Saved day code, or -1 when none is saved; its grid position is handed to the adapter as the
     * first selection on each resume.
     */
    private int day = -1;

    /**
     * Each intent extra falls back to -1, and with gsmType -1 none of the send branches below
     * runs.
     */
    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_control);
        final Intent intent = getIntent();
        gsmType = intent.getIntExtra("gsmType", -1);
        currentGsm = intent.getIntExtra("currentGsm", -1);
        slaveNum = intent.getIntExtra("slaveNum", -1);
        titleIcon = (ImageView) findViewById(R.id.id_title_center);
        setTopImage(titleIcon, currentGsm);
        backTextView = (TextView) findViewById(R.id.id_back_tv);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                ScheduleControlActivity1.this.finish();
            }
        });
        titleText1 = (TextView) findViewById(R.id.id_title_tv_1);
        // The title shows the socket name saved under "gsm_socket_name_" even when a slave
        // (gsmType 2) is being scheduled.
        titleText1.setText(PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm))
                .getString("gsm_socket_name_", null));
        titleText1.setVisibility(View.VISIBLE);
    }

    /**
     * Runs each time the screen comes back, so fields, listeners and the adapter are rebuilt, and
     * a day picked or times edited but not sent are replaced by the saved values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        backTextView.setText(getString(R.string.settings));
        this.initScheduleViews();
        (this.dayItems = new ArrayList<DayItem>()).add(new DayItem(this.getString(R.string.sun), 7));
        // Sunday comes first with code 7, Monday to Saturday use 1 to 6, then daily 0, Monday to
        // Friday 8 and the weekend 9, so position and code differ: position 0 sends 7 and position
        // 7 sends 0.
        this.dayItems.add(new DayItem(this.getString(R.string.mon), 1));
        this.dayItems.add(new DayItem(this.getString(R.string.tue), 2));
        this.dayItems.add(new DayItem(this.getString(R.string.wed), 3));
        this.dayItems.add(new DayItem(this.getString(R.string.thu), 4));
        this.dayItems.add(new DayItem(this.getString(R.string.fri), 5));
        this.dayItems.add(new DayItem(this.getString(R.string.sat), 6));
        this.dayItems.add(new DayItem(this.getString(R.string.daily), 0));
        this.dayItems.add(new DayItem(this.getString(R.string.mo_fi), 8));
        this.dayItems.add(new DayItem(this.getString(R.string.sa_su), 9));
        // The day is read in initScheduleViews just above, so this adapter starts on the position
        // of the saved day.
        int dayIndex = -1;
        // Codes are unique, so at most one position matches: a saved day of 1 gives dayIndex 1, a
        // saved 7 gives 0, and -1 (nothing saved) or an unknown code leaves -1, meaning no cell is
        // selected.
        for (int i = 0; i < this.dayItems.size(); i++) {
            if (this.dayItems.get(i).getDay() == this.day) {
                dayIndex = i;
            }
        }
        // The adapter owns the selected position from here on, and the OK button reads it back
        // through getSelectedIndex.
        this.dayAdapter = new ScheduleControlAdapter(this.context, this.dayItems, dayIndex);
        this.dayGrid.setAdapter(this.dayAdapter);
    }

    /**
     * Finds the views, loads the saved schedule for the current target and attaches every
     * listener; slave keys carry slaveNum as a suffix, so each slave keeps its own schedule apart
     * from the socket's.
     */
    private void initScheduleViews() {
        this.startInput = (EditText)this.findViewById(R.id.id_schedule_control_et_start);
        this.endInput = (EditText)this.findViewById(R.id.id_schedule_control_et_end);
        this.okButton = (ImageButton)this.findViewById(R.id.id_schedule_control_ok);
        this.rightButton = (ImageButton)this.findViewById(R.id.id_schedule_control_btn_right);
        this.wrongButton = (ImageButton)this.findViewById(R.id.id_schedule_control_btn_wrong);
        this.dayGrid = (GridView)this.findViewById(R.id.id_schedule_control_gv);
        // Socket keys have fixed names; when nothing is saved the inputs show the start_time and
        // end_time resource strings and day stays -1.
        if (gsmType == 1) {
            this.startTime = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm))
                    .getString("gsm_socket_schedule_control_start", this.getString(R.string.start_time));
            this.endTime = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm))
                    .getString("gsm_socket_schedule_control_end", this.getString(R.string.end_time));
            this.day = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_socket_schedule_control_day", -1);
        } else if (gsmType == 2) {
            // Slave keys end in slaveNum, so slave 3 reads "gsm_slave_schedule_control_start3".
            this.startTime = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_schedule_control_start" + slaveNum, this.getString(R.string.start_time));
            this.endTime = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_schedule_control_end" + slaveNum, this.getString(R.string.end_time));
            this.day = PrefsStore.getNamed(this.context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_slave_schedule_control_day" + slaveNum, -1);
        }
        this.startInput.setText(this.startTime);
        this.endInput.setText(this.endTime);
        // Tapping a cell only moves the highlight in the adapter and sends nothing until OK; the
        // null check covers the span before onResume assigns the adapter.
        this.dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                if (ScheduleControlActivity1.this.dayAdapter != null) {
                    ScheduleControlActivity1.this.dayAdapter.setSelectedIndex(position);
                    ScheduleControlActivity1.this.dayAdapter.notifyDataSetChanged();
                }
            }
        });
        this.startInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                // The picker starts from the field's current text and is handed the field itself.
                new TimePickerDialog(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.startInput.getText().toString()).showDialog(ScheduleControlActivity1.this.startInput);
            }
        });
        this.endInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                new TimePickerDialog(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.endInput.getText().toString()).showDialog(ScheduleControlActivity1.this.endInput);
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                // Times are taken from the fields at click time, so a time picked but not yet sent
                // is what goes into the message.
                ScheduleControlActivity1.this.startTime = ScheduleControlActivity1.this.startInput.getText().toString();
                ScheduleControlActivity1.this.endTime = ScheduleControlActivity1.this.endInput.getText().toString();
                // -1 means no day is chosen (nothing saved and nothing tapped); the user gets a
                // hint and no SMS is sent.
                if (ScheduleControlActivity1.this.dayAdapter.getSelectedIndex() == -1) {
                    Toaster.showToast(ScheduleControlActivity1.this.context,R.string.tips_null_days_select);
                } else {
                    final String mobile;
                    String msgContent;
                    String sendStatus;
                    if (ScheduleControlActivity1.this.gsmType == 1) {
                        mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);
                        // Colons are stripped from both times, so Monday (position 1, code 1) with
                        // start "08:30" and end "17:45" builds "#20#0#1#0830#1745#".
                        msgContent = "#20#0#" + ScheduleControlActivity1.this.dayItems.get(ScheduleControlActivity1.this.dayAdapter.getSelectedIndex()).getDay() + "#" + ScheduleControlActivity1.this.startTime.replace(":", "") + "#" + ScheduleControlActivity1.this.endTime.replace(":", "") + "#";

                        sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                        // Day and times are stored only after a successful send, so the next visit
                        // shows what was last sent successfully.
                        if (sendStatus.equals("success")) {
                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putInt("gsm_socket_schedule_control_day", ScheduleControlActivity1.this.dayItems.get(ScheduleControlActivity1.this.dayAdapter.getSelectedIndex()).getDay());

                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putString("gsm_socket_schedule_control_start", ScheduleControlActivity1.this.startTime);

                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putString("gsm_socket_schedule_control_end", ScheduleControlActivity1.this.endTime);
                        }
                        // Shown for success and failure alike, with the text SmsUtils maps from
                        // the status.
                        Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));


                    } else if (ScheduleControlActivity1.this.gsmType == 2) {
                        // The slave is addressed by its saved name, while the SMS still goes to
                        // the main device's number.
                        final String slave_name = PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm)).getString("gsm_slave_name_" + ScheduleControlActivity1.this.slaveNum, null);
                        mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);
                        // Same fields as the socket message but under 65 and with the slave name
                        // in place of 0, so a slave saved as "P2" on weekends from "22:00" to
                        // "06:00" gives "#65#P2#9#2200#0600#".
                        msgContent = "#65#" + slave_name + "#" + ScheduleControlActivity1.this.dayItems.get(ScheduleControlActivity1.this.dayAdapter.getSelectedIndex()).getDay() + "#" + ScheduleControlActivity1.this.startTime.replace(":", "") + "#" + ScheduleControlActivity1.this.endTime.replace(":", "") + "#";

                        sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                        if (sendStatus.equals("success")) {
                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putInt("gsm_slave_schedule_control_day" + ScheduleControlActivity1.this.slaveNum, ScheduleControlActivity1.this.dayItems.get(ScheduleControlActivity1.this.dayAdapter.getSelectedIndex()).getDay());

                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putString("gsm_slave_schedule_control_start" + ScheduleControlActivity1.this.slaveNum, ScheduleControlActivity1.this.startTime);

                            PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm))
                                    .putString("gsm_slave_schedule_control_end" + ScheduleControlActivity1.this.slaveNum, ScheduleControlActivity1.this.endTime);

                        }
                        Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));
                    }
                }
            }
        });
        // Sends a fixed on message; unlike OK it needs no day selection and stores nothing.
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                String mobile;
                String sendStatus;
                String msgContent;

                if (ScheduleControlActivity1.this.gsmType == 1) {
                    mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);
                    // Differs from the off message only in its last field, 1 here and 0 there.
                    msgContent = "#19#0#1#";
                    sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                    if (sendStatus.equals("success")) {

                    }
                    Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));

                } else if (ScheduleControlActivity1.this.gsmType == 2) {
                    final String gsm_slave_name = PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm)).getString("gsm_slave_name_" + ScheduleControlActivity1.this.slaveNum, null);
                    mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);
                    // Slave schedule on: "#64#<name>#1#".
                    msgContent = "#64#" + gsm_slave_name + "#" + 1 + "#";

                    sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                    if (sendStatus.equals("success")) {

                    }
                    Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));
                }
            }
        });
        // Off counterpart of the on button; it also stores nothing and only reports the send
        // status.
        this.wrongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                String mobile, msgContent, sendStatus;

                if (ScheduleControlActivity1.this.gsmType == 1) {
                    mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);
                    msgContent = "#19#0#0#";
                    sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                    if (sendStatus.equals("success")) {

                    }
                    Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));
                } else if (ScheduleControlActivity1.this.gsmType == 2) {
                    final String gsm_slave_name = PrefsStore.getNamed(ScheduleControlActivity1.this.context, GsmSettings.getControlFileName(ScheduleControlActivity1.this.currentGsm)).getString("gsm_slave_name_" + ScheduleControlActivity1.this.slaveNum, null);
                    mobile = GsmSettings.getMobileNumber(ScheduleControlActivity1.this.context, ScheduleControlActivity1.this.currentGsm);

                    // Slave schedule off: "#64#<name>#0#".
                    msgContent = "#64#" + gsm_slave_name + "#" + 0 + "#";
                    sendStatus = SmsUtils.sendSms(ScheduleControlActivity1.this, mobile, msgContent);
                    if (sendStatus.equals("success")) {

                    }
                    Toaster.showToast(ScheduleControlActivity1.this.context, SmsUtils.getStatusText(ScheduleControlActivity1.this.context, sendStatus));
                }
            }
        });
    }

}
