/*
 * Contract for a search list item: build or rebind its row, take a selection flag and report its
 * type.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import android.view.View;
import android.view.ViewGroup;

public interface ICommonSearchFeed {
    View getView(View convertView, ViewGroup viewGroup, boolean last, View.OnClickListener clickListener, int type, String tag);

    void setSelected(boolean selected);

    int getType();
}
