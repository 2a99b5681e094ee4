/*
 * Holds output text with an error code and message, visible only inside its package.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class OutputDataStruct {

    String outputContent;
    String errorCode;
    String errorMsg;

    static {
        ReportUtil.by(-413530176);
    }

}
