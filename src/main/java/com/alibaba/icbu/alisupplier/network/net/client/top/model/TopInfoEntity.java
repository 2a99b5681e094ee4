/*
 * Maps TOP_INFO rows through steelorm annotations; each row links an account id to the TOP app key
 * recorded for it.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(TopInfoEntity.TABLE_NAME)
public class TopInfoEntity implements Serializable {

    public static final String TABLE_NAME = "TOP_INFO";

    private static final long serialVersionUID = 1652151118461353883L;

    /**
     * Primary key mapped to _id; this class gives it no accessor.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    /**
     * TopInfoManager both looks rows up and replaces them by this column.
     */
    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_ID)
    private String accountId;

    @Column(primaryKey = false, unique = false, value = Columns.TOP_APP_KEY)
    private String topAppKey;

    public void setTopAppKey(String topAppKey) {
        this.topAppKey = topAppKey;
    }

    public String getTopAppKey() {
        return topAppKey;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Column names shared by the annotations here and the ACCOUNT_ID=? clauses in TopInfoManager.
     */
    public interface Columns {
        String _ID = "_ID";
        String ACCOUNT_ID = "ACCOUNT_ID";
        String TOP_APP_KEY = "TOP_APP_KEY";
    }
}
