/*
 * Holds one heading of the tribe list: a name, a type string, an id, a size and the ordered list
 * of MergeTribeInfo entries shown beneath it. The list starts empty and non-null.
 * setAddGroupTribeInfo appends to it, while setMergeTribeInfos swaps in the caller's own list, so
 * later appends go into that list.
 */
package com.taobao.daldafen.module.im.ui.contact.bean;

import java.util.ArrayList;
import java.util.List;

public class TribeGroup {
    public final static int MANAGE_GROUP = 1;//管理群
    public final static int ADD_GROUP = 2;

    private String groupName;
    private List<MergeTribeInfo> mMergeTribeInfos = new ArrayList<MergeTribeInfo>();
    private String mGroupType;
    private long mGroupId;
    /**
     * The adapter's header count comes from the entry list's size, not from this field.
     */
    private int size;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<MergeTribeInfo> getMergeTribeInfos() {
        return mMergeTribeInfos;
    }

    public void setMergeTribeInfos(List<MergeTribeInfo> mergeTribeInfos) {
        mMergeTribeInfos = mergeTribeInfos;
    }

    public String getGroupType() {
        return mGroupType;
    }

    public void setGroupType(String groupType) {
        mGroupType = groupType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Appends rather than replaces, so adding the same entry twice lists it twice.
     */
    public void setAddGroupTribeInfo(MergeTribeInfo t){
        mMergeTribeInfos.add(t);
    }
}
