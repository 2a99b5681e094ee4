/*
 * Drives a pinned expandable list in which each group is a WWSubuserGroup and each child a Subuser
 * row with checkbox, avatar, name and online-state icons. Single selection is held as one sub id
 * in selectedsubuser: tapping a row sets or clears it, reports the change to the
 * OnSelectedItemChnagedListener, and calls notifyDataSetChanged so every visible checkbox is
 * redrawn from that id. select and setData only store their values, so callers must refresh the
 * adapter themselves for the change to show. Group and child lookups return null on a null list or
 * an out-of-range child index, and the view methods then return the row unfilled.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.OnlineStatusHelper;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.ui.widget.PinnedLayout;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;

import java.util.List;

public class WWTeamMemberListAdapter extends BaseExpandableListAdapter implements PinnedExpandableListView.PinnedExpandableListViewAdapter {

    private static final String TAG = "ContactGroupListAdapter";

    private List<WWSubuserGroup> mWWSubuserGroups;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private IMAvatarDisplay avatarDisplay;
    /**
     * Sub id of the one selected member, or null when none is selected; matched with equals
     * against each child's getSubId().
     */
    private Long selectedsubuser = null;

    private View.OnClickListener onAvatarClickListener;

    private OnSelectedItemChnagedListener onSelectedItemChnagedListener;

    static {
        ReportUtil.by(1523671540);
        ReportUtil.by(-1041830960);
    }

    public WWTeamMemberListAdapter(Context context, List<WWSubuserGroup> WWSubuserGroups) {
        this.mContext = context;
        this.mWWSubuserGroups = WWSubuserGroups;
        mLayoutInflater = LayoutInflater.from(mContext);
        avatarDisplay = new IMAvatarDisplay();
    }

    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        GroupItemViewHolder groupItemViewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ww_contact_group_item, parent, false);
            // The group layout's root is cast to PinnedLayout, so that layout must have a
            // PinnedLayout root; its bottom line color is set only when the view is first
            // inflated, not on reuse.
            if (convertView != null) {
                ((PinnedLayout) convertView).setBottomLineColor(AppContext.getInstance().getContext().getResources().getColor(
                        R.color.qn_dcdde3));
            } else {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }
            groupItemViewHolder = new GroupItemViewHolder(convertView);
            convertView.setTag(groupItemViewHolder);
        } else {
            groupItemViewHolder = (GroupItemViewHolder) convertView.getTag();
        }

        WWSubuserGroup WWSubuserGroup = getGroup(groupPosition);

        if (WWSubuserGroup == null) {
            return convertView;
        }

        groupItemViewHolder.groupNameTextView.setText(WWSubuserGroup.getGroupName());
        // Writes the group's total into its UserCount on every header bind, so the stored count
        // follows the current member list size; a null or empty list sets 0.
        if (WWSubuserGroup.getSubuserList() != null && !WWSubuserGroup.getSubuserList().isEmpty()) {
            WWSubuserGroup.getUserCount().setTotalCount(WWSubuserGroup.getSubuserList().size());
        } else {
            WWSubuserGroup.getUserCount().setTotalCount(0);
        }
        // The trailing space becomes part of the shown count text.
        groupItemViewHolder.totalCountTextView.setText(WWSubuserGroup.getUserCount().getTotalCount() + " ");
        Drawable drawable = AppContext.getInstance().getContext().getResources()
                .getDrawable(isExpanded ? R.drawable.jdy_ww_contact_group_indicator_expand : R.drawable.jdy_ww_contact_group_indicator_normal);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own size; the arrow follows isExpanded on each bind.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            groupItemViewHolder.groupNameTextView.setCompoundDrawables(drawable, null, null, null);
        }
        return convertView;

    }

    static class GroupItemViewHolder {
        TextView groupNameTextView;
        TextView totalCountTextView;

        static {
            ReportUtil.by(625231283);
        }

        public GroupItemViewHolder(View convertView) {
            groupNameTextView = (TextView) convertView.findViewById(R.id.ww_contact_group_name);
            totalCountTextView = (TextView) convertView.findViewById(R.id.ww_contact_group_total_count);
        }
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {

        ChildItemViewHolder childItemViewholder = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ww_chat_transfer_member_list_item, parent, false);

            if (convertView == null) {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }

            childItemViewholder = new ChildItemViewHolder(convertView);

            convertView.setTag(childItemViewholder);
        } else {
            childItemViewholder = (ChildItemViewHolder) convertView.getTag();
        }
        final Subuser child = getChild(groupPosition, childPosition);
        if (child == null) {
            LogUtil.e(TAG, "   getChild is null");
            return convertView;
        }

        // Both branches set the checkbox so a recycled row never keeps another member's tick.
        if (selectedsubuser != null && selectedsubuser.equals(child.getSubId())) {
            childItemViewholder.checkBox.setChecked(true);
        }else{
            childItemViewholder.checkBox.setChecked(false);
        }
        boolean isOnline = child.isOnline();
        childItemViewholder.updateOnlineStatus(child.getOnlineStatus());

        avatarDisplay.showAvatar(childItemViewholder.avatarImage, WWConversationType.P2P, child.getAvatarUrl(), isOnline);

        String userName = AccountUtils.getChildAccountId(child.getNick());
        childItemViewholder.userNameTextView.setText(userName);
        // A new listener is attached on every bind and captures this row's child, so a reused view
        // acts on the member it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Subuser selectedSubuser = null;
                // Tapping the selected member clears the selection and reports null; tapping
                // anyone else selects them and reports that member. With member 5 selected,
                // tapping 5 reports null and tapping 7 reports member 7.
                if (selectedsubuser == null || !selectedsubuser.equals(child.getSubId())) {
                    selectedsubuser = child.getSubId();
                    selectedSubuser = child;
                } else {
                    selectedsubuser = null;
                }
                if (onSelectedItemChnagedListener != null) {
                    onSelectedItemChnagedListener.onSelectedItemChanged(selectedSubuser);
                }
                notifyDataSetChanged();
            }
        });
        // The nick is stored on the avatar so the shared avatar listener can tell which member's
        // avatar was tapped.
        childItemViewholder.avatarImage.setTag(child.getNick());
        if (onAvatarClickListener != null) {
            childItemViewholder.avatarImage.setOnClickListener(onAvatarClickListener);
        }
        return convertView;
    }

    public static class ChildItemViewHolder {
        public ImageView avatarImage;
        public TextView userNameTextView;
        public View childDivider;
        public TextView statusTextView;
        public ImageView onlineDevice1Image;
        public ImageView onlineDevice2Image;
        public CheckBox checkBox;

        static {
            ReportUtil.by(948104592);
        }

        public ChildItemViewHolder(View convertView) {
            avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
            userNameTextView = (TextView) convertView.findViewById(R.id.ww_contact_user_name);
            statusTextView = (TextView) convertView.findViewById(R.id.ww_contact_status);
            childDivider = convertView.findViewById(R.id.child_divider);
            onlineDevice1Image = (ImageView) convertView.findViewById(R.id.iv_online_device1);
            onlineDevice2Image = (ImageView) convertView.findViewById(R.id.iv_online_device2);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_mark);
        }

        // Status 7 shows a computer icon, 4 a mobile icon, 8 both, 9 the status text.
        public void updateOnlineStatus(int state) {
            // All indicators are hidden first, so an offline state, or an online state other than
            // 7, 4, 8 or 9, shows none, and a recycled row carries nothing over.
            statusTextView.setVisibility(View.INVISIBLE);
            onlineDevice1Image.setVisibility(View.INVISIBLE);
            onlineDevice2Image.setVisibility(View.INVISIBLE);
            if (!OnlineStatusHelper.isOnline(state)) {
                return;
            }
            if (state == 7) {
                onlineDevice1Image.setVisibility(View.VISIBLE);
                onlineDevice2Image.setVisibility(View.INVISIBLE);
                onlineDevice1Image.setImageResource(R.drawable.ic_computer);
            } else if (state == 4) {
                onlineDevice1Image.setVisibility(View.VISIBLE);
                onlineDevice2Image.setVisibility(View.INVISIBLE);
                onlineDevice1Image.setImageResource(R.drawable.ic_mobile);
            } else if (state == 8) {
                onlineDevice1Image.setVisibility(View.VISIBLE);
                onlineDevice2Image.setVisibility(View.VISIBLE);
                onlineDevice1Image.setImageResource(R.drawable.ic_mobile);
                onlineDevice2Image.setImageResource(R.drawable.ic_computer);
            } else if (state == 9) {
                statusTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configureDumyGroupView(View view, int groupPosition, int childPosition, int alpha) {
    }

    @Override
    public int getGroupCount() {
        if (mWWSubuserGroups != null) {
            return mWWSubuserGroups.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a null group list, a null group or a null member list.
        if (mWWSubuserGroups == null || mWWSubuserGroups.get(groupPosition) == null || mWWSubuserGroups.get(groupPosition).getSubuserList() == null) {
            return 0;
        } else {
            return mWWSubuserGroups.get(groupPosition).getSubuserList().size();
        }
    }

    @Override
    public WWSubuserGroup getGroup(int groupPosition) {
        // A position at or past the list size, or a null list, gives null.
        if (mWWSubuserGroups != null && mWWSubuserGroups.size() > groupPosition) {
            return mWWSubuserGroups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the child position as its id, and 0 when the lookup checks fail; since hasStableIds
        // returns false, the list does not treat these ids as lasting identities.
        if (mWWSubuserGroups == null || mWWSubuserGroups.isEmpty() || mWWSubuserGroups.get(groupPosition) == null
                || mWWSubuserGroups.get(groupPosition).getSubuserList() == null
                || childPosition >= mWWSubuserGroups.get(groupPosition).getSubuserList().size()) {
            return 0;
        }
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Subuser getChild(int groupPosition, int childPosition) {
        // Same checks as getChildId; the positions are logged before null is returned.
        if (mWWSubuserGroups == null || mWWSubuserGroups.isEmpty() || mWWSubuserGroups.get(groupPosition) == null
                || mWWSubuserGroups.get(groupPosition).getSubuserList() == null
                || childPosition >= mWWSubuserGroups.get(groupPosition).getSubuserList().size()) {
            LogUtil.e(TAG, "get child  groupos , childpos :" + groupPosition + "," + childPosition);
            return null;
        }
        return mWWSubuserGroups.get(groupPosition).getSubuserList().get(childPosition);
    }

    public View.OnClickListener getOnAvatorClickListener() {
        return onAvatarClickListener;
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        this.onAvatarClickListener = listener;
    }

    /**
     * Walks every group in order and returns the first member whose sub id equals the stored one,
     * or null; because it reads the current lists, after setData it finds the member only if it is
     * still present.
     */
    public Subuser getSelectedSubuser() {
        if (selectedsubuser == null) {
            return null;
        }
        for (int i = 0; i < mWWSubuserGroups.size(); i++) {
            List<Subuser> subuserList = mWWSubuserGroups.get(i).getSubuserList();
            for (int j = 0; j < subuserList.size(); j++) {
                if (subuserList.get(j).getSubId().equals(selectedsubuser)) {
                    return subuserList.get(j);
                }
            }
        }
        return null;
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChnagedListener onSelectedItemChnagedListener){
        this.onSelectedItemChnagedListener = onSelectedItemChnagedListener;
    }


    /**
     * Receives the newly selected member, or null when a tap cleared the selection.
     */
    public interface OnSelectedItemChnagedListener {
        public void onSelectedItemChanged(Subuser subuser);
    }

    /**
     * Swaps only the list reference; the selected id stays, and rows are not refreshed until
     * notifyDataSetChanged is called.
     */
    public void setData(List<WWSubuserGroup> WWSubuserGroups) {
        this.mWWSubuserGroups = WWSubuserGroups;
    }

    /**
     * Sets the selected id without calling the listener or refreshing the rows.
     */
    public void select(Long selectedsubuser) {
        this.selectedsubuser = selectedsubuser;
    }
}
