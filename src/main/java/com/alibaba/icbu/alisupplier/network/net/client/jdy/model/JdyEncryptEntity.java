/*
 * Maps rows of the JDY_ENCRYPT table through steelorm's Table and Column annotations. Each row
 * pairs an account id with an encrypt string, and the nested Columns names supply the mapped
 * column names.
 */
package com.alibaba.icbu.alisupplier.network.net.client.jdy.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(JdyEncryptEntity.TABLE_NAME)
public class JdyEncryptEntity implements Serializable {

    public static final String TABLE_NAME = "JDY_ENCRYPT";

    private static final long serialVersionUID = 1652151148461353883L;

    /**
     * Primary key mapped to the _id column; this class gives it no getter or setter.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    @Column(primaryKey = false, unique = false, value = Columns.ACCOUNT_ID)
    private String accountId;

    @Column(primaryKey = false, unique = false, value = Columns.ENCRYPT)
    private String encrypt;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getEncrypt() {
        return encrypt;
    }

    /**
     * Column-name constants reused by the Column annotations above, so field mappings and query
     * clauses share one spelling.
     */
    public interface Columns {
        String _ID = "_ID";
        String ACCOUNT_ID = "ACCOUNT_ID";
        String ENCRYPT = "ENCRYPT";
    }
}
