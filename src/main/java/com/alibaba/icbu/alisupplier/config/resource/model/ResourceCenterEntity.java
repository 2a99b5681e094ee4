/*
 * Maps one row of the RESOURCE_CENTER table through the ORM's Table and Column annotations,
 * recording per user and namespace an operation string, an offset and a last-modify time.
 * ResourceDao reads and writes these rows, matching them on the USER_ID and NAMESPACE columns. The
 * nested Columns constants supply both the annotation values and the column names used in those
 * selections.
 */
package com.alibaba.icbu.alisupplier.config.resource.model;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(ResourceCenterEntity.TABLE_NAME)
public class ResourceCenterEntity implements Serializable {

    /**
     * The class's own Table annotation refers to this constant, so the mapped table name and the
     * constant cannot drift apart.
     */
    public static final String TABLE_NAME = "RESOURCE_CENTER";

    /**
     * Primary key, left null on new entities; ResourceDao never sets it before an update or
     * insert.
     */
    @Column(primaryKey = true, value = "_id", unique = false)
    private Integer           id;

    @Column(primaryKey = false, value = Columns.USER_ID, unique = false)
    private Long              userId;

    @Column(primaryKey = false, value = "namespace", unique = false)
    private String            namespace;

    @Column(primaryKey = false, value = "opt", unique = false)
    private String            opt;

    /**
     * ResourceDao only overwrites this when it is given a nonzero offset, so a zero keeps the
     * stored value.
     */
    @Column(primaryKey = false, value = Columns.OFF_SET, unique = false)
    private Long              offSet;

    /**
     * Rewritten on every insertOrUpdateMyResource call, unlike offSet.
     */
    @Column(primaryKey = false, value = Columns.LAST_MODIFY_TIME, unique = false)
    private Long              lastModifyTime;

    private static final long serialVersionUID = 5431669669102001090L;

    public ResourceCenterEntity() {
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

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public Long getOffSet() {
        return offSet;
    }

    public void setOffSet(Long offSet) {
        this.offSet = offSet;
    }

    /**
     * Column names shared by the annotations above and by the selection strings in ResourceDao.
     */
    public static interface Columns {

        public static final String _ID              = "_ID";

        public static final String USER_ID          = "USER_ID";

        public static final String NAMESPACE        = "NAMESPACE";

        public static final String OPT              = "OPT";

        public static final String OFF_SET          = "OFF_SET";

        public static final String LAST_MODIFY_TIME = "LAST_MODIFY_TIME";
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
