/*
 * Holds the create-group reply fields: a list of user ids, a ccode and a dynamic name, each with a
 * plain getter and setter. Its static block makes one ReportUtil.by call shared with the request
 * classes.
 */
package com.taobao.tao.amp.remote.mtop.group.creategroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupCreateGroupResponseData implements IMTOPDataObject {
    /**
     * The setter stores the list reference as given and the getter returns that same reference, so
     * changes made through either are visible to the other. It is null until set.
     */
    private List<Long> userIdList;
    private String ccode;
    private String dynamicName;

    static {
        ReportUtil.by(1052198876);
        ReportUtil.by(-350052935);
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getDynamicName() {
        return dynamicName;
    }

    public void setDynamicName(String dynamicName) {
        this.dynamicName = dynamicName;
    }




}
