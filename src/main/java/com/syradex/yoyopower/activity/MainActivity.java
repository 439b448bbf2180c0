/*
 * Shows the home screen for up to four GSM control units, each with up to four slaves, and turns
 * button taps into SMS commands. Each unit's data (display name, location, phone number, slave
 * names) is read from its own preferences file, named by GsmSettings.getControlFileName. The
 * selected unit is kept in selectedIndex and saved in the default preferences, so onResume can
 * restore it. Selector taps update selectedIndex, then either open registration or call
 * refreshSockets. refreshSockets redraws every panel from the stored preferences. Command taps
 * look up the selected unit's phone number, send an SMS string to it and show the send status in a
 * toast.
 */
package com.syradex.yoyopower.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.common.app.core.Injector;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;

/**
 * Holds no device state of its own: every value shown is read again from preferences each time
 * refreshSockets runs, so changes saved by other screens appear on the next resume.
 */
public class MainActivity extends BaseActivity {
    private LinearLayout socket1Layout;
    private ImageView socket1Image;
    private TextView socket1Text;
    private LinearLayout socket2Layout;
    private ImageView socket2Image;
    private TextView socket2Text;
    private LinearLayout socket3Layout;
    private ImageView socket3Image;
    private TextView socket3Text;
    private LinearLayout socket4Layout;
    private ImageView socket4Image;
    private TextView socket4Text;
    private RelativeLayout allLayout;
    private ImageView allStatusImage, allSlavesOffImage, allSlavesOnImage;
    private RelativeLayout gsmUnregisterLayout;
    private RelativeLayout gsmRegisterLayout;
    private RelativeLayout slave1UnaddLayout;
    private RelativeLayout slave1AddLayout;
    private RelativeLayout slave2UnaddLayout;
    private RelativeLayout slave2AddLayout;
    private RelativeLayout slave3UnaddLayout;
    private RelativeLayout slave3AddLayout;
    private RelativeLayout slave4UnaddLayout;
    private RelativeLayout slave4AddLayout;
    private ImageView gsmSocketOnImage, gsmSocketOffImage, gsmSocketSettingImage;
    private ImageView slave1SettingImage, slave2SettingImage, slave3SettingImage, slave4SettingImage;
    private ImageView slave1OnImage, slave2OnImage, slave3OnImage, slave4OnImage;
    private ImageView slave1OffImage, slave2OffImage, slave3OffImage, slave4OffImage;
    private TextView gsmSocketNameText;
    private TextView slave1NameText, slave2NameText, slave3NameText, slave4NameText;
    private TextView addSlave1Text, addSlave2Text, addSlave3Text, addSlave4Text;
    private TextView gsmUnitText;
    /**
     * Background drawables for the selected unit, indexed by selectedIndex - 1. With four entries,
     * selectedIndex must stay between 1 and 4, or refreshSockets throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] socketBackgrounds = {R.drawable.gsm_bg1, R.drawable.gsm_bg2, R.drawable.gsm_bg3, R.drawable.gsm_bg4};
    // 1-based index of the selected GSM control unit
    private int selectedIndex = 1;
    private TextView allText;
    /**
     * Last location strings read by refreshSockets, one per selector tile; they are overwritten on
     * every refresh.
     */
    private String socket1Location, socket2Location, socket3Location, socket4Location;

