/*
 * Sub-account model that extends the stored entity with an online status and an avatar URL, which
 * the entity itself does not carry.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.OnlineStatusHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Subuser extends SubuserEntity {
    private static final long serialVersionUID = 8113299576267825051L;
    private int onlineStatus = 0;
    private String avatarUrl;

    static {
        ReportUtil.by(594541329);
    }

    public Subuser() {
        super();
    }

    /**
     * Copies the seven entity fields through setters; onlineStatus stays 0 and avatarUrl null.
     */
    public Subuser(SubuserEntity subuserEntity) {
        setId(subuserEntity.getId());
        setUserId(subuserEntity.getUserId());
        setStatus(subuserEntity.getStatus());
        setNick(subuserEntity.getNick());
        setSellerId(subuserEntity.getSellerId());
        setSellerNick(subuserEntity.getSellerNick());
        setSubId(subuserEntity.getSubId());
    }

    public Subuser(Subuser subuser) {
        // The cast selects the entity constructor instead of this one, which would call itself;
        // the two extra fields are then copied.
        this((SubuserEntity) subuser);
        onlineStatus = subuser.getOnlineStatus();
        avatarUrl = subuser.getAvatarUrl();
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Whether a status code counts as online is decided by OnlineStatusHelper.
     */
    public boolean isOnline() {
        return OnlineStatusHelper.isOnline(getOnlineStatus());
    }
}
