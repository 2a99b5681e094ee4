/*
 * Carries a failed HTTP status code to the parent exception and keeps the response headers and a
 * message, which getMessage also returns.
 */
package com.alibaba.intl.android.picture.exception;

import android.text.TextUtils;

import com.taobao.phenix.loader.network.HttpCodeResponseException;

import java.util.List;
import java.util.Map;

public class ResponseFailureException extends HttpCodeResponseException {
    private Map<String, List<String>> mHeaderFieds;
    private String mResponseMsg;

    public ResponseFailureException(int code, String message, Map<String, List<String>> headerFiels) {
        super(code);
        mHeaderFieds = headerFiels;
        // TextUtils.isEmpty treats null and "" alike, so both getMessage and getResponseMsg always
        // return non-empty text.
        if (TextUtils.isEmpty(message)) {
            mResponseMsg = "Failed Http Code";
        } else {
            mResponseMsg = message;
        }
    }

    public Map<String, List<String>> getHeaderFieds() {
        return mHeaderFieds;
    }

    @Override
    public String getMessage() {
        return mResponseMsg;
    }

    public String getResponseMsg() {
        return mResponseMsg;
    }
}
