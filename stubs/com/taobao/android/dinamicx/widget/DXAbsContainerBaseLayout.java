/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a node whose children are
 * copied from item templates, one copy per data item; a plain replacement that lets the program's code
 * run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import java.util.ArrayList;
import java.util.List;

public class DXAbsContainerBaseLayout extends DXLinearLayoutWidgetNode {
    /** The children as the template gave them, before they were copied per item. */
    protected List<DXWidgetNode> originWidgetNodes;
    private ArrayList<DXWidgetNode> mItemWidgetNodes;
    private DXV3VariableInfo mDxv3VariableInfo;
    private List<Object> mDataSource;

    public DXV3VariableInfo getDxv3VariableInfo() {
        return mDxv3VariableInfo;
    }

    /** The items the container shows, one copy of its templates each. */
    public List<Object> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<Object> dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * A copy of the template node for one data item, bound to this container's context.
     */
    public DXWidgetNode deepCopyChildForTemplate(DXWidgetNode template, Object itemData, int index, Object variableInfo) {
        if (template == null) {
            return null;
        }
        DXWidgetNode copy = template.build(null);
        copy.onClone(template, true);
        bindContext(copy);
        return copy;
    }

    public void bindContext(DXWidgetNode node) {
        if (node != null) {
            node.setParentWidget(this);
            node.setDXRuntimeContext(getDXRuntimeContext());
        }
    }

    public void setItemWidgetNodes(ArrayList<DXWidgetNode> itemWidgetNodes) {
        this.mItemWidgetNodes = itemWidgetNodes;
    }

    /** The copies made for the data items. */
    public List<DXWidgetNode> getItemWidgetNodes() {
        return mItemWidgetNodes;
    }

    /** Called before the children are bound to the data; a container copies its item templates here. */
    public void onBeforeBindChildData() {
    }
}
