/*
 * Sub-account group that adds its own id, name, member list and member count to the stored group
 * row. The count is kept in step with the list whenever the list is replaced, or added to, through
 * this class.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 子账号分组
 */
public class WWSubuserGroup extends SubuserGroupEntity implements Serializable {
    private static final long serialVersionUID = 8484331700256291617L;

    /**
     * 分组id
     */
    private long groupId;

    /**
     * 分组名称
     */
    private String groupName;

    /**
     * 分组中用户总计
     */
    private UserCount userCount;

    /**
     * 分组中用户列表
     */
    private List<Subuser> subuserList;

    static {
        ReportUtil.by(-669332914);
        ReportUtil.by(1028243835);
    }

    /**
     * Both constructors create an empty list and a UserCount; setSubuserList and addSubuser expect
     * userCount to be non-null.
     */
    public WWSubuserGroup() {
        userCount = new UserCount();
        subuserList = new ArrayList<Subuser>();
    }

    public WWSubuserGroup(long groupId, String groupName) {
        userCount = new UserCount();
        subuserList = new ArrayList<Subuser>();
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public UserCount getUserCount() {
        return userCount;
    }

    public void setUserCount(UserCount userCount) {
        this.userCount = userCount;
    }

    public List<Subuser> getSubuserList() {
        return subuserList;
    }

    public void setSubuserList(List<Subuser> subuserList) {
        this.subuserList = subuserList;
        // A null list sets the total to 0.
        this.userCount.setTotalCount(subuserList != null ? subuserList.size() : 0L);
    }

    public void addSubuser(Subuser item) {
        // When the list is null the item is dropped and the total is reset to 0; changes made
        // directly on the list returned by getSubuserList do not update the total.
        if (this.subuserList != null) {
            this.subuserList.add(item);
            this.userCount.setTotalCount(this.subuserList.size());
        } else {
            this.userCount.setTotalCount(0L);
        }
    }
}
