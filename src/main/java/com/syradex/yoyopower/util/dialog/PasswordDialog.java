/*
 * Asks for a four-character password. When the password is accepted, it opens the SMS composer
 * addressed to the number saved for the given GSM slot, with the message #08#<password>#. The
 * status string from SmsUtils.sendSms drives the rest: on "success"
 * SettingActivity.clearPreferences receives the password. For any accepted password, a toast shows
 * the status text and the dialog closes. Invalid input only shows a hint toast and leaves the
 * dialog open.
 */
package com.syradex.yoyopower.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.SettingActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.ScreenMetrics;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;

public class PasswordDialog {
    public static Dialog showPasswordDialog(final Context context, final SettingActivity activity, String positiveText, final int slot) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_pwd_input, null);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        // An empty positiveText keeps the layout's own OK label.
        if (!TextUtils.isEmpty(positiveText)) {
            ((TextView)layout.findViewById(R.id.positive)).setText(positiveText);

        }

        final EditText input = (EditText) layout.findViewById(R.id.dialog_input_pwd);
        input.setHint(context.getString(R.string.password));

        layout.findViewById(R.id.positive).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Empty input and input whose length is not exactly 4 get the same hint.
                        // Length counts characters, so any four characters pass, digits or not.
                        if (TextUtils.isEmpty(input.getText().toString())) {
                            Toaster.showToast(context, R.string.tips_format_password);

                        } else if (input.getText().toString().length() != 4 ) {
                            Toaster.showToast(context, R.string.tips_format_password);
                        } else {
                            // The number is null when the slot has no saved number; sendSms then
                            // opens nothing and answers "error".
                            String mobileNumber = PrefsStore.getNamed(context, GsmSettings.getControlFileName(slot)).getString("gsm_socket_mobile_", null);

                            // For the password 1234 the body is #08#1234#. The activity is passed
                            // rather than the context because sendSms needs an Activity to start
                            // the composer.
                            String status = SmsUtils.sendSms(activity, mobileNumber,   "#08#" + input.getText().toString() + "#");
                            // The preferences are cleared once the composer has been opened.
                            if (!TextUtils.isEmpty(status) && "success".equals(status)) {
                                activity.clearPreferences(input.getText().toString());
                            }
                            // getStatusText maps "error" to the failure string and "success" to
                            // the send string.
                            Toaster.showToast(context, SmsUtils.getStatusText(context, status));
                            dialog.cancel();
                        }
                    }
                });

        layout.findViewById(R.id.negative).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

        dialog.setContentView(layout);
        // The dialog is four fifths of the screen width. ScreenMetrics must already hold
        // displayMetrics at this point.
        dialog.getWindow().getAttributes().width = ScreenMetrics.displayMetrics.widthPixels * 4 / 5;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
