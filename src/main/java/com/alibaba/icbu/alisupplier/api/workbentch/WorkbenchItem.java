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

    public int getType() {
        return type;
    }
}
