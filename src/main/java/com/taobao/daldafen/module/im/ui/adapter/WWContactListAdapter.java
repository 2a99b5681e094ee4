/*
 * Turns a list of IGroup contact groups into rows for an expandable list. Each group row shows the
 * group name, an online/total count and an expand indicator. Each child row shows the contact's
 * avatar, display name, signature with online or offline text, an optional selection mark and a
 * divider. The constructor looks up the foreground account's contact service and app key, which
 * getChildView later uses to replace a name that equals the user ID with a profile show name.
 * configureDumyGroupView fills the pinned header, redrawing it only when the group id changes or
 * after setRefreshConfigureDumyGroupView sets a one-shot flag.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.domain.WWUser;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.ui.widget.PinnedLayout;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pinned-list adapter interface so the list can ask this adapter to fill its
 * floating header with the group currently at the top.
 */
public class WWContactListAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedExpandableListViewAdapter {

    private static final String TAG = "WWContactGroupListAdapter";

    private Context                mContext;

    private LayoutInflater         mLayoutInflater;

    /**
     * Held by reference and never copied, so later changes to the caller's list show up on the
     * next bind. A null list, null groups and null contact lists all count as empty.
     */
    private List<IGroup> mWWContactGroups;

    /**
     * When this is null, no selection mark is set up in child rows.
     */
    private SelectionResultHolder<WWUser> selectionResultHolder;

    private View.OnClickListener onAvatarClickListener;

    /**
     * Stays null when no IM kit exists for the account; the show-name lookup in getChildView is
     * then skipped.
     */
    private IYWContactService mContactService;

    private String             accountId;

    /**
     * Stays null when no user context exists; it is passed as-is to getContactProfileInfo.
     */
    private String          mAppKey;



    /**
     * View holder for a group item
     */
    static class GroupItemViewHolder {
        TextView       groupNameTextView;

        TextView       totalCountTextView;

        public GroupItemViewHolder(View itemView) {
            groupNameTextView = (TextView) itemView.findViewById(R.id.ww_contact_group_name);
            totalCountTextView = (TextView) itemView.findViewById(R.id.ww_contact_group_total_count);
        }
    }

    /**
     * View holder for a child item of a group
     */
    public static class ChildItemViewHolder {
        /**
         * The contact bound to this row by the last getChildView call, or null when getChild found
         * none. It lets code that reads the row's tag find its contact.
         */
        public IWxContact contact;

        WXNetworkImageView userAvatar;

        TextView       userNameTextView;

        TextView       userSignTextView;

        ImageView      imageSelect;

        View childDivider;

        public ChildItemViewHolder(View itemView) {
            imageSelect = (ImageView) itemView.findViewById(R.id.image_select);
            userAvatar = (WXNetworkImageView) itemView.findViewById(R.id.avatar);
            userNameTextView = (TextView) itemView.findViewById(R.id.ww_contact_user_name);
            userSignTextView = (TextView) itemView.findViewById(R.id.ww_contact_user_sign);
            childDivider = itemView.findViewById(R.id.child_divider);

        }
    }

    public WWContactListAdapter(Context context, List<IGroup> contactGroups) {
        mContext = context;
        mWWContactGroups = contactGroups;
        mLayoutInflater = LayoutInflater.from(context);
        // The foreground account's long nick. It keys the IM kit, the user context and the
        // nickname lookup in getChildView.
        accountId = CoreApiImpl.getInstance().getAccountBehalfImpl()
                .getForeAccountLongNick();

        YWIMKit kit = OpenIMManager.getInstance().getKit(accountId);
        if(kit != null){
            mContactService = kit.getContactService();
        }

        UserContext userContext = OpenIMManager.getInstance().getUserContext(accountId);

        if(userContext != null){
            mAppKey = userContext.getAppkey();
        }

        avatarDisplay = new IMAvatarDisplay();

        // Field initializers run before the constructor body, so dividMargin holds 72 in dp here.
        // This single conversion turns it into pixels for the divider margin.
        dividMargin = Utils.dp2px(dividMargin);

    }

    public void setSelectHolder(SelectionResultHolder<WWUser> selectionResultHolder) {
        this.selectionResultHolder = selectionResultHolder;
    }

