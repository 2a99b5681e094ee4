/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import java.util.ArrayList;

public class DXAbsContainerBaseLayout {
    private ArrayList<DXWidgetNode> mItemWidgetNodes;

    public int getMeasuredWidth() {
        return 0;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public boolean getDxv3VariableInfo() {
        return false;
    }

    public boolean getDataSource() {
        return false;
    }

    public DXWidgetNode deepCopyChildForTemplate(DXWidgetNode p0, Object p1, int p2, Object p3) {
        return null;
    }

    public Object getDXRuntimeContext() {
        return null;
    }

    public Object getChildren() {
        return null;
    }

    public void bindContext(DXWidgetNode p0) {
    }

    public void setItemWidgetNodes(ArrayList<DXWidgetNode> p0) {
        this.mItemWidgetNodes = p0;
    }

    public void removeAllChild() {
    }
}
