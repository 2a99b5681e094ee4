/*
 * Carries an integer error code and a message from an OSS operation, with accessors that give the
 * code as a number or as text.
 */
package com.alibaba.im.common.model.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ImOssError {

    private final int code;
    private final String msg;

    public ImOssError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        // Null and empty messages both become "UNKNOWN"; toString below prints the raw msg, so it
        // may show null.
        if (TextUtils.isEmpty(msg)) {
            return "UNKNOWN";
        } else {
            return msg;
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Decimal text of the code, e.g. -1 gives "-1".
     */
    public String getErrorCode() {
        return String.valueOf(code);
    }

    @NonNull
    @Override
    public String toString() {
        return "ImOssError{" +
            "code=" + code +
            ", msg='" + msg + '\'' +
            '}';
    }
}
