/*
 * Holds a share call's outcome alongside the input content it came from: error code and message,
 * custom name and value, and extra output.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TPOutputData {
    public TPShareContent inputContent;
    public String errorCode;
    public String errorMsg;
    public String customName;
    public String customValue;
    public String outputExtra;
    /** The password text made for the share. */
    public String aAK;

    static {
        ReportUtil.by(479837063);
    }
}
