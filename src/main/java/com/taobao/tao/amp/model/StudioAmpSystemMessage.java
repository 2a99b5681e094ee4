/*
 * Extends the system message with a map of added users and online and total counts. All three are
 * plain properties set and read through accessors.
 */
package com.taobao.tao.amp.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;

import java.util.Map;

public class StudioAmpSystemMessage extends AMPSystemMessage {

    /**
     * Keys and values are both strings; the map is stored by reference as given to the setter.
     */
    private Map<String, String> addUserMap;

    /**
     * Boxed Long, so it reads as null until a value is set.
     */
    private Long onlineCount;

    private Long totalCount;

    static {
        ReportUtil.by(-1558649573);
    }

    public Map<String, String> getAddUserMap() {
        return addUserMap;
    }

    public void setAddUserMap(Map<String, String> addUserMap) {
        this.addUserMap = addUserMap;
    }

    public Long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }



}
