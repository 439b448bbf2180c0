/*
 * Shows and edits the day-and-time schedule of one GSM module, or of one slave under it, and sends
 * the matching SMS commands. The extras read in initViews(Bundle) choose which preference keys and
 * which command format apply. Each onResume reloads the stored start time, end time and day code
 * through initViews() and then rebuilds the ten day rows. Tapping a row updates selectedDay, and
 * the confirm button sends that day with both times. Two more buttons send a fixed command whose
 * last field is 1 or 0, and they store nothing.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.DayItem;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;
import com.syradex.yoyopower.widget.TimePickerDialog;

import java.util.ArrayList;

/**
 * Lets the user control the device on a schedule: picks the days and the
 * start/end times and sends the matching SMS commands.
 */
public class ScheduleControlActivity extends BaseActivity {
    
    private EditText startTimeInput;
    private EditText endTimeInput;
    private ImageButton confirmButton;
    private ImageButton rightButton;
    private ImageButton wrongButton;
    private String startTime;
    private String endTime;
    /**
     * Day code of the highlighted row, or -1 when none is chosen. The confirm button refuses to
     * send while it is -1, and it is reloaded from preferences on every resume.
     */
    private int selectedDay = -1;
    
    private LinearLayout dayItemLayout0;
    private LinearLayout dayItemLayout1;
    private LinearLayout dayItemLayout2;
    private LinearLayout dayItemLayout3;
    private LinearLayout dayItemLayout4;
    private LinearLayout dayItemLayout5;
    private LinearLayout dayItemLayout6;
    private LinearLayout dayItemLayout7;
    private LinearLayout dayItemLayout8;
    private LinearLayout dayItemLayout9;
    /**
     * List position is the row index. It matches the tag set on each layout and the position of
     * the same entry in dayLabels, dayIcons and dayItems, so all four lists must keep the same
     * order.
     */
    private ArrayList<LinearLayout> dayItemLayouts;
    private TextView dayLabel0;
    private TextView dayLabel1;
    private TextView dayLabel2;
    private TextView dayLabel3;
    private TextView dayLabel4;
    private TextView dayLabel5;
    private TextView dayLabel6;
    private TextView dayLabel7;
    private TextView dayLabel8;
    private TextView dayLabel9;
    private ArrayList<TextView> dayLabels;
    private ImageView dayIcon0;
    private ImageView dayIcon1;
    private ImageView dayIcon2;
    private ImageView dayIcon3;
    private ImageView dayIcon4;
    private ImageView dayIcon5;
    private ImageView dayIcon6;
    private ImageView dayIcon7;
    private ImageView dayIcon8;
    private ImageView dayIcon9;
    /**
     * Each icon's tag holds its row's day code, not its index, so the row click handler can find
     * the icon to highlight by code.
     */
    private ArrayList<ImageView> dayIcons;
    /**
     * Rebuilt on each resume. Index i gives the label and day code shown in row i.
     */
    private ArrayList<DayItem> dayItems;
    
