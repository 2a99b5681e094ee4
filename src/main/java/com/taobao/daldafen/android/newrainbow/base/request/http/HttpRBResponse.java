package com.taobao.daldafen.android.newrainbow.base.request.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * http response, containing business result code, content, error message ...
 */
public class HttpRBResponse implements Parcelable {

    //the app result code
    int bizResultCode;

    /**
     * Response body text. It is set only for a request that was carried out.
     */
    String body;

    //inner operator result code, refer to HttpRBResponses
    int operatorResultCode;

    //error msg of operate fail
    String errorMsg;

    //response headers
    Map<String,List<String>> headers;

    //json header,for intermediate transfer
    String headerJson;

    /**
     * True only for the operator timeout code -1. An HTTP status code never makes this true.
     */
    public boolean isRequestTimeOut(){
        return operatorResultCode == HttpRBResponses.ERROR_OPT_CODE_TIME_OUT;
    }

    /**
     * check whether the request was carried out, i.e. the operator result code is >= 0.
     * An error http return code (404/502...) still counts as success here, the owner
     * handles it through the biz result code.
     */
    public boolean isRequestSuccess() {
        return HttpRBResponses.isOptSuccess(operatorResultCode);
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }


    public String getErrorMsg() {
        return errorMsg;
    }

    public void setBizResultCode(int bizResultCode) {
        this.bizResultCode = bizResultCode;
    }

    public int getBizResultCode() {
        return bizResultCode;
    }

    public void setOperatorResultCode(int operatorResultCode) {
        this.operatorResultCode = operatorResultCode;
    }

    public int getOperatorResultCode() {
        return this.operatorResultCode;
    }

    /**
     * headers are built from headerJson on the first call and cached. Unparseable json caches an
     * empty map, so it is not parsed again. The result is null when neither headers nor headerJson
     * was set.
     */
    public Map<String, List<String>> getHeaders() {
        if (headers == null && !TextUtils.isEmpty(headerJson)) {
            headers = Utils.json2Map(headerJson);
        }

        return headers;
    }

    /**
     * This does not clear headers, so a map already built or set keeps being returned.
     */
    public void setHeaderJson(String headerJson) {
        this.headerJson = headerJson;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only headerJson is sent, not headers, so a map given through setHeaders without headerJson
     * is gone after a parcel round trip. The order must match CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headerJson);
        dest.writeString(body);
        dest.writeInt(operatorResultCode);
        dest.writeInt(bizResultCode);
        dest.writeString(errorMsg);
    }

    public static final Creator<HttpRBResponse> CREATOR = new Creator<HttpRBResponse>() {
        @Override
        public HttpRBResponse createFromParcel(Parcel source) {
            HttpRBResponse resp = new HttpRBResponse();
            resp.headerJson = source.readString();
            resp.body = source.readString();
            resp.operatorResultCode = source.readInt();
            resp.bizResultCode = source.readInt();
            resp.errorMsg = source.readString();
            return resp;
        }

        @Override
        public HttpRBResponse[] newArray(int size) {
            return new HttpRBResponse[size];
        }
    };
}
