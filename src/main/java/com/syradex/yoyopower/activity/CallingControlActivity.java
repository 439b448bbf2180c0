/*
 * Screen that switches call control for one GSM unit by SMS. initViews reads the unit index from
 * the currentGsm extra, which then selects both the phone number and the
 * preferences file. Toggling the checkbox sends the command, stores the new state only when
 * sending reports success, and shows the status either way. onResume reloads the stored state into
 * the checkbox with sending switched off, so the restore itself sends nothing.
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

public class CallingControlActivity extends BaseActivity {

    public static void start(Context context, int currentGsm) {
        Intent intent = new Intent(context, CallingControlActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        context.startActivity(intent);
    }

    private CheckBox callControlCheckBox;
    private int controlState;
    /**
     * True means checkbox changes send an SMS; false is only held while onResume sets the checkbox
     * from code.
     */
    private boolean checkListenerEnabled; // false

    private void setupCheckBox() {
        callControlCheckBox = (CheckBox) findViewById(R.id.id_call_control_cb);
        callControlCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean check) {
                        if (checkListenerEnabled) {
                            // The command carries 1 for checked and 0 for unchecked, so checking
                            // sends #09#1#.
                            controlState = (check ? 1 : 0);
                            String status = SmsUtils.sendSms(CallingControlActivity.this,
                                    GsmSettings.getMobileNumber(context, currentGsm), "#09#" +
                                            controlState + "#");
                            // Any other status leaves the stored state unchanged, so the next
                            // onResume shows the last state that was sent successfully.
                            if (status.equals("success")) {
                                PrefsStore
                                        .getNamed(context, GsmSettings.getControlFileName(currentGsm))
                                        .putInt("call_control_on_off", controlState);
                            }
                            Toaster.showToast(context,
                                    SmsUtils.getStatusText(context, status));
                        }
                    }
                });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calling_control);
        Intent intent = this.getIntent();
        gsmType = intent.getIntExtra("gsmType", -1);
        currentGsm = intent.getIntExtra("currentGsm", -1);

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

        // Shows the name saved for this unit under gsm_socket_name_.
        titleText1.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));

        setupCheckBox();
    }

    @Override
    protected void onResume() {
        super.onResume();

        backTextView.setText(getString(R.string.advanced));

        // A unit with no stored value is treated as on.
        controlState = PrefsStore.getNamed(
                context, GsmSettings.getControlFileName(currentGsm)).getInt("call_control_on_off", 1);
        // Turning sending off around setChecked stops the listener from resending the stored state
        // each time the screen resumes.
        checkListenerEnabled = false;
        callControlCheckBox.setChecked(controlState == 1);
        checkListenerEnabled = true;
    }
}
