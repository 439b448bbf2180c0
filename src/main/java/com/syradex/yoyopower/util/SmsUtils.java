package com.syradex.yoyopower.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alonio.yoyopower.R;

public class SmsUtils {

    /**
     * Only opens the SMS composer with the number and text filled in; it does not send. The result
     * is "error" when there is no number, and otherwise "success", even when content is null and
     * nothing is opened.
     */
    public static String sendSms(Activity actvt, String address, String content) {
        Log.i("===","========="+address);
        if (TextUtils.isEmpty(address)) {
            return "error";
        }
        if (content != null) {
            Uri uri = Uri.parse("smsto:"+address);
            Intent messageIntent = new Intent(Intent.ACTION_SENDTO, uri);
            messageIntent.putExtra("sms_body", content);
            actvt.startActivity(messageIntent);
        }
        return "success";

    }

    /**
     * A null, empty or unknown status gives the same "send" text as "success".
     */
    public static String getStatusText(Context ctx, String status) {
        String str = ctx.getString(R.string.send);

        if (!TextUtils.isEmpty(status) ) {
            if ("success".equals(status)) {
                str = ctx.getString(R.string.send);
            } else if ("error".equals(status)) {
                str = ctx.getString(R.string.transmssion_failed);
            }
        }

        return str;
    }

    public static class SmsRequest {
        public String number;
        public String body;
    }
}
