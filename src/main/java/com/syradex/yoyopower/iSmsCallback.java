/*
 * Carries a single long through a Parcel: writeToParcel writes value and the Parcel constructor
 * reads it back, so CREATOR can rebuild an equal instance on the other side.
 */
package com.syradex.yoyopower;

import android.os.Parcel;
import android.os.Parcelable;

public class iSmsCallback implements Parcelable {

    long value;

    public iSmsCallback(Parcel in) {
        // Must read exactly what writeToParcel writes, which is one long.
        value = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
    }

    public static final Parcelable.Creator<iSmsCallback> CREATOR = new Creator<iSmsCallback>() {
        @Override
        public iSmsCallback createFromParcel(Parcel source) {
            return new iSmsCallback(source);
        }

        @Override
        public iSmsCallback[] newArray(int size) {
            return new iSmsCallback[size];
        }
    };
}
