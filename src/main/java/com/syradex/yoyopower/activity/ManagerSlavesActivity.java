/*
 * Manages four slave slots for one GSM socket, each made of a label, a text field and an action
 * button, and keeps their names in the socket's named preference file under gsm_slave_name_1 to
 * gsm_slave_name_4. initViews reads the socket name for the title and the socket mobile number,
 * which is where every SMS goes. onResume calls refreshSlaveViews, which reloads the four names
 * and sets each slot's text, icon and background from whether its name is empty. An action button
 * either clears a stored name and texts "#71#name#", or stores the typed name and texts
 * "#60#name#", and then refreshes. The slaveName fields are the state shared between refresh and
 * the click handlers, and each handler picks its branch from its field.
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

/**
 * currentGsm, slave, context and the title and back views are not declared here, so they come from
 * BaseActivity.
 */
public class ManagerSlavesActivity extends BaseActivity {

	private String socketName;
	/**
	 * Destination number for every SMS this screen sends; it is read with null as the fallback
	 * when the key is missing.
	 */
	private String socketMobile;

	private TextView slaveButton1;
	private EditText slaveEdit1;
	private ImageButton slaveAction1;

	private TextView slaveButton2;
	private EditText slaveEdit2;
	private ImageButton slaveAction2;

	private TextView slaveButton3;
	private EditText slaveEdit3;
	private ImageButton slaveAction3;

	private TextView slaveButton4;
	private EditText slaveEdit4;
	private ImageButton slaveAction4;

	/**
	 * Cached copies of the stored names, overwritten by refreshSlaveViews. Null or empty marks a
	 * free slot, and that decides what the matching action button does.
	 */
	private String slaveName1;
	private String slaveName2;
	private String slaveName3;
	private String slaveName4;

	/**
	 * The extras put here are read back in initViews under the same keys, with 0 as the default.
	 */
	public static void start(Context context, int currentGsm,int slave) {
		Intent intent = new Intent(context, ManagerSlavesActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		intent.putExtra("slave", slave);
		context.startActivity(intent);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manager_slaves);

		// refreshSlaveViews dereferences the slot views bound here, so binding has to happen
		// before the first onResume.
		bindViews();

		Intent intent = getIntent();
		currentGsm = intent.getIntExtra("currentGsm", 0);
		slave = intent.getIntExtra("slave", 0);

		// Both values come from the control file chosen by currentGsm, so the title and the SMS
		// target follow the socket passed to start.
		socketName = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_socket_name_", null);
		socketMobile = PrefsStore.getNamed(context,
				GsmSettings.getControlFileName(currentGsm)).getString(
				"gsm_socket_mobile_", null);

		titleTextView= (TextView) findViewById(R.id.id_title_tv_1);
		titleTextView.setText(socketName);
		titleTextView.setVisibility(View.VISIBLE);

		titleCenterImage = (ImageView) findViewById(R.id.id_title_center);
		setTopImage(titleCenterImage, currentGsm);

		backTextView = (TextView) findViewById(R.id.id_back_tv);

		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, so the slots always match what is stored, including names saved
		// before the screen was left.
		refreshSlaveViews();
	}

