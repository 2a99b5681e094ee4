/*
 * Carries one mtop response as public fields. The wrapper constructor copies only data (as a JSON
 * string), retMsg and retCode, so every other field keeps its Java default until a caller sets it.
 */
package com.alibaba.android.darkportal.mtop.pojo;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * darkPortal business files
 * mtop response
 *
 */
public class DpMtopResponsePojo {

    // response code type extends
    public int responseCode;

    public String responseHeaders;

    public String action;

    public String retCode;

    public String data;

    public String msgId;

    public String currentId;

    public int receivedDataCounts;

    public String retMsg;

    public DpMtopResponsePojo() {}

    public DpMtopResponsePojo(MtopResponseWrapper wrapper) {
        data = wrapper.getDataAsJsonString();
        retMsg = wrapper.getRetMsg();
        retCode = wrapper.getRetCode();
    }
}
