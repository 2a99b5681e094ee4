/*
 * Serializable list-cell model that wraps a data object through the VM base constructor and adds a
 * cell type, a checked flag and two animation flags. The two-argument constructor starts the cell
 * unchecked. Both animation flags start false and change only through their setters. No code here
 * reads the flags; they are only stored and returned.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

import android.alibaba.support.vm.VM;

import java.io.Serializable;

public class DataManagerCellModel<T> extends VM<T> implements Serializable {
    /**
     * Cell type values passed in as mType; the constructor stores whatever int it gets without
     * checking it against these three.
     */
    public final static int DATAMANAGER_CELL_TYPE_TITLE  = 0;
    public final static int DATAMANAGER_CELL_TYPE_FOLD   = 1;
    public final static int DATAMANAGER_CELL_TYPE_NOMAL  = 2;

    private boolean checked;
    private int     cellType;
    private boolean ifNeedFoldAnim;
    private boolean ifNeedChartAnim;

    public DataManagerCellModel(T mData, int mType) {
        this(mData, false, mType);
    }

    public DataManagerCellModel(T mData, boolean mChecked, int mType) {
        super(mData);
        this.checked = mChecked;
        this.cellType = mType;
    }

    public int getCellType() {
        return cellType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isIfNeedFoldAnim() {
        return ifNeedFoldAnim;
    }

    public void setIfNeedFoldAnim(boolean ifNeedFoldAnim) {
        this.ifNeedFoldAnim = ifNeedFoldAnim;
    }

    public boolean isIfNeedChartAnim() {
        return ifNeedChartAnim;
    }

    public void setIfNeedChartAnim(boolean ifNeedChartAnim) {
        this.ifNeedChartAnim = ifNeedChartAnim;
    }
}
