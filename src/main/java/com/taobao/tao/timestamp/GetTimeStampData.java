/*
 * Carries the server time as a string in t, which TimeStampManager parses as a decimal long and
 * treats as milliseconds, like Date.getTime().
 */
package com.taobao.tao.timestamp;

import android.taobao.common.i.IMTOPDataObject;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class GetTimeStampData implements IMTOPDataObject {
    /**
     * 服务器返回的时间戳
     */
    private String t;

    static {
        ReportUtil.by(1800613763);
        ReportUtil.by(-74709679);
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
