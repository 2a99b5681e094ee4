/*
 * Stand-in for the Taopai tracking beans (com.taobao.taopai.business.bean.tracker): plain records that
 * the session mission fills and sends as JSON.
 */
package com.taobao.taopai.business.bean.tracker;

import java.util.HashMap;
import java.util.Map;

public class Usability {
    public String action;
    public String status;
    public String time;
    public int errorCode;
    public String sErrorCode;
    public String errorDesc;
    public final Map<String, Object> result = new HashMap<>();
}
