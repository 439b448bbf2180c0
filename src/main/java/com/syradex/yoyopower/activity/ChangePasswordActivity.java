/*
 * Screen that changes a GSM unit's password by SMS. initViews takes the unit index from the
 * currentGsm extra, shows that unit's saved name, and wires the OK button. On a
 * tap both fields are checked, and the change command is sent to the unit's number. The new
 * password is kept in the unit's preferences only when sending reports success.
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

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private ImageButton okButton;

    public static void start(Context context, int currentGsm) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        Intent intent = this.getIntent();
        // start puts only currentGsm, so when the screen is launched through start this reads the
        // default -1.
        gsmType = intent.getIntExtra("gsmType", -1);
        // The unit index lands in currentGsm, the field that every preference and number lookup
        // below uses.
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
        titleText1.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm))
                .getString("gsm_socket_name_", null));

        oldPasswordEdit = (EditText) findViewById(R.id.id_change_pwd_old_pwd_et);
        newPasswordEdit = (EditText) findViewById(R.id.id_change_pwd_new_pwd_et);

        okButton = (ImageButton) findViewById(R.id.id_change_pwd_ok_ib);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPasswordEdit.getText().toString();
                String newPwd = newPasswordEdit.getText().toString();
                // Empty and wrong-length input give the same toast. The old password must be
                // exactly 4 characters of any kind, since only its length is checked.
                if (TextUtils.isEmpty(oldPwd)) {
                    Toaster.showToast(context, R.string.tips_format_password);
                    return;
                } else if (oldPwd.length() != 4) {
                    Toaster.showToast(context, R.string.tips_format_password);
                    return;
                }

                // The same rule holds for the new password: exactly 4 characters, so 5678 passes
                // and 567 is rejected.
                if (TextUtils.isEmpty(newPwd)) {
                    Toaster.showToast(context, R.string.tips_format_password);
                    return;
                } else if (newPwd.length() != 4) {
                    Toaster.showToast(context, R.string.tips_format_password);
                    return;
                }
                // Old 1234 and new 5678 produce the message #04#1234#5678#.
                String status = SmsUtils.sendSms(ChangePasswordActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm), "#04#" + oldPwd
                                + "#" + newPwd + "#");
                // On any other status the stored password stays as it was, and nothing clears the
                // fields, so the user can tap again.
                if (status.equals("success")) {
                    PrefsStore
                            .getNamed(context, GsmSettings.getControlFileName(currentGsm))
                            .putString("gsm_socket_change_pwd", newPwd);
                }
                // The status toast is shown whether or not the send succeeded.
                Toaster.showToast(context,
                        SmsUtils.getStatusText(context, status));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        backTextView.setText(getString(R.string.advanced));
    }
}
