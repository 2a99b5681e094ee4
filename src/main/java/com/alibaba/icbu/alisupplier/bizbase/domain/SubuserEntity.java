/*
 * Maps one SUBUSER row onto a serializable bean through the ORM's @Table and @Column annotations,
 * with each field bound to a column name. Its only behaviour is plain getters and setters. Every
 * field is a wrapper or String type, so a column that was never set reads as null, not zero.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * A sub-account of a seller account, stored in table SUBUSER. userId is the account the list was
 * fetched for; subId is the sub-account's own id.
 */
@Table(SubuserEntity.TABLE_NAME)
public class SubuserEntity implements Serializable {

    public final static String TABLE_NAME = "SUBUSER";

    /**
     * Fixed so that serialized instances still read back; changing it makes earlier serialized
     * copies fail to deserialize.
     */
    private static final long serialVersionUID = -2486540346381958370L;

    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String SUB_ID = "SUB_ID";
        String NICK = "NICK";
        String SELLER_ID = "SELLER_ID";
        String SELLER_NICK = "SELLER_NICK";
        String STATUS = "STATUS";
        String GROUP_ID = "GROUP_ID";
        String GROUP_NAME = "GROUP_NAME";
        String FULL_NAME = "FULL_NAME";
        String SHORT_NAME = "SHORT_NAME";
    }

    /**
     * The key column is named by the literal "_id", not by Columns._ID, so editing that constant
     * does not change this mapping.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    /**
     * Kept apart from subId, so many rows can share one userId, one for each sub-account listed
     * for it.
     */
    @Column(primaryKey = false, unique = false, value = Columns.USER_ID)
    private Long userId;

    @Column(primaryKey = false, unique = false, value = Columns.SUB_ID)
    private Long subId;

    @Column(primaryKey = false, unique = false, value = Columns.NICK)
    private String nick;

    @Column(primaryKey = false, unique = false, value = Columns.SELLER_ID)
    private Long sellerId;

    @Column(primaryKey = false, unique = false, value = Columns.SELLER_NICK)
    private String sellerNick;

    /**
     * Integer, so an unset status is null; callers that unbox it must check for null first.
     */
    @Column(primaryKey = false, unique = false, value = Columns.STATUS)
    private Integer status;

    /**
     * Both group fields are stored on each row, so rows of one group repeat the same id and name.
     */
    @Column(primaryKey = false, unique = false, value = Columns.GROUP_ID)
    private Long groupId;

    @Column(primaryKey = false, unique = false, value = Columns.GROUP_NAME)
    private String groupName;

    /* the nick spelled out in pinyin, for search */
    @Column(primaryKey = false, unique = false, value = Columns.FULL_NAME)
    private String fullName;

    /* the first letters of the nick's pinyin, for search */
    @Column(primaryKey = false, unique = false, value = Columns.SHORT_NAME)
    private String shortName;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public Long getSubId() {
        return subId;
    }

    public void setSubId(Long subId) {
        this.subId = subId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public Long getSellerId() {
        return sellerId;
    }

    public void setSellerId(Long sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
