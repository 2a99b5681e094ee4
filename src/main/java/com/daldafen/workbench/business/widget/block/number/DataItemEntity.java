/*
 * Holds one metric of the shop summary: a value string plus cycleCrc and urlParam strings.
 * fastjson fills these fields when DataManagerEntityContent is parsed from the response.
 */
package com.daldafen.workbench.business.widget.block.number;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class DataItemEntity implements Serializable{
    public String cycleCrc;
    public String value;
    public String urlParam;

    static {
        ReportUtil.by(-1870398480);
        ReportUtil.by(1028243835);
    }

    public String getCycleCrc() {
        return cycleCrc;
    }

    public void setCycleCrc(String cycleCrc) {
        this.cycleCrc = cycleCrc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }
}
