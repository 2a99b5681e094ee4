/*
 * Carries the outcome of a ping as a Parcelable code plus an optional error message. Any code of 0
 * or above counts as success.
 */
package com.taobao.daldafen.android.newrainbow.base.request.ping;

import android.os.Parcel;
import android.os.Parcelable;

public class PingRBResult  implements Parcelable{

    String errorMsg;

    int code;

    public static final int CODE_SUCCESS = 0;

    /**
     * These codes belong to ping only: -1 here means a parse failure, while -1 means timeout in
     * the response helper classes.
     */
    public static final int CODE_PARSE_RESP_FAILED = -1;

    public static final int CODE_PING_FAILED = -2;

    /**
     * Leaves errorMsg null.
     */
    public PingRBResult(int code){
        this.code = code;
    }

    public PingRBResult(int code, String errorMsg){
        this.code = code;
        this.errorMsg = errorMsg;
    }

    /**
     * classify RB's inner return code to success and failure,
     * true(success) false(failed)
     */
    public boolean isSuccess() {
        if (code >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(errorMsg);
    }

    /**
     * Reads code and then errorMsg, matching the order writeToParcel uses, and passes both to the
     * two-argument constructor.
     */
    public static final Creator<PingRBResult> CREATOR = new Creator<PingRBResult>() {
        @Override
        public PingRBResult createFromParcel(Parcel source) {
            return new PingRBResult(source.readInt(),source.readString());
        }

        @Override
        public PingRBResult[] newArray(int size) {
            return new PingRBResult[size];
        }
    };
}
