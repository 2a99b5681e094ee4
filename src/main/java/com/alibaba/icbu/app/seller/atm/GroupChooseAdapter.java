/*
 * Lists the activity's groupList as single-choice rows and checks the one whose id equals
 * selectedGroupId. Each row gets its own click listener, which forwards to the given
 * OnItemClickListener with the parent, the row, its position and the group id. Both activity
 * fields are read live on each call, so after they change, the list must be redrawn to show it.
 */
package com.alibaba.icbu.app.seller.atm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alibaba.icbu.app.seller.atm.data.GroupData;

/**
 * Rows of AtmChooseGroupActivity: one checkable row per group, checked for the chosen group; a tap
 * on a row goes to the screen's item click.
 */
class GroupChooseAdapter extends BaseAdapter {
    private final AtmChooseGroupActivity activity;
    private final AdapterView.OnItemClickListener clickListener;

    GroupChooseAdapter(AtmChooseGroupActivity activity, AdapterView.OnItemClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null group list counts as empty.
        return activity.groupList == null ? 0 : activity.groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The group id serves as the row id.
        return ((GroupData) getItem(position)).getGroupId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view that is not a CheckedTextView is replaced by a newly inflated
        // single-choice row.
        CheckedTextView row = convertView instanceof CheckedTextView
                ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(activity, android.R.layout.simple_list_item_single_choice, null);
        final GroupData group = (GroupData) getItem(position);
        row.setText(group.getName());
        row.setChecked(group.getGroupId() == activity.selectedGroupId);
        // The listener is set again on every bind, so a recycled row reports its new position and
        // group.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick((AdapterView<?>) parent, v, position, group.getGroupId());
            }
        });
        return row;
    }
}
