/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): the answer to a WXRequest.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
