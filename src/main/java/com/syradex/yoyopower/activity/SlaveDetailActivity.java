/*
 * Detail screen for either the GSM socket itself (gsmType 1) or one numbered slave (gsmType 2).
 * initViews reads the three intent extras, titles the screen with the socket or slave name from
 * the device's named preference store and wires each text view. Power on, power off, status and
 * temperature send an SMS to the number saved under "gsm_socket_mobile_" and toast the send
 * status, while the four control entries open their own screens with the same currentGsm, gsmType
 * and slaveNum. The advanced setting entry, shown only for gsmType 1, opens SettingActivity, and
 * onResume reloads every label from string resources.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;
import com.syradex.yoyopower.gsm.GsmSettings;

public class SlaveDetailActivity extends BaseActivity {
    private TextView temperatureText;
    private TextView tempControlText;
    private TextView tempAlertText;
    private TextView delayControlText;
    private TextView scheduleControlText;
    private TextView advancedSettingText;
    private TextView powerOnText;
    private TextView powerOffText;
    private TextView statusText;
    /**
     * Puts the same three extras that initViews reads back, each of which falls back to -1 there
     * when absent.
     */
    public static void start(Context context, int currentGsm, int gsmType, int slaveNum) {
        Intent intent = new Intent(context, SlaveDetailActivity.class);
        intent.putExtra("gsmType", gsmType);
        intent.putExtra("currentGsm", currentGsm);
        intent.putExtra("slaveNum", slaveNum);
        context.startActivity(intent);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_slave_detail);
        Intent intent = getIntent();
        gsmType = intent.getIntExtra("gsmType", -1);
        currentGsm = intent.getIntExtra("currentGsm", -1);
        slaveNum = intent.getIntExtra("slaveNum", -1);
        titleIcon = (ImageView) findViewById(R.id.id_title_center);
        setTopImage(titleIcon, currentGsm);
        backTextView = (TextView) findViewById(R.id.id_back_tv);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SlaveDetailActivity.this.finish();
            }
        });
        titleText2 = (TextView) findViewById(R.id.id_title_tv_2);
        // Any type other than 1, including the -1 fallback, titles the screen with the name saved
        // under "gsm_slave_name_" plus slaveNum.
        if (gsmType == 1) {
            titleText2.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));
        } else {
            titleText2.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null));
        }
        titleText2.setVisibility(View.VISIBLE);
        powerOnText = (TextView) findViewById(R.id.id_slave_detail_poweron_tv);
        powerOffText = (TextView) findViewById(R.id.id_slave_detail_poweroff_tv);
        statusText = (TextView) findViewById(R.id.id_slave_detail_status_tv);
        temperatureText = (TextView) findViewById(R.id.id_slave_detail_temperature_tv);
        tempControlText = (TextView) findViewById(R.id.id_slave_detail_tempcontrol_tv);
        tempAlertText = (TextView) findViewById(R.id.id_slave_detail_tempalert_tv);
        delayControlText = (TextView) findViewById(R.id.id_slave_detail_delaycontrol_tv);
        scheduleControlText = (TextView) findViewById(R.id.id_slave_detail_schedulecontrol_tv);
        advancedSettingText = (TextView) findViewById(R.id.id_detail_btn_advanced_setting);
        // Advanced setting is offered only for the socket itself; GONE also removes the view from
        // the layout.
        if (gsmType == 1) {
            advancedSettingText.setVisibility(View.VISIBLE);
        } else {
            advancedSettingText.setVisibility(View.GONE);
        }
        // The SMS always goes to the main device's saved number and the type decides the text; for
        // a type other than 1 or 2 nothing is sent and no toast appears.
        powerOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msgContent = null;
                String sendStatus = null;
                String mobile = null;

                String slaveName = null;
                mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_mobile_", null);
                if (gsmType == 1) {
                    //power on
                    msgContent = "#01#0#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(context, SmsUtils.getStatusText(context, sendStatus));
                } else if (gsmType == 2) {
                    // A slave is named in the message by its saved name, so a slave saved as "P2"
                    // gives "#61#P2#".
                    slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                    msgContent = "#61#" + slaveName + "#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(SlaveDetailActivity.this.context, SmsUtils.getStatusText(SlaveDetailActivity.this.context, sendStatus));
                }
            }
        });

        powerOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msgContent = null;
                String sendStatus = null;
                String mobile = null;

                String slaveName = null;
                mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_mobile_", null);
                if (gsmType == 1) {
                    //power off
                    msgContent = "#02#0#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(context, SmsUtils.getStatusText(context, sendStatus));
                } else if (gsmType == 2) {
                    //slave power off
                    slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                    // Same shape as slave power on, with 62 in place of 61.
                    msgContent = "#62#" + slaveName + "#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(SlaveDetailActivity.this.context, SmsUtils.getStatusText(SlaveDetailActivity.this.context, sendStatus));

                }
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msgContent = null;
                String sendStatus = null;
                String mobile = null;

                // Uses the same saved number as the other actions.
                mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_mobile_", null);
                if (gsmType == 1) {
                    //query status
                    msgContent = "#07#0#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(context, SmsUtils.getStatusText(context, sendStatus));
                } else if (gsmType == 2) {
                    //query slave status
                    msgContent = "#70#";
                    // Unlike the other slave messages this one carries no slave name, so it does
                    // not depend on slaveNum.
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(SlaveDetailActivity.this.context, SmsUtils.getStatusText(SlaveDetailActivity.this.context, sendStatus));

                }
            }
        });
        temperatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msgContent = null;
                String sendStatus = null;
                String mobile = null;
                String slaveName = null;
                mobile = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_mobile_", null);
                if (gsmType == 1) {
                    //temperature
                    msgContent = "#35#0#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(context, SmsUtils.getStatusText(context, sendStatus));
                } else if (gsmType == 2) {
                    //slave temperature
                    slaveName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_" + slaveNum, null);
                    // Slave temperature also uses the saved name, e.g. "#68#P2#".
                    msgContent = "#68#" + slaveName + "#";
                    sendStatus = SmsUtils.sendSms(SlaveDetailActivity.this, mobile, msgContent);
                    Toaster.showToast(SlaveDetailActivity.this.context, SmsUtils.getStatusText(SlaveDetailActivity.this.context, sendStatus));

                }
            }
        });
        // The four entries from here on only navigate, each passing currentGsm, gsmType and
        // slaveNum so the next screen addresses the same target.
        tempControlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TempControlActivity.start(context, currentGsm, gsmType, slaveNum);
            }
        });
        tempAlertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TempAertActivity.start(context, currentGsm, gsmType, slaveNum);
            }
        });
        delayControlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DelayControlActivity.launch(context, currentGsm, gsmType, slaveNum);
            }
        });
        scheduleControlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleControlActivity.start(context, currentGsm, gsmType, slaveNum);
            }
        });

        // Still wired for gsmType 2, but the view is hidden then, so it can only be tapped for the
        // socket.
        advancedSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SettingActivity.start(context, currentGsm, gsmType, slaveNum);
            }
        });
    }

    /**
     * Labels are set here rather than in initViews, so they are reloaded from resources each time
     * the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        powerOnText.setText(getString(R.string.power_on));
        powerOffText.setText(getString(R.string.power_off));
        statusText.setText(getString(R.string.status));
        temperatureText.setText(getString(R.string.temperature));
        tempControlText.setText(getString(R.string.temp_control));
        tempAlertText.setText(getString(R.string.temp_alert));
        delayControlText.setText(getString(R.string.delay_control));
        scheduleControlText.setText(getString(R.string.schedule_control));
        advancedSettingText.setText(getString(R.string.advanced_setting));
    }

}
