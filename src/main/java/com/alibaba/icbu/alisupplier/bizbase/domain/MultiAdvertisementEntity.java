/*
 * Keeps every column name in the nested Columns interface, and the @Column annotations use those
 * names, so the mapping and any hand-written queries share one set of names. The accessors are
 * plain except the two date getters, which return a primitive long and turn a missing value into
 * 0.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * An advertisement shown in one area of an account's pages, stored in table MULTI_ADVERTISEMENT.
 * type is the area (see MultiAdvertisement); the ad is shown from startDate to endDate
 * (milliseconds), ordered by sortIndex.
 */
@Table(MultiAdvertisementEntity.TABLE_NAME)
public class MultiAdvertisementEntity implements Serializable {

    public final static String TABLE_NAME = "MULTI_ADVERTISEMENT";

    /**
     * A fixed value keeps the serialized form's id stable when the class is recompiled, so a
     * serialized object from an earlier build reads back as long as the fields match.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SQL column names are case-insensitive, so _ID here and the "_id" literal on the key field
     * name the same column.
     */
    public interface Columns {
        String _ID = "_ID";
        String ADV_ID = "ADV_ID";
        String ACCOUNT_ID = "ACCOUNT_ID";
        String TYPE = "TYPE";
        /**
         * The column is ADV_DESC rather than DESC, because DESC is a reserved SQL word and would
         * need quoting in every statement.
         */
        String DESC = "ADV_DESC";
        String TITLE = "TITLE";
        String IMG_URL = "IMG_URL";
        String IMG_WIDTH = "IMG_WIDTH";
        String IMG_HEIGHT = "IMG_HEIGHT";
        String JUMP_URL = "JUMP_URL";
        String START_DATE = "START_DATE";
        String END_DATE = "END_DATE";
        String SORT_INDEX = "SORT_INDEX";
    }

    /**
     * The only primary key; ADV_ID is a separate value and is not declared unique.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    @Column(primaryKey = false, unique = false, value = Columns.ADV_ID)
    private Integer advId;

    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_ID)
    private String accountId;

    @Column(primaryKey = false, unique = false, value = Columns.TYPE)
    private Integer type;

    @Column(primaryKey = false, unique = false, value = Columns.DESC)
    private String desc;

    @Column(primaryKey = false, unique = false, value = Columns.TITLE)
    private String title;

    @Column(primaryKey = false, unique = false, value = Columns.IMG_URL)
    private String imgUrl;

    /**
     * Stored with the row; nothing here checks them against the image at IMG_URL.
     */
    @Column(primaryKey = false, unique = false, value = Columns.IMG_WIDTH)
    private Integer imgWidth;

    @Column(primaryKey = false, unique = false, value = Columns.IMG_HEIGHT)
    private Integer imgHeight;

    @Column(primaryKey = false, unique = false, value = Columns.JUMP_URL)
    private String jumpUrl;

    /**
     * START_DATE and END_DATE are nullable Longs, while their getters never return null.
     */
    @Column(primaryKey = false, unique = false, value = Columns.START_DATE)
    private Long startDate;

    @Column(primaryKey = false, unique = false, value = Columns.END_DATE)
    private Long endDate;

    @Column(primaryKey = false, unique = false, value = Columns.SORT_INDEX)
    private Integer sortIndex;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAdvId() {
        return advId;
    }

    public void setAdvId(Integer advId) {
        this.advId = advId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(Integer imgWidth) {
        this.imgWidth = imgWidth;
    }

    public Integer getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(Integer imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Unboxing a null Long would throw, so a missing value becomes 0 (the epoch). An unset start
     * therefore compares as long past: for any current time, now ≥ 0 holds.
     */
    public long getStartDate() {
        return startDate == null ? 0L : startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    /**
     * An unset end also becomes 0, so a check such as now ≤ getEndDate() fails for every current
     * time.
     */
    public long getEndDate() {
        return endDate == null ? 0L : endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Unlike the dates, the sort index comes back boxed and can be null, so ordering code has to
     * handle null itself.
     */
    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }
}
