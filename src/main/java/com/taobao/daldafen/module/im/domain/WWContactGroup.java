/*
 * Contact group that adds a user list and group id and type constants to WWGroupEntity. copy
 * produces a separate group whose list and users are new objects, each user duplicated through
 * WWUser.copy, so edits to them do not reach the source group.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WWContactGroup extends WWGroupEntity implements Serializable{

    private static final long serialVersionUID = 8484331700256291617L;
    //默认/未分组
    public static final long WW_GROUP_ID_DEFAULT=0;
    /**
     * Group ids and group types are separate constant sets: ids 0 and 9999999, versus types 0,
     * 9997, 9998 and 9999.
     */
    public static final long WW_GROUP_ID_BLACK=9999999;

    public static final int WW_GROUP_PARENT_ID=-1;
    
	public static final int TYPE_NORMAL=0;
	public static final int TYPE_BLACK=9999;
	public static final int TYPE_UNGROUP=9998;
	public static final int TYPE_MY_DEVICE=9997;

    private List<WWUser> userList;

    public void setUserList(List<WWUser> userList) {
        this.userList = userList;
    }

    public WWContactGroup copy() {
        WWContactGroup group = new WWContactGroup();
        group.setGroupId(this.getGroupId());
        group.setGroupName(getGroupName());
        group.setGroupType(getGroupType());
        group.setId(getId());
        group.setParentGroupId(getParentGroupId());
        group.setUserId(getUserId());
        group.setLongNick(getLongNick());
        List<WWUser> users = new ArrayList<WWUser>();
        // A null user list becomes an empty list in the copy, so a copied group never holds a null
        // list.
        if (this.userList != null) {
            for (WWUser user : this.userList) {
                users.add(user.copy());
            }
        }
        group.setUserList(users);
        return group;
    }
}
