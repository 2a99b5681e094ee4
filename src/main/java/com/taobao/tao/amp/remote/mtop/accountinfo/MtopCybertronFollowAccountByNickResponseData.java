/*
 * Holds one user's profile from the lookup: IDs, nick, display name, avatar, friend state, quiet
 * and count flags, extension text, modify time and linked groups. Most members are plain
 * accessors. The two with logic are getUserId, which fills userId from sUserId when needed, and
 * decrypt. decrypt rewrites nick, displayName and userId in place by passing each one through
 * AmpSdkUtil.decryptWithSecurityGuard with the application from Env. Calling decrypt a second time
 * passes the values it already rewrote through that call again.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.Env;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCybertronFollowAccountByNickResponseData implements Serializable,IMTOPDataObject {
    /**
     * A fixed serial version keeps serialized copies compatible as long as the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String openTarget;
    private Long srcUserId;
    //目标用户的淘宝Id（加密）
    private String sUserId;
    //目标用户的淘宝id
    private Long userId = -1L;
    //目标用户的昵称
    private String nick;
    //目标用户展示名称
    private String displayName;
    private Integer userTag;
    //目标用户头像
    private String headImgUr;
    //好友状态
    private int friend;
    private String phoneNum;
    //是否免打扰
    private Boolean isQuiet;
    /**
     * Defaults to true, while the other Boolean flags, such as isQuiet, start null.
     */
    private Boolean isShowCount = true;
    private Integer userType;
    //扩展字段
    private String ext;
    private long modifyTime = 0;
    private List<String> linkGroup;

    static {
        ReportUtil.by(-261049264);
        ReportUtil.by(-350052935);
        ReportUtil.by(1028243835);
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getsUserId() {
        return sUserId;
    }

    public void setsUserId(String sUserId) {
        this.sUserId = sUserId;
    }

    public Long getUserId() {
        // While userId is 0 or less, each call derives it again from sUserId until a parse
        // succeeds. For example, a processed string "12345" sets userId to 12345, and later calls
        // return that value directly.
        if(userId <= 0) {
            String strUserId = AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), sUserId);
            try {
                // If the processed string is null or not a number, parseLong throws, the stack
                // trace is printed, and the method returns the old value, for example -1.
                userId = Long.parseLong(strUserId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getHeadImgUr() {
        return headImgUr;
    }

    public void setHeadImgUr(String headImgUr) {
        this.headImgUr = headImgUr;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public Boolean getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(Boolean quiet) {
        isQuiet = quiet;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Long getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(Long srcUserId) {
        this.srcUserId = srcUserId;
    }

    public String getOpenTarget() {
        return openTarget;
    }

    public void setOpenTarget(String openTarget) {
        this.openTarget = openTarget;
    }

    public Integer getUserTag() {
        return userTag;
    }

    public void setUserTag(Integer userTag) {
        this.userTag = userTag;
    }

    public Boolean getIsShowCount() {
        return isShowCount;
    }

    public void setIsShowCount(Boolean isShowCount) {
        this.isShowCount = isShowCount;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<String> getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(List<String> linkGroup) {
        this.linkGroup = linkGroup;
    }

    public void decrypt(){
        setNick(AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), getNick()));
        setDisplayName(AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), getDisplayName()));
        String suserId = AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), getsUserId());
        // A null or empty result leaves userId as it was, so getUserId can still try again later.
        if(!TextUtils.isEmpty(suserId)){
            try {
                Long lUserId = Long.parseLong(suserId);
                setUserId(lUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
