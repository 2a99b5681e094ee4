/*
 * Base result of reading a password: error fields, matched text, password, URL, template and a
 * string map of extras; the common and coupon results extend it.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

public class TPResult {
    public String errorCode;
    public String errorMsg;

    public String matchedText;
    public String password;
    public String bizId;
    public boolean isPassword;
    public String url;
    public Map<String, String> extras;
    public String templateId;

    static {
        ReportUtil.by(1575578969);
    }

}
