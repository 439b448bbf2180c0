/*
 * Lets the user set or cancel a timed connect or disconnect on a GSM-controlled socket or on one
 * of its slaves, by text message. launch passes the device index, the target type (1 for the
 * socket, 2 for a slave) and the slave number as extras, and initViews copies them into the
 * inherited fields currentGsm, gsmType and slaveNum. Each onResume reloads the last
 * saved minutes and mode from the device's control preferences into the form. The OK and stop
 * buttons send the matching SMS to the device's stored number. Saved values change only when
 * SmsUtils.sendSms returns "success", so the form shows the last command that went out.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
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

public class DelayControlActivity extends BaseActivity{

	/*
	 * socket 或 slave 的 delay 控制
	 * */
	
	private EditText minutesInput;
	private RadioButton connectRadio,disconnectRadio;
	private ImageButton okButton,stopButton;
	
	/**
	 * Selected action: 1 for connect, 0 for disconnect, -1 while neither radio is checked; OK
	 * refuses to send while it is -1.
	 */
	private int mode = -1;
	/**
	 * Minutes as text, loaded from preferences and then overwritten with the field contents when
	 * OK is pressed.
	 */
	private String minutes;
	
	public static void launch(Context context,int currentGsm,int gsmType,int slaveNum){
		Intent intent = new Intent(context,DelayControlActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		intent.putExtra("gsmType", gsmType);
		intent.putExtra("slaveNum", slaveNum);
		context.startActivity(intent);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_delay_control);
		
		Intent intent = getIntent();
		// The extras land in inherited fields: gsmType holds the target type, currentGsm
		// the device index and slaveNum the slave number, and every preference and SMS lookup
		// below uses them in that sense.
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
		// The title shows the socket name stored for this device, or null if none was saved.
		titleText1.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));
		titleText1.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		backTextView.setText(getString(R.string.settings));
		
		// Runs on every resume, so the form is refilled from preferences each time the screen
		// returns to the front.
		initView();
	}
	
	private void initView() {
		minutesInput = (EditText) findViewById(R.id.id_delay_control_et);
		connectRadio = (RadioButton) findViewById(R.id.id_delay_control_conn_rb);
		disconnectRadio = (RadioButton) findViewById(R.id.id_delay_control_disconn_rb);
		okButton = (ImageButton) findViewById(R.id.id_delay_ib_ok);
		stopButton = (ImageButton) findViewById(R.id.id_delay_ib_stop);
		
		// Socket values use fixed keys, while slave values append the slave number, e.g. slave 2
		// reads gsm_slave_delay_control_minutes2. Any other type leaves minutes and mode as they
		// were.
		if (gsmType == 1) {
			minutes = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_delay_control_minutes", null);
			mode = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_socket_delay_control_mode", -1);
		}else if (gsmType == 2) {
			minutes = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_delay_control_minutes"+slaveNum, null);
			mode = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_slave_delay_control_mode"+slaveNum, -1);
		}
		minutesInput.setText(minutes);
		// A stored mode of -1, or no stored mode, checks neither radio.
		if (mode == 1) {
			connectRadio.setChecked(true);
		}else if (mode == 0) {
			disconnectRadio.setChecked(true);
		}else {
			((RadioGroup) connectRadio.getParent()).clearCheck();
		}
		
		// Restricts typing to the digits 0 to 9, so the text can be parsed as an int below.
		minutesInput.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				return new char[]{
						'1','2','3','4','5','6','7','8','9','0'
						};
			}
		});
		minutesInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the value between 1 and 720: a lone 0 becomes 1, and a three-digit entry
				// above 720 becomes 720. For example, typing 9, 9, 9 gives 999 at length 3, which
				// is reset to 720. Both cases show the same format tip.
				if (s.length() == 1 && s.toString().equals("0")) {
					minutesInput.setText("1");
					Toaster.showToast(context, R.string.tips_format_delay);
				}else if (s.length() == 3) {
					int num = Integer.valueOf(s.toString());
					if (num > 720) {
						minutesInput.setText("720");
						Toaster.showToast(context, R.string.tips_format_delay);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// The radios only ever set mode when checked; unchecking does nothing, so mode keeps the
		// last checked choice.
		connectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mode = 1;
				}
			}
		});
		disconnectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mode = 0;
				}
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				minutes = minutesInput.getText().toString();
				
				// Both minutes and a mode are required before anything is sent.
				if (TextUtils.isEmpty(minutes)) {
					Toaster.showToast(context, R.string.tips_null_delay);
				}else if (mode == -1) {
					Toaster.showToast(context, R.string.tips_null_power_mode);
				}else {
					if (gsmType == 1) {
						// The socket command is #12#0#minutes#mode#, e.g. 30 minutes with connect
						// gives #12#0#30#1#.
						final String sendResult = SmsUtils.sendSms(DelayControlActivity.this,
								GsmSettings.getMobileNumber(context, currentGsm),
								"#12#0#" +minutes+"#"+mode+"#");

						if (sendResult.equals("success")) {
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_delay_control_minutes", minutes);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_socket_delay_control_mode", mode);
						}
						// The status toast shows whatever the send returned, success or not.
						Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
					}else if (gsmType == 2) {
						// The slave is addressed by the name saved for its number, giving
						// #63#name#minutes#mode#.
						String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_"+slaveNum, null);
						
						final String sendResult = SmsUtils.sendSms(DelayControlActivity.this,
								GsmSettings.getMobileNumber(context, currentGsm),
								"#63#" + name+"#" +minutes+"#"+mode+"#");
						
						if (sendResult.equals("success")) {
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_slave_delay_control_minutes"+slaveNum, minutes);
							PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_slave_delay_control_mode"+slaveNum, mode);
						}
						Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
					}
				}
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping sends #11#0# for the socket and #63#name#mode# for a slave. On success
				// the stored minutes and mode are reset to null and -1, so the next resume shows
				// an empty form.
				if (gsmType == 1) {
					final String sendResult = SmsUtils.sendSms(DelayControlActivity.this,
							GsmSettings.getMobileNumber(context, currentGsm),
							"#11#0#");

					if (sendResult.equals("success")) {
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_delay_control_minutes", null);
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_socket_delay_control_mode", -1);
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
				}else if (gsmType == 2) {
					String name = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_slave_name_"+slaveNum, null);
					
					final String sendResult = SmsUtils.sendSms(DelayControlActivity.this,
							GsmSettings.getMobileNumber(context, currentGsm),
							"#63#"+name+"#" + mode +"#");
					
					if (sendResult.equals("success")) {
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_slave_delay_control_minutes"+slaveNum, null);
						PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_slave_delay_control_mode"+slaveNum, -1);
					}
					Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
				}
			}
		});
	}

}
