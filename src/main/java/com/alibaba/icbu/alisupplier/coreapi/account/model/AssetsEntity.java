/*
 * Maps one row of the assets table to fields through steelorm annotations, with each column name
 * taken from the nested Columns interface. All fields are boxed, so unset columns read as null.
 * Only accessors are here. EmployeeAsset adds identity by accountId, a derived long nick and named
 * codes for shop type and reception.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 账号Assets基础对象
 *
 */
@Table(AssetsEntity.TABLE_NAME)
public class AssetsEntity implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5498820036797232677L;

    public static final String TABLE_NAME = "ASSETS";

    /**
     * The only column flagged unique. EmployeeAsset uses it as userId, as its equality and hash
     * key, and as the behalf parameter.
     */
    @Column(primaryKey = false, value = Columns.ACCOUNT_ID, unique = true)
    private Long accountId;
    /**
     * EmployeeAsset defines 1 as needing assignment and 0 as the default.
     */
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_NEED_RECEPTION)
    private Integer accountNeedReception;
    /**
     * Joined after loginWwsite, or after a fixed prefix, to form EmployeeAsset's long nick.
     */
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_NICK)
    private String accountNick;
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_STATUS)
    private String accountStatus;
    @Column(primaryKey = false, unique = false, value = Columns.APPLY_POST_CODE)
    private String applyPostCode;
    @Column(primaryKey = false, unique = false, value = Columns.APPLY_POST_ID)
    private Integer applyPostId;
    @Column(primaryKey = false, unique = false, value = Columns.APPLY_POST_NAME)
    private String applyPostName;
    @Column(primaryKey = false, unique = false, value = Columns.ASSETS_ID)
    private Long assetsId;
    @Column(primaryKey = false, unique = false, value = Columns.ASSETS_NAME)
    private String assetsName;
    @Column(primaryKey = false, unique = false, value = Columns.EMPLOYEE_ID)
    private Long employeeId;
    /**
     * Row primary key. Its column name is written inline rather than taken from Columns.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;
    /**
     * When not blank, this becomes the prefix of EmployeeAsset's long nick.
     */
    @Column(primaryKey = false, unique = false, value = Columns.LOGIN_WWSITE)
    private String loginWwsite;
    @Column(primaryKey = false, unique = false, value = Columns.OPEN_ACCOUNT_LONG_NICK)
    private String openAccountLongNick;
    @Column(primaryKey = false, unique = false, value = Columns.OPEN_ACCOUNT_USER_ID)
    private Long openAccountUserId;
    @Column(primaryKey = false, unique = false, value = Columns.POST_CODE)
    private String postCode;
    @Column(primaryKey = false, unique = false, value = Columns.POST_ID)
    private Integer postId;
    @Column(primaryKey = false, unique = false, value = Columns.POST_NAME)
    private String postName;
    /**
     * Shop id, logo, type and name are the four fields that EmployeeAsset.copyCacheInfo copies
     * between assets.
     */
    @Column(primaryKey = false, unique = false, value = Columns.SHOP_ID)
    private Long shopId;
    @Column(primaryKey = false, unique = false, value = Columns.SHOP_LOGO)
    private String shopLogo;
    @Column(primaryKey = false, unique = false, value = Columns.SHOP_NAME)
    private String shopName;
    /**
     * EmployeeAsset defines 1, 2 and 3 as named shop type codes.
     */
    @Column(primaryKey = false, unique = false, value = Columns.SHOP_TYPE)
    private Integer shopType;

    /**
     * EmployeeAsset's equals, hashCode, getUserId and genBehalfParams all read this value.
     */
    public Long getAccountId() {
        return accountId;
    }

    public Integer getAccountNeedReception() {
        return accountNeedReception;
    }

    public String getAccountNick() {
        return accountNick;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getApplyPostCode() {
        return applyPostCode;
    }

    public Integer getApplyPostId() {
        return applyPostId;
    }

    public String getApplyPostName() {
        return applyPostName;
    }

    public Long getAssetsId() {
        return assetsId;
    }

    public String getAssetsName() {
        return assetsName;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public Integer getId() {
        return id;
    }

    /**
     * EmployeeAsset's getLongNick tests this value for blankness before using it as a prefix.
     */
    public String getLoginWwsite() {
        return loginWwsite;
    }

    public String getOpenAccountLongNick() {
        return openAccountLongNick;
    }

    public Long getOpenAccountUserId() {
        return openAccountUserId;
    }

    public String getPostCode() {
        return postCode;
    }

    public Integer getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public Long getShopId() {
        return shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public Integer getShopType() {
        return shopType;
    }

    /**
     * Changing accountId on an EmployeeAsset already held in a hash set or map changes its hash
     * and its equality.
     */
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setAccountNeedReception(Integer accountNeedReception) {
        this.accountNeedReception = accountNeedReception;
    }

    /**
     * An EmployeeAsset caches its long nick on first read, so a later nick change here does not
     * show in it.
     */
    public void setAccountNick(String accountNick) {
        this.accountNick = accountNick;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setApplyPostCode(String applyPostCode) {
        this.applyPostCode = applyPostCode;
    }

    public void setApplyPostId(Integer applyPostId) {
        this.applyPostId = applyPostId;
    }

    public void setApplyPostName(String applyPostName) {
        this.applyPostName = applyPostName;
    }

    public void setAssetsId(Long assetsId) {
        this.assetsId = assetsId;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Like the nick, a change here after EmployeeAsset has cached its long nick does not update
     * that value.
     */
    public void setLoginWwsite(String loginWwsite) {
        this.loginWwsite = loginWwsite;
    }

    public void setOpenAccountLongNick(String openAccountLongNick) {
        this.openAccountLongNick = openAccountLongNick;
    }

    public void setOpenAccountUserId(Long openAccountUserId) {
        this.openAccountUserId = openAccountUserId;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopType(Integer shopType) {
        this.shopType = shopType;
    }

    /**
     * Column-name constants, each equal to its own identifier and read by the field annotations.
     */
    public interface Columns {

        public static final String ACCOUNT_ID = "ACCOUNT_ID";
        public static final String ACCOUNT_NEED_RECEPTION = "ACCOUNT_NEED_RECEPTION";
        public static final String ACCOUNT_NICK = "ACCOUNT_NICK";
        public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
        public static final String APPLY_POST_CODE = "APPLY_POST_CODE";
        public static final String APPLY_POST_ID = "APPLY_POST_ID";
        public static final String APPLY_POST_NAME = "APPLY_POST_NAME";
        public static final String ASSETS_ID = "ASSETS_ID";
        public static final String ASSETS_NAME = "ASSETS_NAME";
        public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
        public static final String LOGIN_WWSITE = "LOGIN_WWSITE";
        public static final String OPEN_ACCOUNT_LONG_NICK = "OPEN_ACCOUNT_LONG_NICK";
        public static final String OPEN_ACCOUNT_USER_ID = "OPEN_ACCOUNT_USER_ID";
        public static final String POST_CODE = "POST_CODE";
        public static final String POST_ID = "POST_ID";
        public static final String POST_NAME = "POST_NAME";
        public static final String SHOP_ID = "SHOP_ID";
        public static final String SHOP_LOGO = "SHOP_LOGO";
        public static final String SHOP_NAME = "SHOP_NAME";
        public static final String SHOP_TYPE = "SHOP_TYPE";
        /**
         * The id field's annotation does not use this constant; it names its column inline.
         */
        public static final String _ID = "_ID";
    }
}
