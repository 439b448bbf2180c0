/*
 * Mirrors five notification switches of one GSM unit as check boxes backed by 0/1 ints in the
 * unit's control preference file. onResume loads each value, with defaults of 1 for power lost and
 * button pressed and 0 for the rest, and sets its box while that box's ready flag is off. Each
 * listener, once ready, texts "#NN#v#" to the number from GsmSettings.getMobileNumber. It stores v
 * only when sendSms returns "success", and it always toasts the status text. The ready flags are
 * the shared state that tell a programmatic setChecked apart from a user tap.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;

public class NotificationActivity extends BaseActivity{

	private CheckBox powerLostCheck;
	private CheckBox buttonPressedCheck;
	private CheckBox tempControlCheck;
	private CheckBox scheduleControlCheck;
	private CheckBox signalAlertCheck;

	/**
	 * The value fields hold 0 or 1 and keep these initial values until onResume overwrites them
	 * from the store.
	 */
	private int powerLostValue = 1;
	// set once the stored value is shown, so only user changes send an SMS
	private boolean powerLostReady = false;
	private int buttonPressedValue = 1;
	private boolean buttonPressedReady = false;
	private int tempControlValue = 0;
	private boolean tempControlReady = false;
	private int scheduleControlValue = 0;
	private boolean scheduleControlReady = false;
	private int signalAlertValue = 0;
	private boolean signalAlertReady = false;

	public static  void start(Context context,int currentGsm){
		Intent intent = new Intent(context,NotificationActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		context.startActivity(intent);
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notification);

		Intent intent = getIntent();
		gsmType = intent.getIntExtra("gsmType", -1);
		// start puts its currentGsm argument under "currentGsm"; -1 marks a launch without it.
		currentGsm = intent.getIntExtra("currentGsm", -1);

		titleCenterImage = (ImageView) findViewById(R.id.id_title_center);
		setTopImage(titleCenterImage,currentGsm);
		backTextView = (TextView) findViewById(R.id.id_back_tv);
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.id_title_tv_1);
		titleTextView.setVisibility(View.VISIBLE);
		// The title is the socket name stored under gsm_socket_name_ in the same control file the
		// switches use.
		titleTextView.setText(PrefsStore
				.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_socket_name_", null));

		// The listeners are attached here, before onResume calls setChecked, which is why onResume
		// needs the ready flags.
		bindViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The back label is set on every resume rather than once in initViews.
		backTextView.setText(getString(R.string.advanced));
		
		// The pattern for each box is: clear the flag, setChecked, then set the flag. setChecked
		// calls the listener only when the state actually changes. For example, if the stored
		// value is 0 and the box is checked, the listener runs but sees the flag false and sends
		// nothing.
		powerLostValue = PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm)).getInt("notifi_lost_or_restored",1);
				powerLostReady = false;
				powerLostCheck.setChecked(powerLostValue == 1);
				powerLostReady = true;
				// From the second resume on, the flags are already true, so each one must be reset
				// before its setChecked or a reload would send an SMS.
				buttonPressedValue = PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm)).getInt("notifi_button_pressed",1);

		buttonPressedReady = false;
		buttonPressedCheck.setChecked(buttonPressedValue == 1);
		buttonPressedReady = true;
		tempControlValue = PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm)).getInt("notifi_temp_control_set",0);
		tempControlReady = false;
		tempControlCheck.setChecked(tempControlValue == 1);
		tempControlReady = true;
		scheduleControlValue = PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm)).getInt("notifi_schedule_control_set",0);
		scheduleControlReady = false;
		scheduleControlCheck.setChecked(scheduleControlValue == 1);
		scheduleControlReady = true;
		signalAlertValue = PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm)).getInt("notifi_aignal_alert",0);
		signalAlertReady = false;
		signalAlertCheck.setChecked(signalAlertValue == 1);
		signalAlertReady = true;
	
	}
	private void bindViews() {
		powerLostCheck = (CheckBox) findViewById(R.id.id_power_lost_or_restored);
		buttonPressedCheck = (CheckBox) findViewById(R.id.id_on_off_button_pressed);
		tempControlCheck = (CheckBox) findViewById(R.id.id_temp_control_set_on_off);
		scheduleControlCheck = (CheckBox) findViewById(R.id.id_schedule_control_set_on_off);
		signalAlertCheck = (CheckBox) findViewById(R.id.id_aignal_alert);

		powerLostCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// If the user unchecks the box, the value becomes 0 and "#05#0#" is sent.
						// On any status other than "success", the store keeps its old value while
						// the box and field show 0 until the next resume reloads them.
						if (powerLostReady) {
							powerLostValue = isChecked ? 1 : 0;
							String status = SmsUtils
									.sendSms(NotificationActivity.this, GsmSettings
											.getMobileNumber(context, currentGsm),
											"#05#" + powerLostValue
													+ "#");
							// The store is written only after a successful send, so a failed send
							// leaves the saved setting unchanged.
							if (status.equals("success")) {
								PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm))
										.putInt("notifi_lost_or_restored",
												powerLostValue);
							}
							Toaster.showToast(context,
									SmsUtils.getStatusText(context, status));
						}
					}
				});
		// Same flow for the button-pressed switch, using code #03# and key notifi_button_pressed.
		buttonPressedCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonPressedReady) {
							buttonPressedValue = isChecked ? 1 : 0;
							String status = SmsUtils
									.sendSms(NotificationActivity.this, GsmSettings
											.getMobileNumber(context, currentGsm),
											"#03#"
													+ buttonPressedValue
													+ "#");
							if (status.equals("success")) {
								PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm))
										.putInt("notifi_button_pressed",
												buttonPressedValue);
							}
							Toaster.showToast(context,
									SmsUtils.getStatusText(context, status));
						}
					}
				});
		// Temperature-control switch, using code #37# and key notifi_temp_control_set.
		tempControlCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (tempControlReady) {
							tempControlValue = isChecked ? 1 : 0;
							String status = SmsUtils
									.sendSms(NotificationActivity.this, GsmSettings
											.getMobileNumber(context, currentGsm),
											"#37#"
													+ tempControlValue
													+ "#");
							if (status.equals("success")) {
								PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm))
										.putInt("notifi_temp_control_set",
												tempControlValue);
							}
							Toaster.showToast(context,
									SmsUtils.getStatusText(context, status));
						}
					}
				});
		// Schedule-control switch, using code #38# and key notifi_schedule_control_set.
		scheduleControlCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (scheduleControlReady) {
							scheduleControlValue = isChecked ? 1 : 0;
							String status = SmsUtils
									.sendSms(NotificationActivity.this, GsmSettings
											.getMobileNumber(context, currentGsm),
											"#38#"
													+ scheduleControlValue
													+ "#");
							if (status.equals("success")) {
								PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm))
										.putInt("notifi_schedule_control_set",
												scheduleControlValue);
							}
							Toaster.showToast(context,
									SmsUtils.getStatusText(context, status));
						}
					}
				});
		// Signal-alert switch, using code #27# and key notifi_aignal_alert, the same key onResume
		// reads.
		signalAlertCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (signalAlertReady) {
							signalAlertValue = isChecked ? 1 : 0;
							String status = SmsUtils
									.sendSms(NotificationActivity.this, GsmSettings
											.getMobileNumber(context, currentGsm),
											"#27#" + signalAlertValue
													+ "#");
							if (status.equals("success")) {
								PrefsStore.getNamed(context,GsmSettings.getControlFileName(currentGsm))
										.putInt("notifi_aignal_alert",
												signalAlertValue);
							}
							Toaster.showToast(context,
									SmsUtils.getStatusText(context, status));
						}
					}
				});
	}
}
