package com.taobao.wireless.amp.im.api.model;

import java.util.List;

/**
 * Pushed when the members of a group changed: the group (ccode), the kind of change (updateType, a
 * GroupUserUpdateType code), the members concerned, who made the change and when. content, when
 * given, is the text of the system message shown in the group.
 */
public class AMPNotifyGroupUserUpdate implements BaseNotify {
    private String ccode;
    private String content;
    private String groupHeadPic;
    private Long operatorUserId;
    private Long ownerUserId;
    private Long time;
    private String updateType;
    private List<Long> userIdList;

    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getGroupHeadPic() { return groupHeadPic; }
    public void setGroupHeadPic(String groupHeadPic) { this.groupHeadPic = groupHeadPic; }
    public Long getOperatorUserId() { return operatorUserId; }
    public void setOperatorUserId(Long operatorUserId) { this.operatorUserId = operatorUserId; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public String getUpdateType() { return updateType; }
    public void setUpdateType(String updateType) { this.updateType = updateType; }
    public List<Long> getUserIdList() { return userIdList; }
    public void setUserIdList(List<Long> userIdList) { this.userIdList = userIdList; }
}
