/*
 * Holds a record for a group keyed by ccode, with an id, a string map and fixStartTime and
 * fixEndTime values. It identifies records by ccode alone. equals and hashCode both use only
 * ccode, so hash sets and maps treat two records with the same ccode as one entry even when their
 * times differ. toString renders the record as JSON.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

public class GroupFixInfo implements Serializable {
    private static final long serialVersionUID = 4882486302310756831L;
    private String ccode;
    private Long id;
    private Map<String, String> data;
    private Long fixStartTime;
    private Long fixEndTime;

    static {
        ReportUtil.by(-405996479);
        ReportUtil.by(1028243835);
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public Long getFixStartTime() {
        return fixStartTime;
    }

    public void setFixStartTime(Long fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

    public Long getFixEndTime() {
        return fixEndTime;
    }

    public void setFixEndTime(Long fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-blank ccode on both sides. Two records with ccode "a" are equal,
        // while records whose ccode is null or only spaces never compare equal.
        if (obj == null || !(obj instanceof GroupFixInfo) || StringUtil.isBlank(this.ccode)) {
            return false;
        }
        GroupFixInfo groupFixInfo = (GroupFixInfo) obj;
        if (StringUtil.isBlank(groupFixInfo.getCcode())) {
            return false;
        }
        if (groupFixInfo.getCcode().equals(this.ccode)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null ccode hashes to 0. Equal ccodes give equal hashes, which keeps this consistent
        // with equals.
        return ccode == null ? 0 : ccode.hashCode();
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
