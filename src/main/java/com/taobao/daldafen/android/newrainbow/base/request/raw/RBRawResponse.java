/*
 * Holds the result of a raw request as a Parcelable with a JSON payload, a result code and an
 * error message. RBRawResponses fills the package-private fields and treats code >= 0 as success.
 */
package com.taobao.daldafen.android.newrainbow.base.request.raw;

import android.os.Parcel;
import android.os.Parcelable;

public class RBRawResponse implements Parcelable {

    String json;

    int code;

    String errorMsg;

    /**
     * Must read json, code and errorMsg in the same order writeToParcel writes them, or the values
     * are mismatched after unparcelling.
     */
    public static final Creator<RBRawResponse> CREATOR = new Creator<RBRawResponse>() {
        @Override
        public RBRawResponse createFromParcel(Parcel source) {
            RBRawResponse res = new RBRawResponse();
            res.json = source.readString();
            res.code = source.readInt();
            res.errorMsg = source.readString();
            return res;
        }

        @Override
        public RBRawResponse[] newArray(int size) {
            return new RBRawResponse[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getJson() {
        return json;
    }

    /**
     * if code >= 0, consider the operate is successful
     */
    public boolean isOptSuccess() {
        return RBRawResponses.isOptSuccess(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeInt(code);
        dest.writeString(errorMsg);
    }
}
