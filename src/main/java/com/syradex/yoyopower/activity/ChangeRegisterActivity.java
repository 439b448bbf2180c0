/*
 * Screen that edits the locally stored location, name and mobile number of one GSM unit; nothing
 * is sent to the unit. initViews takes the unit index from the currentGsm extra,
 * then bindViews fills the three fields from that unit's preferences file. OK runs saveInput,
 * which writes all three values only when all of them pass its checks, and then closes the screen.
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
import com.syradex.yoyopower.util.Toaster;

public class ChangeRegisterActivity extends BaseActivity {

    public static void start(Context context, int currentGsm) {
        Intent intent = new Intent(context, ChangeRegisterActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        context.startActivity(intent);
    }

    private ImageButton okButton;
    private EditText locationEdit;
    private EditText nameEdit;
    private EditText mobileEdit;

    /**
     * Must run after currentGsm is set in initViews, because the prefill reads the preferences
     * file that currentGsm chooses.
     */
    private void bindViews() {

        locationEdit = (EditText) this.findViewById(R.id.id_modify_gsm_location);
        nameEdit = (EditText) this.findViewById(R.id.id_modify_gsm_name);
        mobileEdit = (EditText) this.findViewById(R.id.id_modify_gsm_mobile);
        okButton = (ImageButton) this.findViewById(R.id.id_modify_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInput();
                // finish runs whatever saveInput did, so a rejected entry shows its toast and
                // closes the screen with nothing saved.
                finish();
            }
        });

        locationEdit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_location_", null));
        nameEdit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));
        mobileEdit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_mobile_", null));
    }

    private void saveInput() {
        String location = locationEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();

        if (TextUtils.isEmpty(location)) {
            Toaster.showToast(context, R.string.please_input_a_location);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            Toaster.showToast(context, R.string.please_input_a_name);
            return;
        }

        // Only the mobile number is trimmed, and only for this check: three spaces are rejected,
        // while " 555 " passes and is stored with its spaces.
        if (TextUtils.isEmpty(mobile.trim())) {
            Toaster.showToast(context, R.string.please_input_a_phone_num);
            return;
        }
        // The three writes happen only after every check has passed, so a partial entry never
        // overwrites some of the stored values.
        PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_location_", location);
        PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_name_", name);
        PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_mobile_", mobile);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_register);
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

        // The title label shows the same stored name that the name field edits.
        titleText1.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
                .getString("gsm_socket_name_", null));

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        backTextView.setText(getString(R.string.advanced));
    }
}
