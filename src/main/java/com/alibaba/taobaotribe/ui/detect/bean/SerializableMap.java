/*
 * Wraps a Long-to-String map so it can be carried as a single Serializable object; serialization
 * succeeds only if the map set into it is itself serializable.
 */
package com.alibaba.taobaotribe.ui.detect.bean;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    
    private Map<Long, String> iconMaps;

    static {
        ReportUtil.by(512044895);
        ReportUtil.by(1028243835);
    }
    
    public Map<Long, String> getMap() {
        return iconMaps;
    }

    public void setMap(Map<Long, String> iconMaps) {
        this.iconMaps = iconMaps;
    }

}
