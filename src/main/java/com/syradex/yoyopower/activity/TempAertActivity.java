/*
 * Lets the user enter a high and a low temperature for one device and send them by SMS to that
 * device's stored phone number. Two more buttons send only a flag of 1 or 0. The static start
 * method packs currentGsm, gsmType and slaveNum into the intent, and initViews reads them back and
 * sets the title. onResume calls initControls, which loads the saved limits from the device's
 * preference file and binds every listener. gsmType picks the message format and key names, and
 * limits are saved only after sendSms reports success.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;
import com.syradex.yoyopower.util.dialog.NumberPickerDialog;

public class TempAertActivity extends BaseActivity {
	
	private EditText highEdit;
	private EditText lowEdit;
	private ImageButton okButton;
	private ImageButton rightButton;
	private ImageButton wrongButton;
	// 51 marks a temperature that has not been set
	private int highTemp = 51;
	/**
	 * Both limits are reloaded from preferences on each resume and replaced by the edit boxes'
	 * contents on each OK press, so between those points they hold the last loaded or submitted
	 * pair.
	 */
	private int lowTemp = 51;

	/**
	 * The three extra keys must match the ones read back in initViews; a key that is missing reads
	 * back as -1.
	 */
	public static void start(Context context, int currentGsm, int gsmType, int slaveNum) {
		Intent intent = new Intent(context, TempAertActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		intent.putExtra("gsmType", gsmType);
		intent.putExtra("slaveNum", slaveNum);
		context.startActivity(intent);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_temp_aert);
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
		// The title always reads the unsuffixed gsm_socket_name_ key, whatever the gsmType; a
		// missing key yields null, which TextView shows as empty text.
		String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_socket_name_", null);
		titleText1.setText(name);
		titleText1.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		backTextView.setText(getString(R.string.settings));
		// initControls runs on every resume, not once, so the limits are reloaded and the
		// listeners rebound each time the screen returns; a stored value overwrites whatever was
		// typed, while an unset one (51) leaves the box as it was.
		initControls();
	}

	private void initControls() {
		highEdit = (EditText) findViewById(R.id.id_temp_alert_et_hign);
		lowEdit = (EditText) findViewById(R.id.id_temp_alert_et_low);

		okButton = (ImageButton) findViewById(R.id.id_ok_btn);
		rightButton = (ImageButton) findViewById(R.id.id_temp_alert_btn_right);
		wrongButton = (ImageButton) findViewById(R.id.id_temp_alert_btn_wrong);

		// Type 1 reads fixed keys; type 2 appends slaveNum, so slaveNum 3 reads
		// gsm_slave_temp_alert_hign3. Any other type keeps the values from the previous load or
		// submit.
		if (gsmType == 1) {
			highTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_socket_temp_alert_hign", 51);
			lowTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_socket_temp_alert_low", 51);

		} else if (gsmType == 2) {
			highTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_slave_temp_alert_hign" + slaveNum, 51);
			lowTemp = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
					.getInt("gsm_slave_temp_alert_low" + slaveNum, 51);
		}
		// The sentinel is never written into a box, so an unset limit shows as empty rather than
		// as 51.
		if (highTemp != 51) {
			highEdit.setText(String.valueOf(highTemp));
		}
		if (lowTemp != 51) {
			lowEdit.setText(String.valueOf(lowTemp));
		}

		highEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at the box's current number, or at 0 when the box is empty;
				// Integer.valueOf throws NumberFormatException if the text is not a whole number.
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
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status = null;

				// An empty box maps to the 51 sentinel, so a typed 51 is handled exactly like an
				// empty box by the check below.
				highTemp = TextUtils.isEmpty(highEdit.getText().toString()) ? 51
						: Integer.parseInt(highEdit.getText().toString());
				lowTemp = !TextUtils.isEmpty(lowEdit.getText().toString()) ? Integer.parseInt(lowEdit.getText().toString())
						: 51;

				// An empty field in either place is rejected with a toast and nothing is sent.
				if (highTemp == 51 || lowTemp == 51) {
					Toaster.showToast(context, R.string.tips_null_temperature);

					return;
				}

				// Equal limits are refused as well: high 30 and low 30 show the format toast and
				// send nothing.
				if (highTemp <= lowTemp) {
					Toaster.showToast(context, R.string.tips_format_temprature);

					return;
				}
				if (gsmType == 1) {// 插座

					// Low comes before high in the message: low 10 and high 30 give #22#0#10#30#.
					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#22#0#" + lowTemp + "#" + highTemp + "#");
					// Because the limits are written only on success, the stored pair is always
					// the last one that was sent successfully; the status toast appears either
					// way.
					if (status.equals("success")) {
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
								"gsm_socket_temp_alert_hign", highTemp);
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
								"gsm_socket_temp_alert_low", lowTemp);

					}

					Toaster.showToast(context, SmsUtils.getStatusText(context, status));

				} else if (gsmType == 2) {// 从机
					// The slave's stored name is looked up at send time and placed between the
					// code and the limits: name P1, low 10 and high 30 give #69#P1#10#30#.
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
							"gsm_slave_name_" + slaveNum, null);
					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#69#" + name + "#" + lowTemp + "#" + highTemp + "#");

					if (status.equals("success")) {
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
								"gsm_slave_temp_alert_hign" + slaveNum, highTemp);
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt(
								"gsm_slave_temp_alert_low" + slaveNum, lowTemp);

					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));
				}

			}
		});
		// This button and the one below send only a flag, 1 here and 0 there, and write nothing to
		// preferences, so the saved limits are untouched.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status = null;
				if (gsmType == 1) { // 插座
					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#21#0#1#");
					if (status.equals("success")) {
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));
				} else if (gsmType == 2) { // 从机
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
							"gsm_slave_name_" + slaveNum, null);
					// For type 2 the stored slave name goes before the flag, so name P1 gives
					// #68#P1#1#.
					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#68#" + name + "#1#");
					if (status.equals("success")) {
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));

				}

			}
		});
		// Mirrors the button above with flag 0: #21#0#0# for type 1, or #68#P1#0# for a slave
		// named P1.
		wrongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = null;
				if (gsmType == 1) { // 插座

					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#21#0#0#");
					if (status.equals("success")) {
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));
				} else if (gsmType == 2) { // 从机
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString(
							"gsm_slave_name_" + slaveNum, null);
					status = SmsUtils.sendSms(TempAertActivity.this, GsmSettings.getMobileNumber(context, currentGsm),
							"#68#" + name + "#0#");
					if (status.equals("success")) {
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, status));

				}

			}
		});

	}
}
