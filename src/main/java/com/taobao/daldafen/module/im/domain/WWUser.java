/*
 * Contact user that adds unread-count and online-status fields to WWUserEntity. Identity is the
 * pair of contact long nick and long nick, compared ignoring case. It also provides a
 * field-by-field copy and bit tests on the isFriend value. equals and hashCode both ignore letter
 * case, so users differing only in case hash alike and can match in sets and maps.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.Serializable;

public class WWUser extends WWUserEntity implements Serializable{

    private static final long serialVersionUID = -8628614503011176012L;

    public static final String TABLE_NAME = "WW_USER";
    /**
     * These flags are tested as bits with &, so a value of 3 means both friend and blacklisted.
     */
    public static final int FLAG_IS_FRIEND_NO=0;
    public static final int FLAG_IS_FRIEND_YES=1;
    public static final int FLAG_IS_FRIEND_BLACK=2;
    /**
     * Not carried over by copy(), so a copied user starts with 0 unread messages.
     */
    private int noReadMsgCount;
    private int onlineStatus;


    public int getNoReadMsgCount() {
        return noReadMsgCount;
    }

    public void setNoReadMsgCount(int newValue) {
        noReadMsgCount = newValue;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public String toString() {
        return "WWUser{" +
                "noReadMsgCount=" + noReadMsgCount +
                ", onlineStatus=" + onlineStatus +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Any non-WWUser, including null, is unequal. Otherwise both the contact long nick and the
        // long nick must match under StringUtils.equalsIgnoreCase.
        boolean rs = o instanceof WWUser;
        if (!rs) {
            return false;
        } else {
            final WWUser other = (WWUser)o;
            rs = StringUtils.equalsIgnoreCase(other.getContactLongNick(),this.getContactLongNick());
            rs = rs && StringUtils.equalsIgnoreCase(this.getLongNick(),other.getLongNick());
            return rs;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two per-field hashes with the usual 31 multiplier: contact long nick "A"
        // with a null long nick gives 31 * 97 + 0 = 3007, the same as for "a".
        return 31 * caseInsensitiveHash(getContactLongNick()) + caseInsensitiveHash(getLongNick());
    }

    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Each char goes through upper case and then lower case before hashing, so strings
            // differing only in letter case, such as "Ab" and "aB", get the same hash; a null
            // string hashes to 0.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public WWUser copy() {
        // Copies the base id, long nick and all profile fields listed here plus onlineStatus, but
        // not noReadMsgCount, which stays 0.
        WWUser newUser = new WWUser();
        newUser.setId(getId());
        newUser.setUserId(getUserId());
        newUser.setContactType(getContactType());
        newUser.setContactNick(getContactNick());
        newUser.setContactLongNick(getContactLongNick());
        newUser.setShowNick(getShowNick());
        newUser.setAvatar(getAvatar());
        newUser.setSelfDesc(getSelfDesc());
        newUser.setFullName(getFullName());
        newUser.setShortName(getShortName());
        newUser.setIsFriend(getIsFriend());
        newUser.setGroupId(getGroupId());
        newUser.setGender(getGender());
        newUser.setMarriage(getMarriage());
        newUser.setCollege(getCollege());
        newUser.setEmail(getEmail());
        newUser.setCompany(getCompany());
        newUser.setProvince(getProvince());
        newUser.setCity(getCity());
        newUser.setMd5Phone(getMd5Phone());
        newUser.setShopName(getShopName());
        newUser.setShopUrl(getShopUrl());
        newUser.setShopCreateTime(getShopCreateTime());
        newUser.setTbVipInfo(getTbVipInfo());
        newUser.setSellerRank(getSellerRank());
        newUser.setSellerRankPic(getSellerRankPic());
        newUser.setSellerPraise(getSellerPraise());
        newUser.setBuyerRank(getBuyerRank());
        newUser.setBuyerRankPic(getBuyerRankPic());
        newUser.setBuyerLevel(getBuyerLevel());
        newUser.setLastUpdateProfileTime(getLastUpdateProfileTime());
        newUser.setContactUserId(getContactUserId());
        newUser.setContactUserType(getContactUserType());
        newUser.setBuyerPraise(getBuyerPraise());
        newUser.setState(getState());
        newUser.setCountry(getCountry());
        newUser.setDistrict(getDistrict());
        newUser.setCreated(getCreated());
        newUser.setLongNick(getLongNick());
        newUser.setOnlineStatus(getOnlineStatus());
        return newUser;
    }


    public static boolean isFriend(int isFriend){
    	// 0 sets neither bit; otherwise the friend bit 1 decides, so 1 and 3 are friends while 2
    	// is not.
    	if(isFriend==FLAG_IS_FRIEND_NO){
    		return false;
    	}
    	if((isFriend & FLAG_IS_FRIEND_YES) == FLAG_IS_FRIEND_YES){
    		return true;
    	}
    	return false;
    }
    
    public static boolean isInBlackList(int isFriend){
    	// Tests bit 2 the same way: 2 and 3 are blacklisted, while 1 is not.
    	if(isFriend==FLAG_IS_FRIEND_NO){
    		return false;
    	}
    	if((isFriend & FLAG_IS_FRIEND_BLACK) == FLAG_IS_FRIEND_BLACK){
    		return true;
    	}
    	return false;
    }


}
