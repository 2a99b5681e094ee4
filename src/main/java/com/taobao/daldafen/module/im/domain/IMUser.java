/*
 * Wraps a chat contact for display. Every contact getter reads the wrapped IWxContact when one is
 * set, and otherwise falls back to the raw userLid or a fixed default, so the object works with or
 * without a contact attached. The identity, rank, praise and VIP fields are plain public data
 * filled in elsewhere. getUserIdentity and getTBVipDrawable turn two of them into display-ready
 * values.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

public class IMUser {

    public IWxContact wxContact;
    //如果wxContact为空，使用这个字段
    public String userLid;

    public IGroup group;

    public Integer userIdentity;//用户身份

    public Integer buyerLevel;

    /**
     * 买家等级图片
     */
    public String buyerRankPic;

    public String buyerPraise;

    public Integer sellerRank;

    public String sellerRankPic;

    public String sellerPraise;

    public Integer buyerRank;

    public String tbVipInfo;//淘宝等级

    /**
     * Only userLid is set here; wxContact stays null until assigned, so until then every contact
     * getter takes its fallback branch.
     */
    public IMUser(String userLid) {
        this.userLid = userLid;
    }

    public String getShowName() {
        if(wxContact != null) {
            return wxContact.getShowName();
        }
        // The name, user name and user id getters all fall back to the same
        // AccountUtils.getShortUserID form of userLid, so without a contact all three return the
        // same string.
        return AccountUtils.getShortUserID(userLid);
    }

    public boolean isBlocked() {
        if(wxContact != null) {
            return wxContact.isBlocked();
        }
        // Without a contact the other getters return fixed defaults: not blocked, type 0, group id
        // 0, and null for avatar and signatures.
        return false;
    }

    public int getType() {
        if(wxContact != null) {
            return wxContact.getType();
        }
        return 0;
    }

    public long getGroupId() {
        if(wxContact != null) {
            return wxContact.getGroupId();
        }
        return 0;
    }

    public String getAvatarPath() {
        if(wxContact != null) {
            return wxContact.getAvatarPath();
        }
        return null;
    }

    public String getUserName() {
        if(wxContact != null) {
            return wxContact.getUserName();
        }
        return AccountUtils.getShortUserID(userLid);
    }

    public String getUserId() {
        if(wxContact != null) {
            return wxContact.getUserId();
        }
        return AccountUtils.getShortUserID(userLid);
    }

    public String getSignatures() {
        if(wxContact != null) {
            return wxContact.getSignatures();
        }
        return null;
    }

    public int getUserIdentity() {
        // A null identity unboxes to 0 instead of throwing NullPointerException.
        return userIdentity != null ? userIdentity : 0;
    }

    public IWxContact getWxContact() {
        return wxContact;
    }

    /**
     * 返回淘宝等级的图片
     *
     * @return 图片资源id，无法识别时为-1
     */
    public int getTBVipDrawable() {
        if (tbVipInfo == null) {
            return -1;
        }
        // Matches "vip0" through "vip6" ignoring case, so "VIP3" gives R.drawable.tb_v3. Any other
        // text, such as "vip7", keeps -1, which callers must check before using the result as a
        // resource id.
        int drawableId = -1;
        if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip0")) {
            drawableId = R.drawable.tb_v0;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip1")) {
            drawableId = R.drawable.tb_v1;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip2")) {
            drawableId = R.drawable.tb_v2;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip3")) {
            drawableId = R.drawable.tb_v3;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip4")) {
            drawableId = R.drawable.tb_v4;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip5")) {
            drawableId = R.drawable.tb_v5;
        } else if (StringUtils.equalsIgnoreCase(tbVipInfo, "vip6")) {
            drawableId = R.drawable.tb_v6;
        }
        return drawableId;
    }

}
