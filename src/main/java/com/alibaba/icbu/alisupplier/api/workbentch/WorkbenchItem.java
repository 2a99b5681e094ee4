package com.alibaba.icbu.alisupplier.api.workbentch;

import com.taobao.steelorm.dao.annotation.Table;

/**
 * A workbench block of an account, a row of the WORKBENCH_ITEM table.
 */
@Table(WorkbenchItemEntity.TABLE_NAME)
public class WorkbenchItem extends WorkbenchItemEntity {
    private static final long serialVersionUID = 1L;

    /** The kind of block; it is not a column of the table. */
    private int type;

    /** The block's key within its kind (e.g. the native block it names); not a column either. */
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /** The widget's server id, held in the WW column. */
    public Integer getWidgetId() {
        return getWW();
    }

    /** Shown unless the VISIBLE column holds 0. */
    public boolean isVisible() {
        Integer visible = getVisible();
        return visible == null || visible != 0;
    }
}
