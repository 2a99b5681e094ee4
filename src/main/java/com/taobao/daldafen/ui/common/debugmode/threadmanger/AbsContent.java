/*
 * Holds one section of the thread debug screen: a header line plus a table whose first row is
 * column titles. A background thread calls refreshHeaderText and refreshList, which write only the
 * pending fields. commitPending, run later, copies those into the fields the view methods read, so
 * a refresh never changes what the list is drawing in the middle of a pass. Subclasses supply the
 * data and create and bind the views.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

abstract class AbsContent<T> {
    /**
     * Displayed values. Until the first commitPending they are null, so the header binds null and
     * only the title row is counted.
     */
    private String headerText;
    private List<T> list;

    // Filled by the refresh thread, shown only after commitPending() on the main thread
    private String pendingHeaderText;
    private List<T> pendingList;

    static {
        ReportUtil.by(160505187);
    }

    public AbsContent() {
    }

    abstract String buildHeaderText();

    abstract List<T> loadItems();

    final void commitPending() {
        headerText = pendingHeaderText;
        list = pendingList;
    }

    final View getHeaderView(View v, ViewGroup parent) {
        if (null == v) {
            v = createHeaderView(parent);
        }
        bindHeader(v, headerText);

        return v;
    }

    final View getItemView(View v, ViewGroup parent, int position) {
        if (null == v) {
            v = createItemView(parent);
        }

        // Position 0 is the column title row, items start at position 1
        T obj = null;
        if (null != list) {
            if (position == 0) {
                obj = null;
            } else {
                obj = list.get(position - 1);
            }
        }
        bindItem(v, obj, position);

        return v;
    }

    final void refreshHeaderText() {
        pendingHeaderText = buildHeaderText();
    }

    final void refreshList() {
        pendingList = loadItems();
    }

    final int getChildCount() {
        int size = 1;
        if (null != list) {
            size += list.size();
        }
        return size;
    }

    abstract View createHeaderView(ViewGroup parent);

    abstract View createItemView(ViewGroup parent);

    abstract void bindHeader(View v, String text);

    abstract void bindItem(View v, T obj, int position);
}
