/*
 * Feeds an expandable list whose groups are ImGroupVM entries wrapping an ImGroup and whose
 * children are that group's contacts. It also fills the pinned header drawn over the list. Rows
 * reuse holders kept in their plain view tag. Every row is also tagged with its group and child
 * position, with -1 as the child for group rows, so code holding only the view can find its slot.
 * In edit mode, toggle records selections keyed by group and child position. getChildView draws
 * check icons from those selections, and getAllCheckedUser turns them into user ids.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.control.PinnedHeaderExpandListView;
import android.alibaba.hermes.im.vm.ImGroupVM;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterExpandableContactTags extends BaseExpandableListAdapter
        implements PinnedHeaderExpandListView.PinnedHeaderExpandableListViewAdapter {


    private Context mContext;

    /**
     * Replaced as a whole by setContactGroupList. An entry's getObj may be null, which the methods
     * below treat as a group with no contacts.
     */
    private List<ImGroupVM> mGroupList = new ArrayList<ImGroupVM>();

    private static final int TYPE_FRIENDS_GROUP = 1;

    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Picks between the two group header layouts. It is read only when a new group view is
     * inflated.
     */
    private boolean isMaterial = true;
    private boolean mIsEditMode;
    /**
     * Selections stored as group, child and user triples. There is at most one entry per position
     * pair, because toggle removes an existing match instead of adding another.
     */
    private final List<CheckItem> mCheckItems = new ArrayList<>();

    public AdapterExpandableContactTags(Context context) {
        mContext = context;
    }

    /**
     * The caller's list is kept by reference. Selections in mCheckItems are kept too and still
     * refer to positions, so they now apply to whatever sits at those positions in the new list.
     */
    public void setContactGroupList(List<ImGroupVM> list) {
        mGroupList = list;
        notifyDataSetChanged();
    }

    @Override
    public ImUser getChild(int groupPosition, int childPosition) {
        // A group without an ImGroup yields null instead of a child.
        ImGroup imGroup = mGroupList.get(groupPosition).getObj();
        if (imGroup == null) {
            return null;
        }
        return imGroup.getContacts().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are simply positions, in line with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null ImGroup counts as zero children, so that group expands to nothing.
        ImGroup imGroup = mGroupList.get(groupPosition).getObj();
        if (imGroup == null) {
            return 0;
        }
        return imGroup.getContacts().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ImGroupVM vm = mGroupList.get(groupPosition);
        ImGroup imGroup = vm.getObj();
        if (imGroup == null) {
            return null;
        }

        final ImUser imUser = imGroup.getContacts().get(childPosition);
        if (imUser == null) {
            return null;
        }
        FriendItemViewHolder friendItemViewHolder;
        // On first use the row is inflated and its subviews are cached in a holder stored as the
        // plain tag. A recycled row gets that holder back.
        if (convertView == null) {
            friendItemViewHolder = new FriendItemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hermes_contact_tag, null);

            friendItemViewHolder.ivContactAvatar = (CircleImageView) convertView
                    .findViewById(R.id.id_avatar_item_hermes_contacts);

            friendItemViewHolder.tvContactName = (TextView) convertView.findViewById(R.id.id_name_item_hermes_contacts);

            friendItemViewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.id_company_item_hermes_contacts);

            friendItemViewHolder.tvTag = (TextView) convertView.findViewById(R.id.id_item_search_contact_contact_tag_tv);

            friendItemViewHolder.ivCheck = (ImageView) convertView
                    .findViewById(R.id.id_check_item_hermes_contacts);
            convertView.setTag(friendItemViewHolder);
        } else {
            friendItemViewHolder = (FriendItemViewHolder) convertView.getTag();
        }

        // Keyed tags record the row's position separately from the holder tag. Group rows use the
        // same keys with child -1.
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, childPosition);

        String company = "";
        // A company is looked up only for person contacts, and only when their profile is present.
        // Every other case leaves company empty and hides the view.
        if (ImUser.UserType._TYPE_PERSON.equals(imUser.getType())) {
            ImContactProfile profile = (ImContactProfile) imUser.getUserProfile();
            if( profile != null)
            	company = profile.getCompanyName();
        }
        if (TextUtils.isEmpty(company)) {
            friendItemViewHolder.tvCompanyName.setVisibility(View.GONE);
        } else {
            friendItemViewHolder.tvCompanyName.setVisibility(View.VISIBLE);
            friendItemViewHolder.tvCompanyName.setText(company);
        }
        /* 转化为UI使用的好友tag */
        List<ImUser> imUsers = vm.getContactsTagList();
        // The view model's tag list is read at the same child index as the group's contacts. If it
        // is shorter, for example 3 tag entries for 5 contacts, children 3 and 4 get no tag item
        // and no tag view.
        ImUser contact_tagItem = null;
        if (null != imUsers && childPosition < imUsers.size()) {
            contact_tagItem = imUsers.get(childPosition);
            //只有tag不为空才显示tag
            if (contact_tagItem != null && !TextUtils.isEmpty(contact_tagItem.getUserProfile().getTag()) ) {
                friendItemViewHolder.tvTag.setText(contact_tagItem.getUserProfile().getTag());
                friendItemViewHolder.tvTag.setVisibility(View.VISIBLE);
            } else {
                friendItemViewHolder.tvTag.setVisibility(View.GONE);
            }
        } else {
            // 如果没有tag不显示任何内容
            friendItemViewHolder.tvTag.setVisibility(View.GONE);
        }
        // A full name from the tag list entry takes priority over the contact's own full name.
        // When neither has one, the name falls back to "".
        String temptag = contact_tagItem != null ? contact_tagItem.getUserProfile().getFullName() : "";
        String nickName;
        if (TextUtils.isEmpty(temptag)) {
            nickName = imUser.getUserProfile().getFullName();
        } else {
            nickName = temptag;
        }
        // 处理昵称为空的情况
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        // The trimmed name serves as both the avatar letter and the label text.
        friendItemViewHolder.ivContactAvatar.setDrawLetter(nickName.trim());
        friendItemViewHolder.ivContactAvatar.load(imUser.getUserProfile().getAvatar());
        friendItemViewHolder.tvContactName.setText(nickName.trim());
        // Check state is redrawn on every bind, so a recycled row never keeps another row's mark.
        updateCheckBox(friendItemViewHolder.ivCheck, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FriendGroupItemView friendGroupItemView;
        if (convertView == null) {
            friendGroupItemView = new FriendGroupItemView();
            int layoutId = isMaterial ? R.layout.item_contact_tag_list_group_md : R.layout.item_contact_tag_list_group;
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            friendGroupItemView.groupName = (TextView) convertView
                    .findViewById(R.id.group_name);
            friendGroupItemView.groupOnlineCount = (TextView) convertView
                    .findViewById(R.id.group_online_count);
            friendGroupItemView.indicator = (ImageView) convertView
                    .findViewById(R.id.indicator);
            convertView.setTag(friendGroupItemView);
        } else {
            friendGroupItemView = (FriendGroupItemView) convertView.getTag();
        }

        // A child position of -1 marks this as a group row for anything reading the keyed tags.
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, -1);

        // With no ImGroup, the row is returned as inflated or last bound, and its text is not
        // updated.
        ImGroup imGroup = mGroupList.get(groupPosition).getObj();
        if (imGroup == null) {
            return convertView;
        }

		// A group whose name equals this fixed literal is shown with the ungrouped_friends string
		// resource. Every other group shows its stored name.
		if (TextUtils.equals(imGroup.getName(), "未分组好友")) {
            friendGroupItemView.groupName.setText(mContext.getResources().getString(R.string.ungrouped_friends));
        } else {
            friendGroupItemView.groupName.setText(imGroup.getName());
        }


        // The count string is formatted with the number of contacts in the group, for example 5
        // for a group of five.
        String text = getContext().getString(R.string.contact_tag_list_contact_count, imGroup.getContacts().size());
        friendGroupItemView.groupOnlineCount.setText(text);

        // The arrow tracks the expanded state passed in by the list.
        if (isExpanded) {
            friendGroupItemView.indicator.setImageResource(R.drawable.ic_arrow_drop_up_black);
        } else {
            friendGroupItemView.indicator.setImageResource(R.drawable.ic_arrow_drop_down_black_edit);
        }
        return convertView;
    }

    /**
     * Holder for a group row's views, kept in the row's plain tag.
     */
    private class FriendGroupItemView {
        TextView groupName;
        ImageView indicator;
        TextView groupOnlineCount;
    }

    /**
     * Holder for a child row's views, kept in the row's plain tag.
     */
    static final class FriendItemViewHolder{

        TextView tvCompanyName;

        CircleImageView ivContactAvatar;

        TextView tvContactName;

        TextView tvTag;

        private ImageView ivCheck;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return TYPE_FRIENDS_GROUP;
    }

    @Override
    public int getGroupTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Fills the pinned header for the given group. The header view comes from the caller. Its
     * holder is built on first use and stored in its tag, and its arrow is set once to the up
     * arrow and not changed afterwards. A group without an ImGroup leaves the header untouched.
     */
    @Override
    public void configureDumyGroupView(View dummyGroupView, int groupPosition, int childPosition, int flatPostiion) {
        ImGroup imGroup = mGroupList.get(groupPosition).getObj();
        if (imGroup == null) {
            return;
        }
        FriendGroupItemView groupItemView = (FriendGroupItemView) dummyGroupView.getTag();
        if (groupItemView == null) {
            groupItemView = new FriendGroupItemView();
            groupItemView.groupName = (TextView) dummyGroupView
                    .findViewById(R.id.group_name);
            groupItemView.groupOnlineCount = (TextView) dummyGroupView
                    .findViewById(R.id.group_online_count);
            groupItemView.indicator = (ImageView) dummyGroupView
                    .findViewById(R.id.indicator);
            groupItemView.indicator.setImageResource(R.drawable.ic_arrow_drop_up_black);
            dummyGroupView.setTag(groupItemView);
        }

        if (TextUtils.equals(imGroup.getName(), "未分组好友")) {
            groupItemView.groupName.setText(mContext.getResources().getString(R.string.ungrouped_friends));
        } else {
            groupItemView.groupName.setText(imGroup.getName());
        }

        // Uses the same count format as getGroupView, so the pinned header matches the row beneath
        // it.
        String text = getContext().getString(R.string.contact_tag_list_contact_count, imGroup.getContacts().size());
        groupItemView.groupOnlineCount.setText(text);
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Outside edit mode the check view is hidden. In edit mode it shows the selected icon only if
     * a CheckItem exists for this exact position.
     */
    private void updateCheckBox(ImageView ivCheck, int groupPosition, int childPosition) {
        if(mIsEditMode) {
            ivCheck.setVisibility(View.VISIBLE);
            if(getChecked(groupPosition, childPosition) != null) {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_sel);
            } else {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_nor);
            }
        } else {
            ivCheck.setVisibility(View.GONE);
        }
    }

    /**
     * This does not call notifyDataSetChanged, so visible rows change only at their next rebind.
     */
    public void setIsEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
    }

    /**
     * Affects only group views inflated after the call.
     */
    public void setIsMaterial(boolean isMaterial) {
        this.isMaterial = isMaterial;
    }

    /**
     * Removes the selection at this position if there is one, otherwise adds it with the given
     * contact, then refreshes so the check icons redraw. Toggling the same position twice, for
     * example group 0 child 2, leaves no entry. The lookup is a linear scan.
     */
    public void toggle(int groupPos, int childPos, ImUser contact) {
        CheckItem checkItem = null;
        for (CheckItem item : mCheckItems) {
            if (item.isSame(groupPos, childPos)) {
                checkItem = item;
                break;
            }
        }
        if (checkItem != null) {
            mCheckItems.remove(checkItem);
        } else {
            checkItem = new CheckItem(groupPos, childPos, contact);
            mCheckItems.add(checkItem);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the selection at this position or null, also by a linear scan.
     */
    private CheckItem getChecked(int groupPos, int childPos) {
        for (CheckItem item : mCheckItems) {
            if (item.isSame(groupPos, childPos)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Ids come out in selection order, because toggle appends new entries to the end.
     */
    public ArrayList<String> getAllCheckedUser() {
        ArrayList<String> checkedUsers = new ArrayList<>();
        for(CheckItem item : mCheckItems) {
            checkedUsers.add(item.imUser.getId());
        }
        return checkedUsers;
    }

    private static class CheckItem {
        private int groupPosition;
        private int childPosition;
        private ImUser imUser;

        CheckItem(int groupPosition, int childPosition, ImUser imUser) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.imUser = imUser;
        }

        /**
         * Matches on position alone, and the stored user is not compared.
         */
        boolean isSame(int groupPosition, int childPosition) {
            return this.groupPosition == groupPosition && this.childPosition == childPosition;
        }
    }
}
