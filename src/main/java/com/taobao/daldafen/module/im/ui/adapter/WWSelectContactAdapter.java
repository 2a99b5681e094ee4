/*
 * Backs a two-level expandable list whose rows are built in code: a TextView per group and a
 * CheckBox per contact. setWWContactGroups copies the given groups and setSelectHolder supplies
 * the shared selection state, and both trigger a redraw. On every bind, a contact row's checked
 * and enabled state is recomputed from the holder. A click only reports the new state to the
 * Callback; the adapter never writes to the holder, so rows show whatever the holder says at the
 * next redraw.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact groups of an account for picking members: a group row with its name and size, and a
 * row per contact with a check box. Contacts already picked (in the holder) show checked; contacts
 * the holder excepts can't be picked.
 */
public class WWSelectContactAdapter extends BaseExpandableListAdapter {

    /** Hears of a contact picked or unpicked by a click on its row. */
    public interface Callback {
        void selectContact(IWxContact contact);

        void cancelSelected(IWxContact contact);
    }

    private final Context mContext;
    private final Callback mCallback;
    private final List<IGroup> mGroups = new ArrayList<>();
    private SelectionResultHolder<IWxContact> mSelectHolder;

    public WWSelectContactAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setSelectHolder(SelectionResultHolder<IWxContact> holder) {
        mSelectHolder = holder;
        notifyDataSetChanged();
    }

    public void setWWContactGroups(List<IGroup> groups) {
        // Copies into the adapter's own list, so later changes to the caller's list don't show
        // without another call. A null argument just empties the list.
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    /** The ids of the groups shown. */
    public Set<Long> getGroupIds() {
        Set<Long> ids = new HashSet<>();
        for (IGroup group : mGroups) {
            if (group != null && group.getId() != null) {
                ids.add(group.getId());
            }
        }
        return ids;
    }

    private List<IWxContact> contactsOf(int groupPosition) {
        IGroup group = mGroups.get(groupPosition);
        List<IWxContact> contacts = group == null ? null : group.getContacts();
        // A null group or a null contact list becomes a new empty list, giving a child count of 0
        // instead of a NullPointerException.
        return contacts == null ? new ArrayList<IWxContact>() : contacts;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return contactsOf(groupPosition).size();
    }

    @Override
    public IGroup getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public IWxContact getChild(int groupPosition, int childPosition) {
        return contactsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        IGroup group = mGroups.get(groupPosition);
        // Falls back to the position when the group or its id is null; for example, position 2
        // gives 2.
        return group != null && group.getId() != null ? group.getId() : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Child ids are plain positions and group ids can be positions too, so the ids are not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow();
        IGroup group = mGroups.get(groupPosition);
        String name = group == null || group.getName() == null ? "" : group.getName();
        // Shows the name with its contact count: a group "Team" with 4 contacts reads "Team (4)",
        // and a null name gives " (4)".
        view.setText(name + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckBox view = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
        final IWxContact contact = getChild(groupPosition, childPosition);
        final String userId = contact == null ? null : contact.getUserId();
        String name = contact == null ? "" : contact.getShowName() != null ? contact.getShowName() : userId;
        view.setText(name);
        // Clearing any checked-change listener first means setChecked below fires no such callback
        // on this reused view. Changes are reported only through the click listener, which
        // setChecked does not trigger.
        view.setOnCheckedChangeListener(null);
        // An excepted contact is shown checked and disabled, so it can't be clicked. Without a
        // holder, every row is enabled and unchecked.
        boolean excepted = mSelectHolder != null && userId != null && mSelectHolder.isExcepted(userId);
        view.setEnabled(!excepted);
        view.setChecked(excepted || (mSelectHolder != null && userId != null && mSelectHolder.isSelected(userId)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact == null || mCallback == null) {
                    return;
                }
                // The CheckBox toggles itself before onClick runs, so isChecked is the state after
                // the click.
                if (((CheckBox) v).isChecked()) {
                    mCallback.selectContact(contact);
                } else {
                    mCallback.cancelSelected(contact);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newRow() {
        TextView view = new TextView(mContext);
        // 12 scaled by screen density: at density 2.0, pad is 24 px and the left padding is 72 px.
        int pad = Math.round(12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 3, pad, pad, pad);
        return view;
    }
}
