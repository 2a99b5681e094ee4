/*
 * Bundles settings-screen flags and an int type into a Parcelable so they can be passed between
 * Android components; writeToParcel and the Parcel constructor must handle the fields in the same
 * order, one byte each.
 */
package com.alibaba.hermes.im.control.translate.newtips.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsStatus implements Parcelable {
    public boolean receiveTempStatus;
    public boolean inputTempStatus;
    public boolean fromPlugin;
    public boolean fromInput;
    public boolean backReopen;
    public int type;

    /**
     * Only fromPlugin is set; the other flags start false and type starts at 0.
     */
    public SettingsStatus(boolean fromPlugin) {
        this.fromPlugin = fromPlugin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (receiveTempStatus ? 1 : 0));
        dest.writeByte((byte) (inputTempStatus ? 1 : 0));
        dest.writeByte((byte) (fromPlugin ? 1 : 0));
        dest.writeByte((byte) (fromInput ? 1 : 0));
        dest.writeByte((byte) (backReopen ? 1 : 0));
        // type is narrowed to one byte, so only values from -128 to 127 survive the round trip;
        // for example 200 is read back as -56.
        dest.writeByte((byte) type);
    }

    public static final Creator<SettingsStatus> CREATOR = new Creator<SettingsStatus>() {
        @Override
        public SettingsStatus createFromParcel(Parcel in) {
            return new SettingsStatus(in);
        }

        @Override
        public SettingsStatus[] newArray(int size) {
            return new SettingsStatus[size];
        }
    };

    public SettingsStatus(boolean fromPlugin, int type) {
        this.fromPlugin = fromPlugin;
        this.type = type;
    }

    public SettingsStatus(Parcel in) {
        receiveTempStatus = in.readByte() != 0;
        inputTempStatus = in.readByte() != 0;
        fromPlugin = in.readByte() != 0;
        fromInput = in.readByte() != 0;
        backReopen = in.readByte() != 0;
        type = in.readByte();
    }
}
