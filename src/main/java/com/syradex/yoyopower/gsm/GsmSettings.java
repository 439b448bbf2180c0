/*
 * Maps a GSM slot to its own preferences file and reads the mobile number saved in that file.
 * Slots 1 to 4 each get a distinct file name, and any other slot gets an empty string.
 */
package com.syradex.yoyopower.gsm;

import android.content.Context;

import com.syradex.yoyopower.util.PrefsStore;

public class GsmSettings {
    public static String getControlFileName(int slot) {
        String controlFileName = "";

        switch (slot) {
            case 1:
                controlFileName = "gsm_control_file_name_1";
                break;

            case 2:
                controlFileName = "gsm_control_file_name_2";
                break;

            case 3:
                controlFileName = "gsm_control_file_name_3";
                break;

            case 4:
                controlFileName = "gsm_control_file_name_4";
                break;

            default:
                break;
        }

        return controlFileName;
    }

    /**
     * Goes through PrefsStore, which repoints its shared preferences at this slot's file. Returns
     * null when no number is stored.
     */
    public static String getMobileNumber(Context context, int slot) {
        return PrefsStore.getNamed(context, getControlFileName(slot))
                .getString("gsm_socket_mobile_", null);
    }


}
