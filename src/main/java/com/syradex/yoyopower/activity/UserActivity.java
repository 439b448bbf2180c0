/*
 * Manages up to four phone numbers and one on/off setting of a GSM device by sending it SMS
 * commands, keeping the last confirmed values in a per-device preferences file. initViews(Bundle)
 * reads the device index from the intent into currentGsm, then initViews() wires each slot's field
 * and buttons. Every handler builds a command, sends it to the number GsmSettings gives for that
 * index and, only on a "success" result, updates the file named by getControlFileName(currentGsm)
 * and the field. onResume reloads every saved value, so the stored file decides what the screen
 * shows.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class UserActivity extends BaseActivity {
    private EditText user1Edit;
    private ImageButton user1DelButton;
    private ImageButton user1OkButton;

    private EditText user2Edit;
    private ImageButton user2DelButton;
    private ImageButton user2OkButton;

    private EditText user3Edit;
    private ImageButton user3DelButton;
    private ImageButton user3OkButton;

    private EditText user4Edit;
    private ImageButton user4DelButton;
    private ImageButton user4OkButton;

    private ImageButton deleteAllButton;
    private CheckBox smsToUserCheck;
    /**
     * Holds 1 when the checkbox is checked and 0 otherwise; the same value goes into the
     * "#16#...#" command and, on success, into "gsm_socket_sms_to_user".
     */
    private int smsToUserState = 0;
    /**
     * Guards the checkbox listener so only user taps send an SMS; it starts false, so nothing is
     * sent before onResume first restores the box and turns the flag on.
     */
    private boolean checkListenerEnabled = false;

    /**
     * Only "currentGsm" is put in the intent, so initViews(Bundle) reads "gsmType" as its default
     * -1 when the screen is opened this way.
     */
    public static void start(Context context, int currentGsm) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        context.startActivity(intent);
    }

    /**
     * Binds the widgets of the four user slots, the delete-all button and the checkbox, then
     * attaches handlers; it must run after setContentView so findViewById finds them. Slots 1 to 4
     * differ only in their edit field and their preference key, "gsm_socket_user1" to
     * "gsm_socket_user4".
     */
    private void initViews() {
        user1Edit = (EditText) findViewById(R.id.id_user1_et);
        user1DelButton = (ImageButton) findViewById(R.id.id_user1_ib_del);
        user1OkButton = (ImageButton) findViewById(R.id.id_user1_ib_ok);

        user2Edit = (EditText) findViewById(R.id.id_user2_et);
        user2DelButton = (ImageButton) findViewById(R.id.id_user2_ib_del);
        user2OkButton = (ImageButton) findViewById(R.id.id_user2_ib_ok);

        user3Edit = (EditText) findViewById(R.id.id_user3_et);
        user3DelButton = (ImageButton) findViewById(R.id.id_user3_ib_del);
        user3OkButton = (ImageButton) findViewById(R.id.id_user3_ib_ok);

        user4Edit = (EditText) findViewById(R.id.id_user4_et);
        user4DelButton = (ImageButton) findViewById(R.id.id_user4_ib_del);
        user4OkButton = (ImageButton) findViewById(R.id.id_user4_ib_ok);

        deleteAllButton = (ImageButton) findViewById(R.id.id_user_del_all);
        smsToUserCheck = (CheckBox) findViewById(R.id.id_sms_to_user);

        user1OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newNumber = user1Edit.getText().toString();
                // Blank or whitespace-only input is rejected with a toast before any SMS is sent;
                // otherwise the untrimmed text is what gets sent and stored, so " 123" goes out as
                // "#06# 123#".
                if (TextUtils.isEmpty(newNumber.trim())) {
                    Toaster.showToast(context, R.string.please_input_a_phone_num);
                    return;
                }
                // The device's phone number is looked up on every tap rather than cached, using
                // the index taken from the intent.
                String mobile = GsmSettings.getMobileNumber(context, currentGsm);
                String msgContent = "#06#" + newNumber + "#";
                String result = SmsUtils.sendSms(UserActivity.this, mobile, msgContent);
                // The number is saved and the field locked only when sendSms reports "success"; on
                // any other result the field stays editable with the typed text, and the toast
                // shows the status text for that result either way.
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user1", newNumber);
                    user1Edit.setEnabled(false);
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user1DelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion works from the saved number, not the field text, so a slot that was
                // never confirmed has no stored value and the tap returns silently without a
                // toast.
                String userNumber = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user1", null);
                if (TextUtils.isEmpty(userNumber)) return;
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        "#15#" + userNumber + "#");
                // After a successful send the key is written as null and the field is emptied and
                // unlocked, matching what onResume shows for an empty slot.
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user1", null);
                    user1Edit.setEnabled(true);
                    user1Edit.setText("");
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user2OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same add flow as slot 1 but for "gsm_socket_user2"; typing 12345 sends
                // "#06#12345#" and, on success, stores "12345".
                String userNumber = user2Edit.getText().toString();
                if (TextUtils.isEmpty(userNumber.trim())) {
                    Toaster.showToast(context, R.string.please_input_a_phone_num);
                    return;
                }
                String mobileNumber = GsmSettings.getMobileNumber(context, currentGsm);
                String msgContent = "#06#" + userNumber + "#";
                String result = SmsUtils.sendSms(UserActivity.this, mobileNumber, msgContent);
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user2", userNumber);
                    user2Edit.setEnabled(false);
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user2DelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same delete flow as slot 1, reading and clearing "gsm_socket_user2".
                String userNumber = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user2", null);
                if (TextUtils.isEmpty(userNumber)) return;
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        "#15#" + userNumber + "#");
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user2", null);
                    user2Edit.setEnabled(true);
                    user2Edit.setText("");
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user3OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same add flow as slot 1 but for "gsm_socket_user3".
                String userNumber = user3Edit.getText().toString();
                if (TextUtils.isEmpty(userNumber.trim())) {
                    Toaster.showToast(context, R.string.please_input_a_phone_num);
                    return;
                }
                String mobileNumber = GsmSettings.getMobileNumber(context, currentGsm);
                String msgContent = "#06#" + userNumber + "#";
                String result = SmsUtils.sendSms(UserActivity.this, mobileNumber, msgContent);
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user3", userNumber);
                    user3Edit.setEnabled(false);
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user3DelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same delete flow as slot 1 for "gsm_socket_user3".
                String userNumber = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user3", null);
                if (TextUtils.isEmpty(userNumber)) return;
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        "#15#" + userNumber + "#");
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user3", null);
                    user3Edit.setEnabled(true);
                    user3Edit.setText("");
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user4OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same add flow as slot 1 but for "gsm_socket_user4".
                String userNumber = user4Edit.getText().toString();
                if (TextUtils.isEmpty(userNumber.trim())) {
                    Toaster.showToast(context, R.string.please_input_a_phone_num);
                    return;
                }
                String mobileNumber = GsmSettings.getMobileNumber(context, currentGsm);
                String msgContent = "#06#" + userNumber + "#";
                String result = SmsUtils.sendSms(UserActivity.this, mobileNumber, msgContent);
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user4", userNumber);
                    user4Edit.setEnabled(false);
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        user4DelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same delete flow as slot 1 for "gsm_socket_user4".
                String userNumber = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user4", null);
                if (TextUtils.isEmpty(userNumber)) return;
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        "#15#" + userNumber + "#");
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user4", null);
                    user4Edit.setEnabled(true);
                    user4Edit.setText("");
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The command carries no number, and no saved number is checked first, so it is
                // sent even when every slot is already empty.
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        "#15#");
                // On success all four keys are cleared and all four fields emptied and unlocked;
                // on failure nothing changes except the status toast.
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user1", null);
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user2", null);
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user3", null);
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putString("gsm_socket_user4", null);
                    user1Edit.setEnabled(true);
                    user1Edit.setText("");
                    user2Edit.setEnabled(true);
                    user2Edit.setText("");
                    user3Edit.setEnabled(true);
                    user3Edit.setText("");
                    user4Edit.setEnabled(true);
                    user4Edit.setText("");
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });

        smsToUserCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ignore changes made programmatically in onResume
                if (!checkListenerEnabled) return;
                // Maps the new checked state to 1 or 0 for the command, so checking the box sends
                // "#16#1#".
                if (isChecked) smsToUserState = 1;
                else smsToUserState = 0;
                String msgContent = "#16#" + smsToUserState + "#";
                String result = SmsUtils.sendSms(UserActivity.this,
                        GsmSettings.getMobileNumber(context, currentGsm),
                        msgContent);
                // Only a successful send saves the new state; on failure the box still shows the
                // tapped state while the store keeps the old value, and the next onResume puts the
                // box back to the stored one.
                if (result.equals("success")) {
                    PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).putInt("gsm_socket_sms_to_user", smsToUserState);
                }
                Toaster.showToast(context, SmsUtils.getStatusText(context, result));
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below and before initViews() binds its
        // widgets.
        setContentView(R.layout.activity_user);
        Intent intent = getIntent();
        gsmType = intent.getIntExtra("gsmType", -1);
        // The "currentGsm" extra is the unit index that every handler and onResume pass to
        // GsmSettings to pick both the device phone number and the preferences file; -1 is used if
        // the extra is absent.
        currentGsm = intent.getIntExtra("currentGsm", -1);
        topIcon = (ImageView) findViewById(R.id.id_title_center);
        setTopImage(topIcon, currentGsm);
        backTextView = (TextView) findViewById(R.id.id_back_tv);
        // Tapping the back text closes the screen.
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText1 = (TextView) findViewById(R.id.id_title_tv_1);
        titleText1.setVisibility(View.VISIBLE);
        // Shows the device name saved under "gsm_socket_name_"; with no saved name the lookup
        // yields null and the view shows empty text.
        titleText1.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));

        // Wires the slot widgets after the layout and currentGsm are set up.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title text is reset on every resume.
        backTextView.setText(getString(R.string.advanced));
        // Each resume reloads all four slots from the store, overwriting any unsent text typed
        // earlier; a missing key yields null, which leaves the field empty.
        user1Edit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user1", null));
        user2Edit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user2", null));
        user3Edit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user3", null));
        user4Edit.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_user4", null));

        // Slots with a saved number are locked so they can only be changed through delete; empty
        // slots keep whatever enabled state they already had.
        if (!TextUtils.isEmpty(user1Edit.getText().toString())) {
            user1Edit.setEnabled(false);
        }

        if (!TextUtils.isEmpty(user2Edit.getText().toString())) {
            user2Edit.setEnabled(false);
        }

        if (!TextUtils.isEmpty(user3Edit.getText().toString())) {
            user3Edit.setEnabled(false);
        }

        if (!TextUtils.isEmpty(user4Edit.getText().toString())) {
            user4Edit.setEnabled(false);
        }

        // A device with no saved value defaults to 1, so the box shows checked until a different
        // state has been confirmed.
        int isChecked = PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getInt("gsm_socket_sms_to_user", 1);
        // The flag is dropped around setChecked because restoring the box can fire the listener,
        // which would otherwise resend the stored state as a new SMS; it is set back to true
        // afterwards so later taps are sent.
        checkListenerEnabled = false;
        smsToUserCheck.setChecked(isChecked == 1);
        checkListenerEnabled = true;
    }
}