    /**
     * Starts this activity for the given GSM module, module type and slave number.
     */
    public static void start(Context context, int currentGsm, int gsmType, int slaveNum) {
        // The extra keys must match those read in initViews(Bundle), which falls back to -1 for
        // any extra that is missing.
        Intent intent = new Intent(context, ScheduleControlActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        intent.putExtra("gsmType", gsmType);
        intent.putExtra("slaveNum", slaveNum);
        context.startActivity(intent);
    }
    
    
    /**
     * Binds the views, loads the stored schedule into the fields and wires the buttons. It depends
     * on gsmType, currentGsm and slaveNum having been set first, and onResume runs it again on
     * every resume, so listeners are reattached each time.
     */
    private void initViews() {
        startTimeInput = (EditText) findViewById(R.id.id_schedule_control_et_start);
        endTimeInput = (EditText) findViewById(R.id.id_schedule_control_et_end);
        confirmButton = (ImageButton) findViewById(R.id.id_schedule_control_ok);
        rightButton = (ImageButton) findViewById(R.id.id_schedule_control_btn_right);
        wrongButton = (ImageButton) findViewById(R.id.id_schedule_control_btn_wrong);
        
        // Each tag is the row's index in dayItemLayouts. The row click handler casts it back to
        // int and uses it to index dayItems.
        dayItemLayout0 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll1);
        dayItemLayout0.setTag(0);
        dayItemLayout1 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll2);
        dayItemLayout1.setTag(1);
        dayItemLayout2 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll3);
        dayItemLayout2.setTag(2);
        dayItemLayout3 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll4);
        dayItemLayout3.setTag(3);
        dayItemLayout4 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll5);
        dayItemLayout4.setTag(4);
        dayItemLayout5 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll6);
        dayItemLayout5.setTag(5);
        dayItemLayout6 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll7);
        dayItemLayout6.setTag(6);
        // Index 7 is bound to the resources numbered 0, as are dayLabel7 and dayIcon7. In
        // onResume, index 7 gets the daily label with day code 0.
        dayItemLayout7 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll0);
        dayItemLayout7.setTag(7);
        dayItemLayout8 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll8);
        dayItemLayout8.setTag(8);
        dayItemLayout9 = (LinearLayout) findViewById(R.id.id_schedule_control_item_ll9);
        dayItemLayout9.setTag(9);
        dayItemLayouts = new ArrayList<>();
        dayItemLayouts.add(dayItemLayout0);
        dayItemLayouts.add(dayItemLayout1);
        dayItemLayouts.add(dayItemLayout2);
        dayItemLayouts.add(dayItemLayout3);
        dayItemLayouts.add(dayItemLayout4);
        dayItemLayouts.add(dayItemLayout5);
        dayItemLayouts.add(dayItemLayout6);
        dayItemLayouts.add(dayItemLayout7);
        dayItemLayouts.add(dayItemLayout8);
        dayItemLayouts.add(dayItemLayout9);

        dayLabel0 = (TextView) findViewById(R.id.id_schedule_control_item_tv1);
        dayLabel1 = (TextView) findViewById(R.id.id_schedule_control_item_tv2);
        dayLabel2 = (TextView) findViewById(R.id.id_schedule_control_item_tv3);
        dayLabel3 = (TextView) findViewById(R.id.id_schedule_control_item_tv4);
        dayLabel4 = (TextView) findViewById(R.id.id_schedule_control_item_tv5);
        dayLabel5 = (TextView) findViewById(R.id.id_schedule_control_item_tv6);
        dayLabel6 = (TextView) findViewById(R.id.id_schedule_control_item_tv7);
        dayLabel7 = (TextView) findViewById(R.id.id_schedule_control_item_tv0);
        dayLabel8 = (TextView) findViewById(R.id.id_schedule_control_item_tv8);
        dayLabel9 = (TextView) findViewById(R.id.id_schedule_control_item_tv9);
        dayLabels = new ArrayList<>();
        dayLabels.add(dayLabel0);
        dayLabels.add(dayLabel1);
        dayLabels.add(dayLabel2);
        dayLabels.add(dayLabel3);
        dayLabels.add(dayLabel4);
        dayLabels.add(dayLabel5);
        dayLabels.add(dayLabel6);
        dayLabels.add(dayLabel7);
        dayLabels.add(dayLabel8);
        dayLabels.add(dayLabel9);

        dayIcon0 = (ImageView) findViewById(R.id.id_schedule_control_item_iv1);
        dayIcon1 = (ImageView) findViewById(R.id.id_schedule_control_item_iv2);
        dayIcon2 = (ImageView) findViewById(R.id.id_schedule_control_item_iv3);
        dayIcon3 = (ImageView) findViewById(R.id.id_schedule_control_item_iv4);
        dayIcon4 = (ImageView) findViewById(R.id.id_schedule_control_item_iv5);
        dayIcon5 = (ImageView) findViewById(R.id.id_schedule_control_item_iv6);
        dayIcon6 = (ImageView) findViewById(R.id.id_schedule_control_item_iv7);
        dayIcon7 = (ImageView) findViewById(R.id.id_schedule_control_item_iv0);
        dayIcon8 = (ImageView) findViewById(R.id.id_schedule_control_item_iv8);
        dayIcon9 = (ImageView) findViewById(R.id.id_schedule_control_item_iv9);
        dayIcons = new ArrayList<>();
        dayIcons.add(dayIcon0);
        dayIcons.add(dayIcon1);
        dayIcons.add(dayIcon2);
        dayIcons.add(dayIcon3);
        dayIcons.add(dayIcon4);
        dayIcons.add(dayIcon5);
        dayIcons.add(dayIcon6);
        dayIcons.add(dayIcon7);
        dayIcons.add(dayIcon8);
        dayIcons.add(dayIcon9);

        // A socket (type 1) uses fixed keys, while a slave (type 2) appends slaveNum to each key.
        // Any other type leaves startTime, endTime and selectedDay unchanged. The string resources
        // serve as defaults until a schedule has been stored.
        if (gsmType == 1) {
            startTime = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_schedule_control_start", getString(R.string.start_time));
            endTime = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_schedule_control_end", getString(R.string.end_time));
            selectedDay = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_socket_schedule_control_day", -1);
        } else if (gsmType == 2) {
            startTime = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_schedule_control_start" + slaveNum, getString(R.string.start_time));
            endTime = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_schedule_control_end" + slaveNum, getString(R.string.end_time));
            selectedDay = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_slave_schedule_control_day" + slaveNum, -1);
        }

        // Since this runs on every resume, time edits that were never confirmed are replaced by
        // the stored values.
        startTimeInput.setText(startTime);
        endTimeInput.setText(endTime);

        startTimeInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker is seeded with the field's current text, so it opens at the time
                // already shown.
                TimePickerDialog startTimePickerDialog = new TimePickerDialog(context, startTimeInput.getText().toString());
                startTimePickerDialog.showDialog(startTimeInput);
            }
        });

        endTimeInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog endTimePickerDialog = new TimePickerDialog(context, endTimeInput.getText().toString());
                endTimePickerDialog.showDialog(endTimeInput);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The times are read from the fields at send time, so they reflect what the picker
                // last wrote, not the values loaded earlier.
                startTime = startTimeInput.getText().toString();
                endTime = endTimeInput.getText().toString();
                // A -1 code means no row was tapped and nothing was stored, so no SMS goes out.
                if (selectedDay == -1) {
                    Toaster.showToast(context, R.string.tips_null_days_select);
                } else {
                    if (gsmType == 1) {
                        // Colons are stripped from the times. For example, day 8 with 08:30 and
                        // 17:45 yields "#20#0#8#0830#1745#".
                        String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                                GsmSettings.getMobileNumber(context, currentGsm), "#20#0#" + selectedDay + "#" + startTime.replace(":", "") + "#" + endTime.replace(":", "") + "#");
                        // The schedule is stored only when sendSms returns "success", so a failed
                        // send keeps the previous values. A toast shows the result in either case.
                        if (status.equals("success")) {
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_socket_schedule_control_day", selectedDay);
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_schedule_control_start", startTime);
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_schedule_control_end", endTime);
                        }
                        Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                    } else if (gsmType == 2) {
                        // A slave is addressed by its stored name, read under the key that ends in
                        // slaveNum, and the name is placed in the second field of the "#65#"
                        // command.
                        String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                        String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                                GsmSettings.getMobileNumber(context, currentGsm),
                                "#65#" + slaveName + "#" + selectedDay + "#" + startTime.replace(":", "") + "#" + endTime.replace(":", "") + "#");
                        if (status.equals("success")) {
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_slave_schedule_control_day" + slaveNum, selectedDay);
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_slave_schedule_control_start" + slaveNum, startTime);
                            PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_slave_schedule_control_end" + slaveNum, endTime);
                        }
                        Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                    }
                }
            }
        });

        // Sends "#19#0#1#" for a socket or "#64#<name>#1#" for a slave. Nothing is stored, and
        // only the toast reports the result.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (gsmType == 1) {
                    String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                            GsmSettings.getMobileNumber(context, currentGsm), "#19#0#1#");
                    if (status.equals("success")) {
                    }
                    Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                } else if (gsmType == 2) {
                    String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                    String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                            GsmSettings.getMobileNumber(context, currentGsm),
                            "#64#" + slaveName + "#1#");
                    if (status.equals("success")) {
                    }
                    Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                }
            }
        });

        // Mirrors the right button but with 0 as the last field.
        wrongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (gsmType == 1) {
                    String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                            GsmSettings.getMobileNumber(context, currentGsm), "#19#0#0#");
                    if (status.equals("success")) {
                    }
                    Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                } else if (gsmType == 2) {
                    String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                    String status = SmsUtils.sendSms(ScheduleControlActivity.this,
                            GsmSettings.getMobileNumber(context, currentGsm),
                            "#64#" + slaveName + "#0#");
                    if (status.equals("success")) {
                    }
                    Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                }
            }
        });
    }
    
    /**
     * Reads the intent extras and sets up the title bar.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_schedule_control);

        Intent intent = getIntent();
        // These fields drive which keys and command formats initViews() uses. A missing extra
        // becomes -1, which matches neither type 1 nor type 2.
        gsmType = intent.getIntExtra("gsmType", -1);
        currentGsm = intent.getIntExtra("currentGsm", -1);
        slaveNum = intent.getIntExtra("slaveNum", -1);

        titleIcon = (ImageView) findViewById(R.id.id_title_center);
        setTopImage(titleIcon, currentGsm);
        backTextView = (TextView) findViewById(R.id.id_back_tv);
        backTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleText2 = (TextView) findViewById(R.id.id_title_tv_1);
        // The title text uses the key "gsm_socket_name_" with no slave suffix, and it is null when
        // the key is absent.
        titleText2.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));
        titleText2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // backTextView is assigned in initViews(Bundle), so that method must have run before the
        // first resume.
        backTextView.setText(getString(R.string.settings));
        // It must run before the loop below, which reads the view lists and selectedDay that it
        // fills.
        initViews();
        // Entry order fixes each row's day code: row 0 is Sunday with code 7, rows 1 to 6 are
        // Monday to Saturday with codes 1 to 6, row 7 is daily with code 0, and rows 8 and 9 use
        // codes 8 and 9.
        dayItems = new ArrayList<>();
        dayItems.add(new DayItem(getString(R.string.sun), 7));
        dayItems.add(new DayItem(getString(R.string.mon), 1));
        dayItems.add(new DayItem(getString(R.string.tue), 2));
        dayItems.add(new DayItem(getString(R.string.wed), 3));
        dayItems.add(new DayItem(getString(R.string.thu), 4));
        dayItems.add(new DayItem(getString(R.string.fri), 5));
        dayItems.add(new DayItem(getString(R.string.sat), 6));
        dayItems.add(new DayItem(getString(R.string.daily), 0));
        dayItems.add(new DayItem(getString(R.string.mo_fi), 8));
        dayItems.add(new DayItem(getString(R.string.sa_su), 9));
        for (int i = 0; i < dayItems.size(); i++) {
            dayLabels.get(i).setText(dayItems.get(i).getLabel());
            // setTag stores the int as an Integer. The click handler reads it back through
            // toString and parseInt.
            dayIcons.get(i).setTag(dayItems.get(i).getDay());

            // Only the row whose code equals the stored selectedDay is highlighted. With -1, every
            // icon shows the unselected image.
            if (dayItems.get(i).getDay() == selectedDay) {
                dayIcons.get(i).setImageResource(R.drawable.day_selected);
            } else {
                dayIcons.get(i).setImageResource(R.drawable.day_unselect);
            }
            // The same listener logic is attached to every row. The row's own tag, not the loop
            // variable, decides which entry was tapped.
            dayItemLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag is the row index. For example, tapping row 0 gives dayItems.get(0),
                    // so selectedDay becomes 7 (Sunday).
                    int tag = (int) v.getTag();
                    DayItem dayItem = dayItems.get(tag);
                    selectedDay = dayItem.getDay();
                    for (int i = 0; i < dayItems.size(); i++) {
                        // Each icon is compared by its day code. With selectedDay 7, only icon 0
                        // (tag 7) is highlighted and the other nine are cleared, so one row stays
                        // selected at a time.
                        if (Integer.parseInt(dayIcons.get(i).getTag().toString()) == selectedDay) {
                            dayIcons.get(i).setImageResource(R.drawable.day_selected);
                        } else {
                            dayIcons.get(i).setImageResource(R.drawable.day_unselect);
                        }
                    }
                }
            });
        }
    }

}
