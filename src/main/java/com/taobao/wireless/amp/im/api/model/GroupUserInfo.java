/*
 * Holds one user's membership in a group: the user id and identity, names and nicknames, reminder
 * settings, membership and blacklist flags, the group ccode and type, app key, device id, how the
 * user checked in, the inviter and a biz id. It is a Serializable bean whose only behavior is two
 * field defaults and a JSON toString.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.CheckInGroupType;

import java.io.Serializable;

public class GroupUserInfo implements Serializable {

    /**
     * Fixed, so serialized instances still deserialize after fields are added, as long as this
     * value is left unchanged.
     */
    private static final long serialVersionUID = 349232056625410874L;
    private Long userId;
    private String identity;
    private String groupUserName;
    private String groupUserNick;// 用户群昵称
    private String remindType;// 群消息提醒类型
    /**
     * This Boolean wrapper and the ones below allow null, which stays distinct from false when a
     * caller has not set the value.
     */
    private Boolean isRemind;// message收取类型
    /**
     * Defaults to true, so a newly built instance counts as a member until it is set otherwise.
     */
    private Boolean isInGroup = true;// 是否群成员
    private String nick;
    private String headUrl;
    private String ccode;
    /**
     * A free-form string, not checked against any enum in this class.
     */
    private String groupType;// 用户所属群的类型，自定义字符串
    private Boolean isBlack;
    private Long modifyTime;

    private String appkey;

    private String deviceId;

    /**
     * Defaults to the inviteFriend code from CheckInGroupType. A caller recording a different
     * check-in type must overwrite it.
     */
    private String checkInType = CheckInGroupType.inviteFriend.code();
    private Long invitorId;

    private Long bizId;

    static {
        ReportUtil.by(449280251);
        ReportUtil.by(1028243835);
    }

    public Long getBizId() {
        return bizId;
    }

    public void setBizId(Long bizId) {
        this.bizId = bizId;
    }

    public Boolean getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public Long getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(Long invitorId) {
        this.invitorId = invitorId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGroupUserNick() {
        return groupUserNick;
    }

    public void setGroupUserNick(String groupUserNick) {
        this.groupUserNick = groupUserNick;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGroupUserName() {
        return groupUserName;
    }

    public void setGroupUserName(String groupUserName) {
        this.groupUserName = groupUserName;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public Boolean getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(Boolean isRemind) {
        this.isRemind = isRemind;
    }

    public Boolean getIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(Boolean isInGroup) {
        this.isInGroup = isInGroup;
    }

    @Override
    public String toString() {
        // fastjson builds the text from the getters. A new instance therefore prints at least the
        // defaulted isInGroup and checkInType, while other properties appear once they are set.
        return JSON.toJSONString(this);
    }
}
