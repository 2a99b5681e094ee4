/*
 * Maps one row of the SUB_ACCOUNT table through steelorm column annotations. It has a getter and
 * setter per field and no logic of its own.
 */
package com.taobao.daldafen.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * One sub-account of a main account (USER_ID); JsonMappingUtils fills it from the server's JSON by field name.
 */
@Table(SubAccountEntity.TABLE_NAME)
public class SubAccountEntity implements Serializable {

    public static final String TABLE_NAME = "SUB_ACCOUNT";

    private static final long serialVersionUID = 1L;

    /**
     * The key column is given as the literal "_id" rather than through Columns._ID.
     */
    @Column(value = "_id", primaryKey = true)
    private Integer id;

    /**
     * Wrapper types are used, so a column that was never filled stays null rather than reading 0.
     */
    @Column(value = Columns.USER_ID)
    private Long userId;

    @Column(value = Columns.SUB_ID)
    private Long subId;

    @Column(value = Columns.NICK)
    private String nick;

    @Column(value = Columns.NAME)
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * These are the column names the annotations above use. Changing one here changes the column
     * its field maps to.
     */
    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String SUB_ID = "SUB_ID";
        String NICK = "NICK";
        String NAME = "NAME";
    }
}
