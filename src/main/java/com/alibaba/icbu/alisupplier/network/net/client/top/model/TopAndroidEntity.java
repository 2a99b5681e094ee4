/*
 * Maps TOP_ANDROID rows through steelorm annotations; each row holds an app key and its secret.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(TopAndroidEntity.TABLE_NAME)
public class TopAndroidEntity implements Serializable {

    public static final String TABLE_NAME = "TOP_ANDROID";

    private static final long serialVersionUID = 1652151148466353883L;

    /**
     * Primary key mapped to _id; this class gives it no accessor.
     */
    @Column(primaryKey = true, unique = false, value = "_id")
    private Integer id;

    @Column(primaryKey = false, unique = false, value = Columns.APP_KEY)
    private String appKey;

    /**
     * Holds the secret as encrypted with SecurityManager by TopAndroidManager.replace, not the
     * plain value.
     */
    @Column(primaryKey = false, unique = false, value = Columns.APP_SEC)
    private String appSec;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSec(String appSec) {
        this.appSec = appSec;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSec() {
        return appSec;
    }

    /**
     * Column names shared by the annotations here and the APP_KEY=? clauses in TopAndroidManager.
     */
    public interface Columns {
        String _ID = "_ID";

        String APP_KEY = "APP_KEY";
        String APP_SEC = "APP_SEC";
    }
}
