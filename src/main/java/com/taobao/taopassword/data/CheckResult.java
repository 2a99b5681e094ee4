/*
 * Holds one check outcome: password and URL flags and the matched text.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CheckResult {
    public boolean isPassword;
    public boolean isUrl;
    public String matchedText;

    static {
        ReportUtil.by(-253510779);
    }
}