	private void bindViews() {

		slaveButton1 = (TextView) findViewById(R.id.id_slaves1_btn);
		slaveEdit1 = (EditText) findViewById(R.id.id_slaves1_et);
		slaveAction1 = (ImageButton) findViewById(R.id.id_slaves1_ib);

		slaveButton2 = (TextView) findViewById(R.id.id_slaves2_btn);
		slaveEdit2 = (EditText) findViewById(R.id.id_slaves2_et);
		slaveAction2 = (ImageButton) findViewById(R.id.id_slaves2_ib);

		slaveButton3 = (TextView) findViewById(R.id.id_slaves3_btn);
		slaveEdit3 = (EditText) findViewById(R.id.id_slaves3_et);
		slaveAction3 = (ImageButton) findViewById(R.id.id_slaves3_ib);

		slaveButton4 = (TextView) findViewById(R.id.id_slaves4_btn);
		slaveEdit4 = (EditText) findViewById(R.id.id_slaves4_et);
		slaveAction4 = (ImageButton) findViewById(R.id.id_slaves4_ib);

		// The labels only move focus to their text field; they never send or store anything.
		slaveButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slaveEdit1.requestFocus();
			}
		});
		slaveButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slaveEdit2.requestFocus();
			}
		});
		slaveButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slaveEdit3.requestFocus();
			}
		});
		slaveButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slaveEdit4.requestFocus();
			}
		});

		// A saved slave is removed (#71#) on click, otherwise the entered name is added (#60#)
		slaveAction1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The branch depends on the cached name, not on the field text. With "Lamp"
				// stored, a click clears the key, sends "#71#Lamp#" and refreshes, which empties
				// the field and shows the ok icon. A later click with "Fan" typed stores "Fan" and
				// sends "#60#Fan#".
				if(!TextUtils.isEmpty(slaveName1)){
					PrefsStore
							.getNamed(context,
									GsmSettings.getControlFileName(currentGsm))
							.putString("gsm_slave_name_1", null);
					// The key is cleared before the send, whatever status the send returns; the
					// toast only reports that status.
					Toaster.showToast(context,
							SmsUtils.getStatusText(
									context,
									SmsUtils.sendSms(ManagerSlavesActivity.this,
											socketMobile, "#71#" + slaveName1+"#")));
					refreshSlaveViews();
				}else{
					// Empty input leaves the cache as "", which is still empty, so nothing is
					// stored or sent and the next click takes this branch again.
					slaveName1 = slaveEdit1.getText().toString();
	
					if (!TextUtils.isEmpty(slaveName1)) {
						PrefsStore
								.getNamed(ManagerSlavesActivity.this.context,
										GsmSettings.getControlFileName(currentGsm))
								.putString("gsm_slave_name_1", slaveName1);
						Toaster.showToast(
										context,
										SmsUtils.getStatusText(
												ManagerSlavesActivity.this.context,
												SmsUtils.sendSms(ManagerSlavesActivity.this, socketMobile, "#60#" + slaveName1+"#")));
						// After the store, refresh reloads the name and switches the slot to the
						// del icon and slave_pre background.
						refreshSlaveViews();
					}
				}
			}
		});
		// Same two-branch logic as slot 1, but it uses gsm_slave_name_2 and slaveName2.
		slaveAction2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(slaveName2)){
					PrefsStore
							.getNamed(context,
									GsmSettings.getControlFileName(currentGsm))
							.putString("gsm_slave_name_2", null);
					Toaster.showToast(context,
							SmsUtils.getStatusText(
									context,
									SmsUtils.sendSms(ManagerSlavesActivity.this,
											socketMobile, "#71#" + slaveName2+"#")));
					refreshSlaveViews();
				}else{
					slaveName2 = slaveEdit2.getText().toString();
					if (!TextUtils.isEmpty(slaveName2)) {
						PrefsStore
								.getNamed(ManagerSlavesActivity.this.context,
										GsmSettings.getControlFileName(currentGsm))
								.putString("gsm_slave_name_2", slaveName2);
						Toaster.showToast(
										context,
										SmsUtils.getStatusText(
												ManagerSlavesActivity.this.context,
												SmsUtils.sendSms(ManagerSlavesActivity.this, socketMobile, "#60#" + slaveName2+"#")));
						refreshSlaveViews();
					}
				}
			}
		});
		// Slot 3, using gsm_slave_name_3 and slaveName3.
		slaveAction3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(slaveName3)){
					PrefsStore
							.getNamed(context,
									GsmSettings.getControlFileName(currentGsm))
							.putString("gsm_slave_name_3", null);
					Toaster.showToast(context,
							SmsUtils.getStatusText(
									context,
									SmsUtils.sendSms(ManagerSlavesActivity.this,
											socketMobile, "#71#" + slaveName3+"#")));
					refreshSlaveViews();
				}else{
					slaveName3 = slaveEdit3.getText().toString();
					if (!TextUtils.isEmpty(slaveName3)) {
						PrefsStore
								.getNamed(ManagerSlavesActivity.this.context,
										GsmSettings.getControlFileName(currentGsm))
								.putString("gsm_slave_name_3", slaveName3);
						Toaster.showToast(
										context,
										SmsUtils.getStatusText(
												ManagerSlavesActivity.this.context,
												SmsUtils.sendSms(ManagerSlavesActivity.this, socketMobile, "#60#" + slaveName3+"#")));
						refreshSlaveViews();
					}
				}	
			}
		});
		// Slot 4, using gsm_slave_name_4 and slaveName4.
		slaveAction4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(slaveName4)){
					PrefsStore
							.getNamed(context,
									GsmSettings.getControlFileName(currentGsm))
							.putString("gsm_slave_name_4", null);
					Toaster.showToast(context,
							SmsUtils.getStatusText(
									context,
									SmsUtils.sendSms(ManagerSlavesActivity.this,
											socketMobile, "#71#" + slaveName4+"#")));
					refreshSlaveViews();
				}else{
					slaveName4 = slaveEdit4.getText().toString();
					if (!TextUtils.isEmpty(slaveName4)) {
						PrefsStore
								.getNamed(ManagerSlavesActivity.this.context,
										GsmSettings.getControlFileName(currentGsm))
								.putString("gsm_slave_name_4", slaveName4);
						Toaster.showToast(
										context,
										SmsUtils.getStatusText(
												ManagerSlavesActivity.this.context,
												SmsUtils.sendSms(ManagerSlavesActivity.this, socketMobile, "#60#" + slaveName4+"#")));
						refreshSlaveViews();
					}
				}
			}
		});
	
	
	}

	/**
	 * Re-reads each name with a null fallback and derives all three visual states from it, so it
	 * must run after any store change for the handlers' cache to stay in step.
	 */
	private void refreshSlaveViews() {
		slaveName1 = PrefsStore
				.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_slave_name_1", null);
		slaveName2 = PrefsStore
				.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_slave_name_2", null);
		slaveName3 = PrefsStore
				.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_slave_name_3", null);
		slaveName4 = PrefsStore
				.getNamed(context, GsmSettings.getControlFileName(currentGsm))
				.getString("gsm_slave_name_4", null);

		// An empty or null name gives an empty field, the ok icon and the slave_def background; a
		// set name gives the name, the del icon and slave_pre.
		slaveEdit1.setText(TextUtils.isEmpty(slaveName1) ? "" : slaveName1);
		slaveAction1.setImageResource(TextUtils.isEmpty(slaveName1) ? R.drawable.ok
				: R.drawable.del);
		slaveButton1
				.setBackgroundResource(TextUtils.isEmpty(slaveName1) ? R.drawable.slave_def
						: R.drawable.slave_pre);
		slaveEdit2.setText(TextUtils.isEmpty(slaveName2) ? "" : slaveName2);
		slaveAction2.setImageResource(TextUtils.isEmpty(slaveName2) ? R.drawable.ok
				: R.drawable.del);
		slaveButton2
				.setBackgroundResource(TextUtils.isEmpty(slaveName2) ? R.drawable.slave_def
						: R.drawable.slave_pre);
		slaveEdit3.setText(TextUtils.isEmpty(slaveName3) ? "" : slaveName3);
		slaveAction3.setImageResource(TextUtils.isEmpty(slaveName3) ? R.drawable.ok
				: R.drawable.del);
		slaveButton3
				.setBackgroundResource(TextUtils.isEmpty(slaveName3) ? R.drawable.slave_def
						: R.drawable.slave_pre);
		slaveEdit4.setText(TextUtils.isEmpty(slaveName4) ? "" : slaveName4);
		slaveAction4.setImageResource(TextUtils.isEmpty(slaveName4) ? R.drawable.ok
				: R.drawable.del);
		slaveButton4
				.setBackgroundResource(TextUtils.isEmpty(slaveName4) ? R.drawable.slave_def
						: R.drawable.slave_pre);
	}
}
