/*
 * Result holder filled by NetworkRequest.buildResponse: HTTP code, parsed data, and the mtop
 * return code and message.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBResponse implements IMTOPDataObject {

    public int httpCode;

    //data返回结果，json
    public JSONObject data;

    public String errorCode;

    public String errorMsg;

    public TBResponse() {

    }

}
