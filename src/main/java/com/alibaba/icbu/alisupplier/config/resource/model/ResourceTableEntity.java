/*
 * Maps one row of the RESOURCE_TABLE table, which stores per user and namespace the definition of
 * a resource table: its schema text, version, validity time, access type and app key. ResourceDao
 * writes these rows with an update-then-insert upsert and looks them up by user id and namespace,
 * so those two columns together select one definition. The nested Columns interface names each
 * mapped column and feeds both the Column annotations and the DAO's selection strings.
 */
package com.alibaba.icbu.alisupplier.config.resource.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(ResourceTableEntity.TABLE_NAME)
public class ResourceTableEntity implements Serializable {

    /**
     * The Table annotation refers to this constant, so the class and the constant name the same
     * table.
     */
    public static final String TABLE_NAME = "RESOURCE_TABLE";

    /**
     * Primary key; the upsert in ResourceDao matches on user id and namespace, not on this id.
     */
    @Column(primaryKey = true, value = "_id", unique = false)
    private Integer            id;

    /**
     * Together with namespace, this is the key of every ResourceDao selection on this table. The
     * upsert builds its selection args from these two getters.
     */
    @Column(primaryKey = false, value = Columns.USER_ID, unique = false)
    private Long               userId;

    @Column(primaryKey = false, value = Columns.NAMESPACE, unique = false)
    private String             namespace;   // 资源名称

    @Column(primaryKey = false, value = Columns.TABLE_SCHEMA, unique = false)
    private String             tableSchema; // 表结构

    /**
     * This field and the ones below are boxed types, so an unset field stays null rather than
     * zero.
     */
    @Column(primaryKey = false, value = Columns.VERSION, unique = false)
    private Integer            version;     // 版本

    @Column(primaryKey = false, value = Columns.VALID_TIME, unique = false)
    private Long               validTime;   // 版本效期

    @Column(primaryKey = false, value = Columns.ACCESS_TYPE, unique = false)
    private Integer            accessType;  // 访问方式

    @Column(primaryKey = false, value = Columns.APPKEY, unique = false)
    private Long               appkey;

    private static final long  serialVersionUID = 3918561885173936667L;

    public ResourceTableEntity() {
    }

    /**
     * Every field above except the id takes its Column annotation value from one of these names.
     */
    public static interface Columns {

        public static final String _ID          = "_ID";

        public static final String USER_ID      = "USER_ID";

        public static final String NAMESPACE    = "NAMESPACE";

        public static final String TABLE_SCHEMA = "TABLE_SCHEMA";

        public static final String VERSION      = "VERSION";

        public static final String VALID_TIME   = "VALID_TIME";

        public static final String ACCESS_TYPE  = "ACCESS_TYPE";

        public static final String APPKEY       = "APPKEY";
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

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getTableSchema() {
        return tableSchema;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getValidTime() {
        return validTime;
    }

    public void setValidTime(Long validTime) {
        this.validTime = validTime;
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    public Long getAppkey() {
        return appkey;
    }

    public void setAppkey(Long appkey) {
        this.appkey = appkey;
    }

}
