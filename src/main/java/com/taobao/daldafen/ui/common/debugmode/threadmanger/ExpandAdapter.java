/*
 * Adapts a list of AbsContent sections to an ExpandableListView, one group per section. Group and
 * child views are handed off to the section. A section's child count is its item count plus one
 * for the title row, so three items give four children, with child 0 as the titles. Before setList
 * is called, or if it is given null, the adapter reports no groups.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class ExpandAdapter extends BaseExpandableListAdapter {
    private List<AbsContent> list;

    static {
        ReportUtil.by(1678648345);
    }

    public void setList(List<AbsContent> list) {
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AbsContent content = getGroup(groupPosition);
        if (null == content) {
            return 0;
        }
        return content.getChildCount();
    }

    @Override
    public AbsContent getGroup(int groupPosition) {
        return null == list ? null : list.get(groupPosition);
    }

    /**
     * Each section binds rows directly from its own list, so no child object is exposed here.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return 0;
    }

    /**
     * Each group gets its own child view type. A recycled row built by one section's
     * createItemView is then only handed back to that same section, whose bindItem casts the tag
     * to its own holder.
     */
    @Override
    public int getChildTypeCount() {
        return getGroupCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AbsContent content = getGroup(groupPosition);
        return content.getHeaderView(convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AbsContent content = getGroup(groupPosition);
        return content.getItemView(convertView, parent, childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
