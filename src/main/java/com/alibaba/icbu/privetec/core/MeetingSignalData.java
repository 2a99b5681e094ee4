/*
 * Holds one meeting signal as public fields and carries it between components as a Parcelable, for
 * example in the push_info extra of a meeting-info broadcast. The no-arg constructor leaves every
 * field null or zero except meetingServer; writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.alibaba.icbu.privetec.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Parcelable form of a single meeting signal, as filled in by PriveTecPushUtil.parseEvent.
 */
@Keep
public class MeetingSignalData implements Parcelable {

    /**
     * String codes compared as text, not numbers; "2" and "3" are two separate values.
     */
    public static final String RTC_SUPPORT_ALIYUN = "0";
    public static final String RTC_SUPPORT_AGORA = "1";

    public static final String RTC_SUPPORT_BOTH_OLD = "2";

    public static final String RTC_SUPPORT_BOTH = "3";

    public static final int BIZ_TYPE_A_CALL = 2100;
    public static final int BIZ_TYPE_A_CANCEL = 2104;
    public static final int BIZ_TYPE_B_ACCEPT = 2102;
    public static final int BIZ_TYPE_B_DECLINE = 2103;
    public static final int BIZ_TYPE_A_WAIT_3_MIN = 2107;
    public static final int BIZ_TYPE_B_BUSY = 2109;

    public static final int SIGNAL_FROM_IM = 1;
    public static final int SIGNAL_FROM_PUSH = 2;
    public String aliId;
    public String contactAliId;
    public String meetingCode;
    public String meetingEvent;
    /**
     * Zero when the signal had no all-digit timestamp, because parseEvent then leaves it unset.
     */
    public long timestamp;
    public String meetingType;
    @Nullable
    public String sourceCardUrl;
    /**
     * The default "1" is the same string as RTC_SUPPORT_AGORA and holds only for the no-arg
     * constructor; parseEvent overwrites it with the query value, which is null when the URL has
     * no meetingServer parameter.
     */
    public String meetingServer = "1";
    /* login ids of the user and of the other party, when the signal carries them */
    public String loginId;
    public String contactLoginId;

    public MeetingSignalData() {
    }

    @Override
    public int describeContents() {
        // Zero because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in MeetingSignalData(Parcel) must match this write order exactly; a new
        // field has to be added at the same position in both, or every later field is read
        // shifted.
        dest.writeString(contactAliId);
        dest.writeString(meetingType);
        dest.writeString(meetingCode);
        dest.writeString(aliId);
        dest.writeString(meetingEvent);
        dest.writeLong(timestamp);
        dest.writeString(sourceCardUrl);
        dest.writeString(meetingServer);
        dest.writeString(loginId);
        dest.writeString(contactLoginId);

    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading the strings and the
     * long in the order they were written.
     */
    public MeetingSignalData(Parcel in) {
        this.contactAliId = in.readString();
        this.meetingType = in.readString();
        this.meetingCode = in.readString();
        this.aliId = in.readString();
        this.meetingEvent = in.readString();
        this.timestamp = in.readLong();
        this.sourceCardUrl = in.readString();
        this.meetingServer = in.readString();
        this.loginId = in.readString();
        this.contactLoginId = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so the name
     * must not change.
     */
    public static final Creator<MeetingSignalData> CREATOR = new Creator<MeetingSignalData>() {

        @Override
        public MeetingSignalData createFromParcel(Parcel in) {
            return new MeetingSignalData(in);
        }

        @Override
        public MeetingSignalData[] newArray(int size) {
            return new MeetingSignalData[size];
        }
    };
}
