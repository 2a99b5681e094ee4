// Stand-in for the message kit SDK: CustomMsgBody, the body of a custom message, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;

import java.util.HashMap;
import java.util.Map;

public class CustomMsgBody {
    private final CustomMsgParam param;
    private final Map<String, Object> originData = new HashMap<>();

    public CustomMsgBody(CustomMsgParam param) {
        this.param = param;
    }

    public CustomMsgParam getParam() { return param; }

    /** The body's own data, which the sender fills; a new body starts empty. */
    public Map<String, Object> getOriginData() { return originData; }
}
