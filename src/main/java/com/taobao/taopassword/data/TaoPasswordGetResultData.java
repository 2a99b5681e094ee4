/*
 * Holds a string-to-string result map with an error code and message.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class TaoPasswordGetResultData {

    public Map<String,String> result;
    public String errorCode;
    public String errorMsg;

    static {
        ReportUtil.by(1644281792);
    }
}
