/*
 * Describes the SHOP table for the annotation-based ORM. Each annotated field maps to one column,
 * and the Columns interface holds column names for building queries. Instances are plain
 * serializable holders of a shop's ids, nick, level, seller flag, rating scores with their gaps,
 * type and modification time. Shop subclasses this class to add derived values, and ShopInfoGetter
 * stamps lastModifyTime to decide whether a cached shop is still fresh.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The annotation reads the table name from TABLE_NAME, so queries and the mapping share one
 * constant.
 */
@Table(ShopEntity.TABLE_NAME)
public class ShopEntity implements Serializable {
    public static final String TABLE_NAME = "SHOP";
    /**
     * A fixed serialization id keeps serialized instances readable across builds, as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 821423102274558976L;

    /**
     * Column name constants for queries. The nick column NICK has no entry here, and the id column
     * is declared in lower case as _id rather than through _ID.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String SHOP_NAME = "SHOP_NAME";
        String AVATAR = "AVATAR";
        String LEVEL = "LEVEL";
        String IS_TMALL_SELLER = "IS_TMALL_SELLER";
        String DELIVERY_GAP = "DELIVERY_GAP";
        String DELIVERY_SCORE = "DELIVERY_SCORE";
        String SERVICE_SCORE = "SERVICE_SCORE";
        String SERVICE_GAP = "SERVICE_GAP";
        String MERCH_DESCRIBE_SCORE = "MERCH_DESCRIBE_SCORE";
        String MERCH_DESCRIBE_GAP = "MERCH_DESCRIBE_GAP";
        String LAST_MODIFY_TIME = "LAST_MODIFY_TIME";
        String SHOP_TYPE = "SHOP_TYPE";
        String LONG_NICK = "LONG_NICK";
        String SHOP_ID = "SHOP_ID";
        String SUB_TYPE = "SUB_TYPE";
    }

    static {
        ReportUtil.by(709577413);
        ReportUtil.by(1028243835);
    }

    /**
     * The only field marked as a primary key. Its column name is written as a literal rather than
     * taken from Columns.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    /**
     * Numeric user id. ShopInfoGetter passes the account's user id when requesting shop info.
     */
    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    /**
     * Login nick. ShopInfoGetter overwrites it with the account nick for accounts whose site id is
     * not 0, then uses it to look up the display name.
     */
    @Column(value = "NICK", primaryKey = false, unique = false)
    private String nick;

    @Column(value = Columns.SHOP_NAME, primaryKey = false, unique = false)
    private String shopName;

    @Column(value = Columns.AVATAR, primaryKey = false, unique = false)
    private String avatar;

    /**
     * Credit level. Shop turns it into a ShopCredit, where values below 4 produce no badge.
     */
    @Column(value = Columns.LEVEL, primaryKey = false, unique = false)
    private Integer level;

    /**
     * Seller flag, stored as a nullable Integer rather than a boolean.
     */
    @Column(value = Columns.IS_TMALL_SELLER, primaryKey = false, unique = false)
    private Integer isTmallSeller;

    @Column(value = Columns.MERCH_DESCRIBE_SCORE, primaryKey = false, unique = false)
    private Double merchDescribeScore;// 宝贝与描述计划

    /**
     * Paired with merchDescribeScore. The three score and gap pairs are nullable Doubles and stay
     * null when never set.
     */
    @Column(value = Columns.MERCH_DESCRIBE_GAP, primaryKey = false, unique = false)
    private Double merchDescribeGap;

    @Column(value = Columns.SERVICE_SCORE, primaryKey = false, unique = false)
    private Double serviceScore;// 服务态度

    @Column(value = Columns.SERVICE_GAP, primaryKey = false, unique = false)
    private Double serviceGap;

    // 物流服务
    @Column(value = Columns.DELIVERY_SCORE, primaryKey = false, unique = false)
    private Double deliveryScore;

    @Column(value = Columns.DELIVERY_GAP, primaryKey = false, unique = false)
    private Double deliveryGap;

    /**
     * Epoch milliseconds set when a shop is fetched. ShopInfoGetter drops cached shops whose stamp
     * is more than one hour old and keeps those where it is null.
     */
    @Column(value = Columns.LAST_MODIFY_TIME, primaryKey = false, unique = false)
    private Long lastModifyTime;

    /**
     * Nullable here; Shop overrides getShopType to report null as 0.
     */
    @Column(value = Columns.SHOP_TYPE, primaryKey = false, unique = false)
    private Integer shopType;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.SHOP_ID, primaryKey = false, unique = false)
    private Long shopId;
    
    
    @Column(value = Columns.SUB_TYPE, primaryKey = false, unique = false)
    private Integer subType;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns null when no level was stored; in that case Shop builds no credit.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getIsTmallSeller() {
        return isTmallSeller;
    }

    public void setIsTmallSeller(Integer isTmallSeller) {
        this.isTmallSeller = isTmallSeller;
    }

    public Double getMerchDescribeScore() {
        return merchDescribeScore;
    }

    public void setMerchDescribeScore(Double merchDescribeScore) {
        this.merchDescribeScore = merchDescribeScore;
    }

    public Double getMerchDescribeGap() {
        return merchDescribeGap;
    }

    public void setMerchDescribeGap(Double merchDescribeGap) {
        this.merchDescribeGap = merchDescribeGap;
    }

    public Double getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(Double serviceScore) {
        this.serviceScore = serviceScore;
    }

    public Double getServiceGap() {
        return serviceGap;
    }

    public void setServiceGap(Double serviceGap) {
        this.serviceGap = serviceGap;
    }

    public Double getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(Double deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public Double getDeliveryGap() {
        return deliveryGap;
    }

    public void setDeliveryGap(Double deliveryGap) {
        this.deliveryGap = deliveryGap;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Returns the raw value, which may be null; Shop's override returns 0 instead.
     */
    public Integer getShopType() {
        return shopType;
    }

    public void setShopType(Integer shopType) {
        this.shopType = shopType;
    }

    public String getLongNick() {
        return longNick;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }
    
    
}
