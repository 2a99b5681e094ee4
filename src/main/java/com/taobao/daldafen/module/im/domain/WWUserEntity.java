/*
 * Plain serializable bean for one stored contact record, with no persistence annotations and no
 * logic beyond toString. Every getter returns its field and every setter replaces it, with no
 * validation, defaults or copying. The fields fall into groups: the owning account (userId,
 * longNick), the contact's identity and display names, its relation to the account (isFriend,
 * groupId), personal and location details, and shop and rating data. All fields are object types,
 * so any of them may be null, and an unset numeric field is null rather than 0.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * The stored profile of an IM contact of an account (longNick): who the contact is, how it is
 * shown, its relation to the account (isFriend flags, group) and its shop and rating details.
 */
public class WWUserEntity implements Serializable {
    /**
     * Fixed, so the serialization version check does not depend on the class's computed member
     * layout.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * userId and longNick identify the account the record is stored under, while contactUserId and
     * contactLongNick further down identify the contact. The two pairs are separate fields, and
     * nothing here keeps them consistent.
     */
    private Long userId;
    private String longNick;
    private Integer contactType;
    private String contactNick;
    private String contactLongNick;
    /**
     * showNick is its own stored field, not derived from contactNick, fullName or shortName, so a
     * change to those does not update it.
     */
    private String showNick;
    private String avatar;
    private String selfDesc;
    private String fullName;
    private String shortName;
    /**
     * A numeric flag rather than a Boolean. The class gives no meaning to its values, and null
     * means it was never set.
     */
    private Integer isFriend;
    private Long groupId;
    private Integer gender;
    private Integer marriage;
    private String college;
    private String email;
    private String company;
    private String province;
    private String city;
    private String md5Phone;
    /**
     * The shop and rating fields hold values as set. sellerRank and buyerRank are Integers with
     * separate picture fields, and the praise fields are Strings, so no arithmetic is done on them
     * here.
     */
    private String shopName;
    private String shopUrl;
    /**
     * shopCreateTime, lastUpdateProfileTime and created are Long time values whose unit this class
     * does not fix. Each is null when never set.
     */
    private Long shopCreateTime;
    private String tbVipInfo;
    private Integer sellerRank;
    private String sellerRankPic;
    private String sellerPraise;
    private Integer buyerRank;
    private String buyerRankPic;
    private Integer buyerLevel;
    private String buyerPraise;
    private Long lastUpdateProfileTime;
    private Long contactUserId;
    private Integer contactUserType;
    /**
     * state, country and district sit beside province and city as independent Strings, and nothing
     * here ties one set to the other.
     */
    private String state;
    private String country;
    private String district;
    private Long created;

    /**
     * The accessors below are pass-throughs. Unboxing a getter result such as getId() into an int
     * throws NullPointerException when the field is null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLongNick() {
        return longNick;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public Integer getContactType() {
        return contactType;
    }

    public void setContactType(Integer contactType) {
        this.contactType = contactType;
    }

    public String getContactNick() {
        return contactNick;
    }

    public void setContactNick(String contactNick) {
        this.contactNick = contactNick;
    }

    public String getContactLongNick() {
        return contactLongNick;
    }

    public void setContactLongNick(String contactLongNick) {
        this.contactLongNick = contactLongNick;
    }

    public String getShowNick() {
        return showNick;
    }

    public void setShowNick(String showNick) {
        this.showNick = showNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSelfDesc() {
        return selfDesc;
    }

    public void setSelfDesc(String selfDesc) {
        this.selfDesc = selfDesc;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMd5Phone() {
        return md5Phone;
    }

    public void setMd5Phone(String md5Phone) {
        this.md5Phone = md5Phone;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public Long getShopCreateTime() {
        return shopCreateTime;
    }

    public void setShopCreateTime(Long shopCreateTime) {
        this.shopCreateTime = shopCreateTime;
    }

    public String getTbVipInfo() {
        return tbVipInfo;
    }

    public void setTbVipInfo(String tbVipInfo) {
        this.tbVipInfo = tbVipInfo;
    }

    public Integer getSellerRank() {
        return sellerRank;
    }

    public void setSellerRank(Integer sellerRank) {
        this.sellerRank = sellerRank;
    }

    public String getSellerRankPic() {
        return sellerRankPic;
    }

    public void setSellerRankPic(String sellerRankPic) {
        this.sellerRankPic = sellerRankPic;
    }

    public String getSellerPraise() {
        return sellerPraise;
    }

    public void setSellerPraise(String sellerPraise) {
        this.sellerPraise = sellerPraise;
    }

    public Integer getBuyerRank() {
        return buyerRank;
    }

    public void setBuyerRank(Integer buyerRank) {
        this.buyerRank = buyerRank;
    }

    public String getBuyerRankPic() {
        return buyerRankPic;
    }

    public void setBuyerRankPic(String buyerRankPic) {
        this.buyerRankPic = buyerRankPic;
    }

    public Integer getBuyerLevel() {
        return buyerLevel;
    }

    public void setBuyerLevel(Integer buyerLevel) {
        this.buyerLevel = buyerLevel;
    }

    public String getBuyerPraise() {
        return buyerPraise;
    }

    public void setBuyerPraise(String buyerPraise) {
        this.buyerPraise = buyerPraise;
    }

    public Long getLastUpdateProfileTime() {
        return lastUpdateProfileTime;
    }

    public void setLastUpdateProfileTime(Long lastUpdateProfileTime) {
        this.lastUpdateProfileTime = lastUpdateProfileTime;
    }

    public Long getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(Long contactUserId) {
        this.contactUserId = contactUserId;
    }

    public Integer getContactUserType() {
        return contactUserType;
    }

    public void setContactUserType(Integer contactUserType) {
        this.contactUserType = contactUserType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    /**
     * Shows only the account and contact nicks, so a logged record names the pair without printing
     * email, md5Phone or any other profile field. A null nick prints as "null".
     */
    @Override
    public String toString() {
        return "WWUserEntity{longNick=" + longNick + ", contactLongNick=" + contactLongNick + "}";
    }
}
