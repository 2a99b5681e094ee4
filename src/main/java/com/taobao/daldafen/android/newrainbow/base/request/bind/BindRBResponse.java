/*
 * Holds the result of a bind request as a Parcelable: a JSON payload, a result code and an error
 * message. BindRBResponses fills the package-private fields and judges the code with isOptSuccess,
 * so the default code 0 counts as success.
 */
package com.taobao.daldafen.android.newrainbow.base.request.bind;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * bind rb response, containing json, code, error message
 */
public class BindRBResponse implements Parcelable {

    String json;

    int code;

    String errorMsg;

    /**
     * Reads json, code and errorMsg in the same order writeToParcel writes them. Changing one
     * order without the other scrambles the values across the parcel.
     */
    public static final Creator<BindRBResponse> CREATOR = new Creator<BindRBResponse>() {
        @Override
        public BindRBResponse createFromParcel(Parcel source) {
            BindRBResponse res = new BindRBResponse();
            res.json = source.readString();
            res.code = source.readInt();
            res.errorMsg = source.readString();
            return res;
        }

        @Override
        public BindRBResponse[] newArray(int size) {
            return new BindRBResponse[size];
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
        return BindRBResponses.isOptSuccess(code);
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
