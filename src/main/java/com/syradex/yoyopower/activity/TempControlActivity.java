/*
 * Lets the user set a high and a low temperature plus a mode (1 or 2, picked with two radio
 * buttons) for one device and send them by SMS; two more buttons send only a flag of 1 or 0. start
 * passes currentGsm, gsmType and slaveNum as extras, which initViews reads before filling the
 * title. onResume calls initControls, which reloads the limits and mode from the device's
 * preference file and binds the listeners. The radio listeners set the shared mode field, and the
 * OK listener validates and sends it. Values are saved only when sendSms returns success.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;
import com.syradex.yoyopower.util.dialog.NumberPickerDialog;

public class TempControlActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private EditText highEdit;
	private EditText lowEdit;
	private RadioButton warmingModeButton;
	private RadioButton coolingModeButton;
	private ImageButton okButton;
	private ImageButton rightButton;
	private ImageButton wrongButton;

	// 51 marks a temperature that has not been set
	private int highTemp = 51;
	/**
	 * Reloaded from preferences on each resume and replaced by the edit boxes' contents on each OK
	 * press.
	 */
	private int lowTemp = 51;

	// 0 = no mode chosen, 1 = warming, 2 = cooling
	private int mode = 0;

	/**
	 * The three extra keys must match those read in initViews; their order here does not matter.
	 */
	public static void start(Context context, int currentGsm, int gsmType, int slaveNum) {
		Intent intent = new Intent(context, TempControlActivity.class);
		intent.putExtra("gsmType", gsmType);
		intent.putExtra("currentGsm", currentGsm);
		intent.putExtra("slaveNum", slaveNum);
		context.startActivity(intent);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_temp_control);
		Intent intent = getIntent();
		// A gsmType other than 1 or 2 makes every button do nothing.
		gsmType = intent.getIntExtra("gsmType", -1);
		currentGsm = intent.getIntExtra("currentGsm", -1);
		slaveNum = intent.getIntExtra("slaveNum", -1);

		topIcon = (ImageView) findViewById(R.id.id_title_center);
		setTopImage(topIcon, currentGsm);
		backTextView = (TextView) findViewById(R.id.id_back_tv);
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText1 = (TextView) findViewById(R.id.id_title_tv_1);
		titleText1.setVisibility(View.VISIBLE);

		// The title always reads the unsuffixed gsm_socket_name_ key, even for type 2; a missing
		// key gives null, which TextView shows as empty.
		String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_socket_name_", null);
		titleText1.setText(name);
	}

	@Override
	protected void onResume() {
		super.onResume();

		backTextView.setText(getString(R.string.settings));
		// Running initControls on every resume reloads the stored values each time the screen
		// returns, so a stored limit overwrites any unsent text in its box.
		initControls();

	}

	private void initControls() {
		highEdit = (EditText) findViewById(R.id.id_temp_control_et_hign);
		lowEdit = (EditText) findViewById(R.id.id_temp_control_et_low);

		warmingModeButton = (RadioButton) findViewById(R.id.id_warming_mode_rb);
		coolingModeButton = (RadioButton) findViewById(R.id.id_cooling_mode_rb);

		okButton = (ImageButton) findViewById(R.id.id_ok_btn);
		rightButton = (ImageButton) findViewById(R.id.id_temp_control_btn_right);
		wrongButton = (ImageButton) findViewById(R.id.id_temp_control_btn_wrong);
		radioGroup = (RadioGroup) findViewById(R.id.id_temp_control_mode_rg);

		// Type 2 suffixes every key with slaveNum, so slaveNum 2 reads
		// gsm_slave_temp_control_mode2; the mode defaults to 0 when nothing is stored.
		if (gsmType == 1) {
			highTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_socket_temp_control_hign", 51);
			lowTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_socket_temp_control_low", 51);
			mode = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_socket_temp_control_mode", 0);
		} else if (gsmType == 2) {
			highTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt(
					"gsm_slave_temp_control_hign" + slaveNum, 51);
			lowTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt(
					"gsm_slave_temp_control_low" + slaveNum, 51);
			mode = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt(
					"gsm_slave_temp_control_mode" + slaveNum, 0);
		}
		if (highTemp != 51) {
			highEdit.setText(String.valueOf(highTemp));
		}
		if (lowTemp != 51) {
			lowEdit.setText(String.valueOf(lowTemp));
		}
		// The checked-change listeners are attached further down, so on the first resume these
		// calls do not pass through them; mode already holds the loaded value in either case. A
		// stored mode of 0 leaves both buttons unchecked.
		if (mode == 1) {
			warmingModeButton.setChecked(true);
		} else if (mode == 2) {
			coolingModeButton.setChecked(true);

		}
		highEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at the box's number, or at 0 when it is empty; text that is
				// not a whole number makes Integer.valueOf throw NumberFormatException.
				Integer interval = 0;
				if (!TextUtils.isEmpty(highEdit.getText().toString())) {
					interval = Integer.valueOf(highEdit.getText().toString());
				}
				NumberPickerDialog dialog = new NumberPickerDialog(context, interval);
				dialog.showDialog(highEdit);
			}
		});

		lowEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer interval = 0;
				if (!TextUtils.isEmpty(lowEdit.getText().toString())) {
					interval = Integer.valueOf(lowEdit.getText().toString());
				}
				NumberPickerDialog dialog = new NumberPickerDialog(context, interval);
				dialog.showDialog(lowEdit);
			}
		});

		// Only a check event sets mode, and the uncheck event of the other button is ignored, so
		// once a mode is picked it matches the checked button and never goes back to 0.
		warmingModeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mode = 1;
				}
			}
		});
		coolingModeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mode = 2;
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String status = null;

				// An empty box maps to the 51 sentinel, so a typed 51 gets the same toast as an
				// empty box.
				highTemp = TextUtils.isEmpty(highEdit.getText().toString()) ? 51 : Integer.parseInt(highEdit.getText()
						.toString());
				lowTemp = TextUtils.isEmpty(lowEdit.getText().toString()) ? 51 : Integer.parseInt(lowEdit.getText()
						.toString());

				if (highTemp == 51 || lowTemp == 51) {
					Toaster.showToast(context, R.string.tips_null_temperature);

					return;
				}

				// Equal limits fail here too: high 25 and low 25 show the format toast and nothing
				// is sent.
				if (highTemp <= lowTemp) {
					Toaster.showToast(context, R.string.tips_format_temprature);

					return;
				}
				// Mode is checked only after both limits pass, so with empty boxes and no mode the
				// user sees the temperature toast first.
				if (mode == 0) {
					Toaster.showToast(context, R.string.tips_null_temp_mode);

				} else {
					if (gsmType == 1) {// 插座

						// The mode comes before the limits, and low before high: mode 1, low 18
						// and high 25 give #24#0#1#18#25#.
						status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
								"#24#0#" + mode + "#" + lowTemp + "#" + highTemp + "#");

						// All three values are stored together, and only on success, so the saved
						// limits and mode always come from the same successful send.
						if (status.equals("success")) {
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_socket_temp_control_hign", highTemp);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_socket_temp_control_low", lowTemp);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_socket_temp_control_mode", mode);

						}
						Toaster.showToast(context, SmsUtils.getStatusText(context, status));
					} else if (gsmType == 2) {// 从机
						String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
								"gsm_slave_name_" + slaveNum, null);
						// The slave's stored name sits between the code and the mode: name P1,
						// mode 2, low 18 and high 25 give #67#P1#2#18#25#.
						status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
								"#67#" + name + "#" + mode + "#" + lowTemp + "#" + highTemp + "#");

						if (status.equals("success")) {
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_slave_temp_control_hign" + slaveNum, highTemp);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_slave_temp_control_low" + slaveNum, lowTemp);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
									"gsm_slave_temp_control_mode" + slaveNum, mode);

						}
						Toaster.showToast(context, SmsUtils.getStatusText(context, status));

					}
				}

			}
		});

		// This button and the one below send only a flag, 1 here and 0 there, and store nothing,
		// so the saved limits and mode are unchanged.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status = null;
				if (gsmType == 1) { // 插座
					status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#23#0#1#");
					if (status.equals("success")) {

					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));
				} else if (gsmType == 2) { // 从机
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
							"gsm_slave_name_" + slaveNum, null);
					// For type 2 the slave's name goes before the flag, so name P1 gives
					// #66#P1#1#.
					status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#66#" + name + "#1#");
					if (status.equals("success")) {

					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));

				}

			}
		});
		wrongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = null;
				if (gsmType == 1) { // 插座
					// Same as the button above with flag 0: #23#0#0# for type 1, or #66#P1#0# for
					// a slave named P1.
					status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#23#0#0#");
					if (status.equals("success")) {

					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));
				} else if (gsmType == 2) { // 从机
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
							"gsm_slave_name_" + slaveNum, null);
					status = SmsUtils.sendSms(TempControlActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#66#" + name + "#0#");
					if (status.equals("success")) {

					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));

				}

			}
		});
	}
}
