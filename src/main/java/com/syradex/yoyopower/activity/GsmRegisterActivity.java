/*
 * Registers a GSM device under a given index. The user enters a name, phone number and location,
 * and the screen texts #00# to that number. On a successful send it stores the three values in
 * that device's control preferences and closes.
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

public class GsmRegisterActivity extends BaseActivity {

	private EditText nameInput , mobileInput, locationInput;
	private ImageButton okButton;
	
	/**
	 * Index of the device being registered, taken from the currentGsm extra; 0 when the extra is
	 * absent.
	 */
	private int gsmIndex = 0;
	
	public static void launch(Context context,int currentGsm){
		Intent intent = new Intent(context, GsmRegisterActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gsm_register);
		
		gsmIndex = getIntent().getIntExtra("currentGsm", 0);
		
		topIcon = (ImageView) findViewById(R.id.id_title_center);
		setTopImage(topIcon, gsmIndex);
		
		backTextView = (TextView) findViewById(R.id.id_back_tv);
		
		nameInput = (EditText) findViewById(R.id.id_gsm_register_et_name);
		mobileInput = (EditText) findViewById(R.id.id_gsm_register_et_mobile);
		locationInput = (EditText) findViewById(R.id.id_gsm_register_et_location);
		okButton = (ImageButton) findViewById(R.id.id_register_iv_ok);
		
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerGsm();
				
				// The keyboard is hidden after every press, whether or not the registration went
				// through.
				hideKeyboard(v);
			}
		});
	}
	
	private void registerGsm() {
		String name = nameInput.getText().toString();
		final String mobile = mobileInput.getText().toString();
		String location = locationInput.getText().toString();
		
		// Each empty field stops the method before any SMS is sent. The phone number counts as
		// empty when it is only whitespace, though the untrimmed text is what gets sent to and
		// saved.
		if (TextUtils.isEmpty(location)) {
			Toaster.showToast(context,R.string.please_input_a_location);
			return;
		}
		if (TextUtils.isEmpty(name)) {
			Toaster.showToast(context,R.string.please_input_a_name);
			return;
		}else if (TextUtils.isEmpty(mobile.trim())) {
			Toaster.showToast(context,R.string.please_input_a_phone_num);
			return;
		}
		
		// The status toast is shown for every outcome. Only the string success leads to saving and
		// closing, so a failed send leaves the entered values in the form for another try.
		final String sendResult = SmsUtils.sendSms(this, mobile, "#00#");
		Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
		
		if (sendResult.equals("success")) {
			//set the location,name,number of current gsm
			PrefsStore.getNamed(context, GsmSettings.getControlFileName(gsmIndex)).putString("gsm_socket_location_", location);
			PrefsStore.getNamed(context, GsmSettings.getControlFileName(gsmIndex)).putString("gsm_socket_name_", name);
			PrefsStore.getNamed(context, GsmSettings.getControlFileName(gsmIndex)).putString("gsm_socket_mobile_", mobile);
			
			finish();
		}
	}
	
}
