/*
 * Data for one group member: user id, nicknames, avatar and role, with the role starting as guest
 * until assigned.
 */
package com.taobao.msg.common.customize.model;

public class GroupUserModel extends BaseIMModel {
    private static final long serialVersionUID = 1L;
    public long userId;         //用户id

    public String nick;         //用户昵称（尽量传完整昵称）

    public String groupUserName;//群名称

    public String groupUserNick;//群别名

    public String headUrl;      //头像url

    public GroupUserIdentity identity = GroupUserIdentity.guest;    //角色{@link GroupUserIdentity}
    public long modifyTime;
}