    /**
     * Inflates the main layout and wires every view and click handler; the data is not filled in
     * here, since onResume calls refreshSockets.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // Must come after setContentView, because findViewById returns null until the layout is
        // inflated, and the listener calls below would then throw.
        bindViews();
    }

    private void bindViews() {
        socket1Layout = (LinearLayout) findViewById(R.id.id_main_socket1_ll);
        socket1Image = (ImageView) findViewById(R.id.id_main_socket1);
        socket1Text = (TextView) findViewById(R.id.id_main_socket1_tv);
        socket2Layout = (LinearLayout) findViewById(R.id.id_main_socket2_ll);
        socket2Image = (ImageView) findViewById(R.id.id_main_socket2);
        socket2Text = (TextView) findViewById(R.id.id_main_socket2_tv);
        socket3Layout = (LinearLayout) findViewById(R.id.id_main_socket3_ll);
        socket3Image = (ImageView) findViewById(R.id.id_main_socket3);
        socket3Text = (TextView) findViewById(R.id.id_main_socket3_tv);
        socket4Layout = (LinearLayout) findViewById(R.id.id_main_socket4_ll);
        socket4Image = (ImageView) findViewById(R.id.id_main_socket4);
        socket4Text = (TextView) findViewById(R.id.id_main_socket4_tv);

        allLayout = (RelativeLayout) findViewById(R.id.id_main_all_rl);
        allStatusImage = (ImageView) findViewById(R.id.id_main_all_status_ib);
        allSlavesOffImage = (ImageView) findViewById(R.id.id_main_all_slaves_off);
        allSlavesOnImage = (ImageView) findViewById(R.id.id_main_all_slaves_on);
        gsmUnitText = (TextView) findViewById(R.id.id_new_gsm_main_unit_tv);
        allText = (TextView) findViewById(R.id.id_main_all_tv);
        addSlave1Text = (TextView) findViewById(R.id.id_add_slave1_tv);
        addSlave2Text = (TextView) findViewById(R.id.id_add_slave2_tv);
        addSlave3Text = (TextView) findViewById(R.id.id_add_slave3_tv);
        addSlave4Text = (TextView) findViewById(R.id.id_add_slave4_tv);

        gsmUnregisterLayout = (RelativeLayout) findViewById(R.id.id_main_gsm_unregister_rl);
        gsmRegisterLayout = (RelativeLayout) findViewById(R.id.id_main_gsm_register_rl);
        gsmSocketSettingImage = (ImageView) findViewById(R.id.id_main_gsm_socket_setting);
        gsmSocketOffImage = (ImageView) findViewById(R.id.id_main_gsm_socket_off);
        gsmSocketOnImage = (ImageView) findViewById(R.id.id_main_gsm_socket_on);
        gsmSocketNameText = (TextView) findViewById(R.id.id_main_gsm_socket_name_tv);
        slave1UnaddLayout = (RelativeLayout) findViewById(R.id.id_main_slave1_unadd_rl);
        slave1AddLayout = (RelativeLayout) findViewById(R.id.id_main_slave1_add_rl);
        slave2UnaddLayout = (RelativeLayout) findViewById(R.id.id_main_slave2_unadd_rl);
        slave2AddLayout = (RelativeLayout) findViewById(R.id.id_main_slave2_add_rl);
        slave3UnaddLayout = (RelativeLayout) findViewById(R.id.id_main_slave3_unadd_rl);
        slave3AddLayout = (RelativeLayout) findViewById(R.id.id_main_slave3_add_rl);
        slave4UnaddLayout = (RelativeLayout) findViewById(R.id.id_main_slave4_unadd_rl);
        slave4AddLayout = (RelativeLayout) findViewById(R.id.id_main_slave4_add_rl);
        slave1SettingImage = (ImageView) findViewById(R.id.id_main_slave1_setting);
        slave2SettingImage = (ImageView) findViewById(R.id.id_main_slave2_setting);
        slave3SettingImage = (ImageView) findViewById(R.id.id_main_slave3_setting);
        slave4SettingImage = (ImageView) findViewById(R.id.id_main_slave4_setting);
        slave1OffImage = (ImageView) findViewById(R.id.id_main_slave1_off);
        slave2OffImage = (ImageView) findViewById(R.id.id_main_slave2_off);
        slave3OffImage = (ImageView) findViewById(R.id.id_main_slave3_off);
        slave4OffImage = (ImageView) findViewById(R.id.id_main_slave4_off);
        slave1OnImage = (ImageView) findViewById(R.id.id_main_slave1_on);
        slave2OnImage = (ImageView) findViewById(R.id.id_main_slave2_on);
        slave3OnImage = (ImageView) findViewById(R.id.id_main_slave3_on);
        slave4OnImage = (ImageView) findViewById(R.id.id_main_slave4_on);
        slave1NameText = (TextView) findViewById(R.id.id_main_slave1_name_tv);
        slave2NameText = (TextView) findViewById(R.id.id_main_slave2_name_tv);
        slave3NameText = (TextView) findViewById(R.id.id_main_slave3_name_tv);
        slave4NameText = (TextView) findViewById(R.id.id_main_slave4_name_tv);

        // The unregistered panel opens registration for the currently selected unit rather than a
        // fixed one.
        gsmUnregisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsmRegisterActivity.launch(context, selectedIndex);
            }
        });

        // All four selector handlers share one pattern and differ only in the index they assign.
        socket1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 1;
                // The index is saved before the name check, so it is already stored if
                // registration opens. When this screen resumes, onResume restores that same unit.
                PrefsStore.getDefault(context).putInt("gsm_last_main_index", selectedIndex);
                // A non-empty display name in the unit's own preferences file counts as
                // registered; the same key is used in every unit's file because the files differ.
                String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_name_", null);
                // An empty or missing name opens registration without redrawing, so the main
                // panels keep showing the previous unit until onResume runs refreshSockets.
                if (TextUtils.isEmpty(name)) {
                    GsmRegisterActivity.launch(context, selectedIndex);
                } else {
                    refreshSockets();
                }
            }
        });

        // Same as the first selector, for unit 2.
        socket2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 2;
                PrefsStore.getDefault(context).putInt("gsm_last_main_index", selectedIndex);
                String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_name_", null);
                if (TextUtils.isEmpty(name)) {
                    GsmRegisterActivity.launch(context, selectedIndex);
                } else {
                    refreshSockets();
                }
            }
        });

        // Same as the first selector, for unit 3.
        socket3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 3;
                PrefsStore.getDefault(context).putInt("gsm_last_main_index", selectedIndex);
                String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_name_", null);
                if (TextUtils.isEmpty(name)) {
                    GsmRegisterActivity.launch(context, selectedIndex);
                } else {
                    refreshSockets();
                }
            }
        });

        // Same as the first selector, for unit 4.
        socket4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 4;
                PrefsStore.getDefault(context).putInt("gsm_last_main_index", selectedIndex);
                String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_name_", null);
                if (TextUtils.isEmpty(name)) {
                    GsmRegisterActivity.launch(context, selectedIndex);
                } else {
                    refreshSockets();
                }
            }
        });

        // Each empty slave slot opens slave management for the selected unit, passing the slot
        // number 1 to 4 as the last argument.
        slave1UnaddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerSlavesActivity.start(context, selectedIndex, 1);
            }
        });

        slave2UnaddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerSlavesActivity.start(context, selectedIndex, 2);
            }
        });

        slave3UnaddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerSlavesActivity.start(context, selectedIndex, 3);
            }
        });

        slave4UnaddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerSlavesActivity.start(context, selectedIndex, 4);
            }
        });

        // The unit's own settings button passes 1 and slave number 0. The slave settings buttons
        // below pass 2 and their slot number 1 to 4, so the target can tell the main unit apart
        // from a slave.
        gsmSocketSettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlaveDetailActivity.start(context, selectedIndex, 1, 0);
            }
        });

        slave1SettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlaveDetailActivity.start(context, selectedIndex, 2, 1);
            }
        });

        slave2SettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlaveDetailActivity.start(context, selectedIndex, 2, 2);
            }
        });

        slave3SettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlaveDetailActivity.start(context, selectedIndex, 2, 3);
            }
        });

        slave4SettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlaveDetailActivity.start(context, selectedIndex, 2, 4);
            }
        });


        // The main-unit on and off handlers differ only in the command string sent. Each reads the
        // phone number again at tap time, so it always targets the unit selected now.
        gsmSocketOnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                // The returned string is only handed to SmsUtils.getStatusText to build the toast
                // text; this screen does not inspect it.
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#01#0#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        gsmSocketOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#02#0#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // The slave on handlers send "#61#" and the off handlers send "#62#", each followed by
        // that slot's stored slave name and a closing "#". For example, a slot-2 slave stored as
        // "Lamp" gets "#61#Lamp#" from its on button.
        slave1OnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                // The slave name comes from the selected unit's file, so the same button addresses
                // a different slave after switching units.
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_1", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#61#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // Off counterpart of the slot-1 handler; only the command prefix differs.
        slave1OffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_1", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#62#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // Slot-2 pair; the only difference from slot 1 is the key "gsm_slave_name_2".
        slave2OnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_2", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#61#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        slave2OffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_2", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#62#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // Slot-3 pair, reading "gsm_slave_name_3".
        slave3OnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_3", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#61#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        slave3OffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_3", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#62#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // Slot-4 pair, reading "gsm_slave_name_4".
        slave4OnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_4", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#61#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        slave4OffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_slave_name_4", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#62#" + slaveName + "#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });


        // The all-slaves on and off commands carry no slave name, unlike the per-slot commands;
        // these buttons are shown only when at least one slave is named (see refreshSockets).
        allSlavesOnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#01#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        allSlavesOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#02#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

        // Sends a command string with no argument to the selected unit; this button is visible
        // only while the unit has a display name.
        allStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                        .getString("gsm_socket_mobile_", null);
                String success = SmsUtils.sendSms(MainActivity.this, mobile, "#07#");
                Toaster.showToast(context, SmsUtils.getStatusText(context, success));
            }
        });

    }

    /**
     * Redraws the screen in three steps: the background for the selected unit, the four selector
     * tiles, then either the registration prompt or the unit panel with its slave slots. Every
     * value is read fresh from preferences.
     */
    private void refreshSockets() {
        // Example: with selectedIndex 3, all three panels get socketBackgrounds[2], which is
        // gsm_bg3.
        allLayout.setBackgroundResource(socketBackgrounds[selectedIndex - 1]);
        gsmUnregisterLayout.setBackgroundResource(socketBackgrounds[selectedIndex - 1]);
        gsmRegisterLayout.setBackgroundResource(socketBackgrounds[selectedIndex - 1]);
        // The tiles read each unit's own file by its fixed number, whatever unit is selected. An
        // empty or missing location shows that tile's default image and the "add" label. A stored
        // location shows the active image and the location text.
        socket1Location = PrefsStore.getNamed(context, GsmSettings.getControlFileName(1))
                .getString("gsm_socket_location_", null);
        if (TextUtils.isEmpty(socket1Location)) {
            socket1Image.setImageResource(R.drawable.btn_def01);
            socket1Text.setText(getString(R.string.add_view));
        } else {
            socket1Image.setImageResource(R.drawable.btn_01);
            socket1Text.setText(socket1Location);
        }
        socket2Location = PrefsStore.getNamed(context, GsmSettings.getControlFileName(2))
                .getString("gsm_socket_location_", null);
        if (TextUtils.isEmpty(socket2Location)) {
            socket2Image.setImageResource(R.drawable.btn_def02);
            socket2Text.setText(getString(R.string.add_view));
        } else {
            socket2Image.setImageResource(R.drawable.btn_02);
            socket2Text.setText(socket2Location);
        }
        socket3Location = PrefsStore.getNamed(context, GsmSettings.getControlFileName(3))
                .getString("gsm_socket_location_", null);
        if (TextUtils.isEmpty(socket3Location)) {
            socket3Image.setImageResource(R.drawable.btn_def03);
            socket3Text.setText(getString(R.string.add_view));
        } else {
            socket3Image.setImageResource(R.drawable.btn_03);
            socket3Text.setText(socket3Location);
        }
        socket4Location = PrefsStore.getNamed(context, GsmSettings.getControlFileName(4))
                .getString("gsm_socket_location_", null);
        if (TextUtils.isEmpty(socket4Location)) {
            socket4Image.setImageResource(R.drawable.btn_def04);
            socket4Text.setText(getString(R.string.add_view));
        } else {
            socket4Image.setImageResource(R.drawable.btn_04);
            socket4Text.setText(socket4Location);
        }

        // From here on, only the selected unit's file is used.
        String gsmName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                .getString("gsm_socket_name_", null);
        // For an unregistered unit, only the registration prompt stays visible. The status,
        // all-slaves and all eight slot layouts are hidden, so no command button can be tapped.
        if (TextUtils.isEmpty(gsmName)) {
            gsmUnregisterLayout.setVisibility(View.VISIBLE);
            gsmRegisterLayout.setVisibility(View.GONE);
            allStatusImage.setVisibility(View.GONE);
            allSlavesOffImage.setVisibility(View.GONE);
            allSlavesOnImage.setVisibility(View.GONE);

            slave1UnaddLayout.setVisibility(View.GONE);
            slave1AddLayout.setVisibility(View.GONE);
            slave2UnaddLayout.setVisibility(View.GONE);
            slave2AddLayout.setVisibility(View.GONE);
            slave3UnaddLayout.setVisibility(View.GONE);
            slave3AddLayout.setVisibility(View.GONE);
            slave4UnaddLayout.setVisibility(View.GONE);
            slave4AddLayout.setVisibility(View.GONE);
        } else {
            // For a registered unit, each of the four slots shows either its empty layout, which
            // opens slave management, or its filled layout with the name and controls. Exactly one
            // of the pair is visible per slot.
            gsmRegisterLayout.setVisibility(View.VISIBLE);
            gsmUnregisterLayout.setVisibility(View.GONE);
            gsmSocketNameText.setText(gsmName);
            allStatusImage.setVisibility(View.VISIBLE);

            String slave1 = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                    .getString("gsm_slave_name_1", null);
            if (TextUtils.isEmpty(slave1)) {
                slave1UnaddLayout.setVisibility(View.VISIBLE);
                slave1AddLayout.setVisibility(View.GONE);
                // The name text is cleared so a name from a previously selected unit does not stay
                // in the hidden layout.
                slave1NameText.setText("");
            } else {
                slave1UnaddLayout.setVisibility(View.GONE);
                slave1AddLayout.setVisibility(View.VISIBLE);
                slave1NameText.setText(slave1);
            }

            String slave2 = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                    .getString("gsm_slave_name_2", null);
            if (TextUtils.isEmpty(slave2)) {
                slave2UnaddLayout.setVisibility(View.VISIBLE);
                slave2AddLayout.setVisibility(View.GONE);
                slave2NameText.setText("");
            } else {
                slave2UnaddLayout.setVisibility(View.GONE);
                slave2AddLayout.setVisibility(View.VISIBLE);
                slave2NameText.setText(slave2);
            }

            String slave3 = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                    .getString("gsm_slave_name_3", null);
            if (TextUtils.isEmpty(slave3)) {
                slave3UnaddLayout.setVisibility(View.VISIBLE);
                slave3AddLayout.setVisibility(View.GONE);
                slave3NameText.setText("");
            } else {
                slave3UnaddLayout.setVisibility(View.GONE);
                slave3AddLayout.setVisibility(View.VISIBLE);
                slave3NameText.setText(slave3);
            }

            String slave4 = PrefsStore.getNamed(context, GsmSettings.getControlFileName(selectedIndex))
                    .getString("gsm_slave_name_4", null);
            if (TextUtils.isEmpty(slave4)) {
                slave4UnaddLayout.setVisibility(View.VISIBLE);
                slave4AddLayout.setVisibility(View.GONE);
                slave4NameText.setText("");
            } else {
                slave4UnaddLayout.setVisibility(View.GONE);
                slave4AddLayout.setVisibility(View.VISIBLE);
                slave4NameText.setText(slave4);
            }

            // The all-slaves buttons show only when at least one slot has a name. For example, if
            // only slot 2 holds "Lamp", slot 2 shows its filled layout, slots 1, 3 and 4 show
            // empty layouts, and both all-slaves buttons are visible.
            if (TextUtils.isEmpty(slave1) && TextUtils.isEmpty(slave2)
                    && TextUtils.isEmpty(slave3) && TextUtils.isEmpty(slave4)) {
                allSlavesOffImage.setVisibility(View.GONE);
                allSlavesOnImage.setVisibility(View.GONE);
            } else {
                allSlavesOffImage.setVisibility(View.VISIBLE);
                allSlavesOnImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Runs on every return to this screen, so edits made by registration, slave management or
     * slave detail screens are shown without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Called before the labels are set, so the getString calls below run after applyLanguage.
        LanguageActivity.applyLanguage(context);

        // These fixed labels are reloaded from resources on every resume rather than once in
        // initViews.
        gsmUnitText.setText(getString(R.string.add_gsm_control));
        allText.setText(getString(R.string.all));
        addSlave1Text.setText(getString(R.string.add_slave));
        addSlave2Text.setText(getString(R.string.add_slave));
        addSlave3Text.setText(getString(R.string.add_slave));
        addSlave4Text.setText(getString(R.string.add_slave));

        // Restores the last selected unit, or unit 1 if none was saved. The value must be between
        // 1 and 4 for refreshSockets to index socketBackgrounds.
        selectedIndex = PrefsStore.getDefault(context).getInt("gsm_last_main_index", 1);

        // Runs after selectedIndex is restored, because the backgrounds and the unit panel depend
        // on it.
        refreshSockets();
    }

    /**
     * The default back handling runs first, then Injector's exit is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Injector.getInstance().exit();
    }
}
