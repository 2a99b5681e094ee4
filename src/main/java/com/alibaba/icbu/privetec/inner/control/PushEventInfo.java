/*
 * Parcelable carrier for a pushed meeting event, holding five string fields: event type, receiving
 * account, sender, meeting type and meeting code. writeToParcel and the Parcel constructor move
 * the fields in one fixed order, and CREATOR lets Android rebuild an instance from a Parcel. The
 * int BIZ_TYPE constants list the meeting event codes, covering calls, accepts, declines, cancels,
 * waits and busy lines.
 */
package com.alibaba.icbu.privetec.inner.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PushEventInfo implements Parcelable {

    public static final int BIZ_TYPE_A_CALL =2100;//A方呼叫B
    public static final int BIZ_TYPE_B_ACCEPT =2102;//B方接受会议
    public static final int BIZ_TYPE_B_DECLINE = 2103;//B方拒绝会议
    public static final int BIZ_TYPE_A_CANCEL = 2104;//A方取消会议
    public static final int BIZ_TYPE_A_WAIT_3_MIN = 2107;//A方呼叫B方等待3分钟
    public static final int BIZ_TYPE_B_BUSY= 2109;   //B方已被通话忙线


    /**
     * 业务类型
     */
    public String meetingEvent;
    /**
     * 接收消息的账号
     */
    public String loginId;
    /**
     * 消息发送方
     */
    public String contactLoginId;
    /**
     * 会议类型
     */
    public String meetingType;
    /**
     * 会议号
     */
    public String meetingCode;

    static {
        ReportUtil.by(-1710578341);
        ReportUtil.by(1630535278);
    }

    public PushEventInfo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; swapping two lines would silently put,
     * for example, loginId into meetingEvent.
     */
    protected PushEventInfo(Parcel in) {
        meetingEvent = in.readString();
        loginId = in.readString();
        contactLoginId = in.readString();
        meetingType = in.readString();
        meetingCode = in.readString();
    }

    /**
     * Android finds this through the public static field named CREATOR, so the name and modifiers
     * must stay as they are.
     */
    public static final Creator<PushEventInfo> CREATOR = new Creator<PushEventInfo>() {
        @Override
        public PushEventInfo createFromParcel(Parcel in) {
            return new PushEventInfo(in);
        }

        @Override
        public PushEventInfo[] newArray(int size) {
            return new PushEventInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset fields come back as null rather than failing.
        dest.writeString(meetingEvent);
        dest.writeString(loginId);
        dest.writeString(contactLoginId);
        dest.writeString(meetingType);
        dest.writeString(meetingCode);
    }
}
