/*
 * Payload of the im.check response: a user id and msgMap, which maps string keys to maps of field
 * names to untyped values.
 */
package com.taobao.tao.amp.remote.mtop.ampcheck;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImCheckResponseData implements IMTOPDataObject {
    static{
        ReportUtil.by(489910563);
        ReportUtil.by(-350052935);
    }

    /**
     * Boxed Long, so it is null when never set, unlike the primitive ids on the request classes.
     */
    private Long userId;
    /**
     * Inner values are plain Object, so readers must cast each entry themselves; the map is null
     * until setMsgMap is called.
     */
    private Map<String, Map<String, Object>> msgMap;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Map<String, Map<String, Object>> getMsgMap() {
        return msgMap;
    }

    public void setMsgMap(Map<String, Map<String, Object>> msgMap) {
        this.msgMap = msgMap;

    }
}