    @Override
    public int getGroupCount() {
        if (mWWContactGroups != null) {
            return mWWContactGroups.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be within the list's range, because get is called on it directly.
        if (mWWContactGroups == null || mWWContactGroups.get(groupPosition) == null
                || mWWContactGroups.get(groupPosition).getContacts() == null) {
            return 0;
        }
        return mWWContactGroups.get(groupPosition).getContacts().size();
    }

    @Override
    public IGroup getGroup(int groupPosition) {

        // Returns null rather than throwing when the list is null or the position is at or past
        // its size.
        if (mWWContactGroups != null && mWWContactGroups.size() > groupPosition)
            return mWWContactGroups.get(groupPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. Because hasStableIds returns false, the list does not count on
        // them surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if(mWWContactGroups == null || mWWContactGroups.isEmpty()){
            return 0;
        }
        // Returns 0 both for a missing group or contact list and for a child position past the
        // end, the same value the first child gets.
        if (mWWContactGroups.get(groupPosition) == null
                || mWWContactGroups.get(groupPosition).getContacts() == null
                || childPosition >= mWWContactGroups.get(groupPosition).getContacts().size()) {
            return 0;
        }
        return childPosition;
    }

    @Override
    public IWxContact getChild(int groupPosition, int childPosition) {
        // Logs and returns null instead of throwing when the child cannot be found. A
        // groupPosition past the list's size still reaches get and throws.
        if(mWWContactGroups == null || mWWContactGroups.isEmpty()
                || mWWContactGroups.get(groupPosition) == null
                || mWWContactGroups.get(groupPosition).getContacts() == null
                || childPosition >= mWWContactGroups.get(groupPosition).getContacts().size()){
            LogUtil.e(TAG,"get child  groupos , childpos :"+groupPosition+","+childPosition);
            return null;
        }
        return (IWxContact) mWWContactGroups.get(groupPosition).getContacts().get(childPosition);

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupItemViewHolder groupItemViewHolder = null;
        // Standard view recycling: a new row is inflated once and its holder is stored in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ww_contact_group_item, parent, false);
            if (convertView == null) {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }
            // The root of ww_contact_group_item must be a PinnedLayout, or this cast fails.
            PinnedLayout qnSectionHeaderWidget=(PinnedLayout)convertView;
            qnSectionHeaderWidget.setBottomLineColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_dcdde3));
            groupItemViewHolder = new GroupItemViewHolder(convertView);
            convertView.setTag(groupItemViewHolder);
        } else {
            groupItemViewHolder = (GroupItemViewHolder) convertView.getTag();
        }
        IGroup group = getGroup(groupPosition);
        if (group != null) {
            groupItemViewHolder.groupNameTextView.setText(group.getName());
            // Iterates over a copy, so the counting loop works on a snapshot of the group's
            // contacts.
            List<IWxContact> contacts = group.getContacts()!=null?new ArrayList<>(group.getContacts()):null;
            int totalCount = 0;
            int onlineCount = 0;

            // Counts distinct user IDs, and online status 0 as online. For example, A online, A
            // online and B offline give mycontacts [A, B], so totalCount is 2 and onlineCount is
            // 1. A repeated ID counts only once, judged by its first entry.
            if (contacts!=null && !contacts.isEmpty()) {
                List<String> mycontacts = new ArrayList<>();
                for(IWxContact contact : contacts){
                    if(contact == null || mycontacts.contains(contact.getUserId())) continue;
                    mycontacts.add(contact.getUserId());
                    if (contact.getOnlineStatus() == 0) {
                        onlineCount++;
                    }
                }
                totalCount = mycontacts.size();
            }
            // The format string takes the online count first and then the total.
            groupItemViewHolder.totalCountTextView.setText(AppContext.getInstance().getContext().getString(R.string.ww_contact_group_count, onlineCount, totalCount));

            Drawable drawable = AppContext.getInstance().getContext().getResources().getDrawable(isExpanded ? R.drawable.jdy_ww_contact_group_indicator_expand :R.drawable.jdy_ww_contact_group_indicator_normal);
            if(drawable!=null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // the intrinsic size first; without this the indicator would not show.
                drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                groupItemViewHolder.groupNameTextView.setCompoundDrawables(drawable,null,null,null);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildItemViewHolder childItemViewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ww_contact_group_child_item, parent,
                    false);
            if (convertView == null) {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }
            childItemViewHolder = new ChildItemViewHolder(convertView);
            // Default and error avatars are set only at inflate time, since recycled rows keep
            // them.
            childItemViewHolder.userAvatar.setDefaultImageResId(R.drawable.jdy_ww_default_avatar);
            childItemViewHolder.userAvatar.setIMErrorImageResId(R.drawable.jdy_ww_default_avatar);
            convertView.setTag(childItemViewHolder);
        } else {
            childItemViewHolder = (ChildItemViewHolder) convertView.getTag();
        }
        IWxContact contact = getChild(groupPosition, childPosition);
        // Assigned before the null check so the holder never keeps a contact from an earlier
        // binding.
        childItemViewHolder.contact=contact;
        if (contact == null) {
            LogUtil.e(TAG, "   getChild is null");
            return convertView;
        }

        // Status 0 means online, the same rule the group counts use.
        boolean isOnline = contact.getOnlineStatus() == 0;
        // A contact whose name matches the my_device string gets the MY_COMPUTER avatar. Any other
        // contact gets a rounded avatar that is grayed when offline, loaded from its avatar path.
        if (StringUtils.equals(contact.getUserName(), mContext.getString(R.string.my_device))) {
            avatarDisplay.showAvatar(childItemViewHolder.userAvatar, WWConversationType.MY_COMPUTER, contact.getAvatarPath(), isOnline);
        } else {
            GrayRoundRectFeature.safeSetGayAndRoundFeature(childItemViewHolder.userAvatar, !isOnline, true, 20);
            childItemViewHolder.userAvatar.setImageViewUrl(contact.getAvatarPath());
        }

        // Name resolution: the user name if it is not blank, otherwise the nickname for the
        // contact's lid. If the result equals the user ID and the contact service exists, a
        // non-empty profile show name replaces it.
        String username;
        if (StringUtils.isBlank(contact.getUserName())) {
            username = YWDnickUtil.getDnickIfCan(accountId,contact.getLid());
        } else {
            username = contact.getUserName();
        }
        if(!TextUtils.isEmpty(username) && username.equals(contact.getUserId())
                && mContactService != null) {
            IYWContact ywContact = mContactService.getContactProfileInfo(contact.getUserId(), mAppKey);
            if(ywContact != null && !TextUtils.isEmpty(ywContact.getShowName())) {
                username = ywContact.getShowName();
            }
        }
        childItemViewHolder.userNameTextView.setText(username);
        // A null or empty signature becomes an empty string before it is formatted into the online
        // or offline text.
        String signature = StringUtils.isEmpty(contact.getSignatures()) ? "" : contact.getSignatures();
        String onLineStatus = isOnline ? mContext
                .getString(R.string.common_online, signature) : mContext.getString(
                R.string.common_offline, signature);
        childItemViewHolder.userSignTextView.setText(onLineStatus);
        // Rows show the selection mark only while a holder is set; the checked state comes from
        // the contact's lid.
        if (selectionResultHolder != null) {
            boolean existed = selectionResultHolder.isSelected(contact.getLid());
            childItemViewHolder.imageSelect.setBackgroundResource(R.drawable.button_check_selector);
            childItemViewHolder.imageSelect.setSelected(existed);
            childItemViewHolder.imageSelect.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childItemViewHolder.childDivider.getLayoutParams();
        // The last child's divider runs full width, while the others are indented by dividMargin
        // pixels.
        if(isLastChild){
            params.leftMargin = 0;
        }else{
            params.leftMargin = dividMargin;
        }
        childItemViewHolder.childDivider.setLayoutParams(params);
        // The avatar carries the contact's lid in its tag, so the one shared click listener can
        // tell which contact was tapped.
        childItemViewHolder.userAvatar.setTag(contact.getLid());
        if (onAvatarClickListener != null) {
            childItemViewHolder.userAvatar.setOnClickListener(onAvatarClickListener);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public void configureDumyGroupView(View dummyGroupView, int groupPosition,
                                       int childrenCount, int maxVisibleHeight) {

        // Does nothing for a position getGroup cannot resolve.
        IGroup group = getGroup(groupPosition);
        if(group == null) return;

        Long id = group.getId();
        // The item_ext_data tag remembers which group id the header last drew. If the id is
        // unchanged and no refresh was requested, the header is left as it is.
        Long objid = (Long) dummyGroupView.getTag(R.id.item_ext_data);
        // The refresh flag is cleared as soon as it is used, so one
        // setRefreshConfigureDumyGroupView call forces exactly one redraw.
        if(isRefresh || objid == null || !objid.equals(id)) {
            Log.e("hj","configureDumyGroupView refresh "+isRefresh);
            isRefresh = false;
            dummyGroupView.setTag(R.id.item_ext_data,id);
            GroupItemViewHolder groupItemViewHolder = null;
            // Reuses the holder in the header's tag when there is one. Otherwise a new holder is
            // built, but it is not stored in the tag.
            if(dummyGroupView.getTag() != null){
                groupItemViewHolder = (GroupItemViewHolder)dummyGroupView.getTag();
            }else{
                groupItemViewHolder = new GroupItemViewHolder(dummyGroupView);
            }

            groupItemViewHolder.groupNameTextView.setText(group.getName());
            // Uses the same distinct-user-ID counting as getGroupView, but walks the group's own
            // list without copying it.
            List<IWxContact> contacts = group.getContacts();
            int totalCount = 0;
            int onlineCount = 0;
            if (contacts!=null && !contacts.isEmpty()) {
                List<String> mycontacts = new ArrayList<>();
                for(IWxContact contact : contacts){
                    if(contact == null || mycontacts.contains(contact.getUserId())) continue;
                    mycontacts.add(contact.getUserId());
                    if (contact.getOnlineStatus() == 0) {
                        onlineCount++;
                    }
                }
                totalCount = mycontacts.size();
            }
            groupItemViewHolder.totalCountTextView.setText(AppContext.getInstance().getContext().getString(R.string.ww_contact_group_count, onlineCount, totalCount));
        }
    }

    public void setOnAvatarClickListener(View.OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    private IMAvatarDisplay avatarDisplay;

    /**
     * Holds dp until the constructor converts it to pixels.
     */
    private int dividMargin = 72;

    private boolean isRefresh =false;

    /**
     * Makes the next configureDumyGroupView call redraw the header even for the same group, for
     * example after its online counts change.
     */
    public void setRefreshConfigureDumyGroupView(){
        isRefresh = true;
    }
}
