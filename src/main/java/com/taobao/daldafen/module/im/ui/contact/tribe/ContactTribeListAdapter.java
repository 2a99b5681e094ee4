/*
 * Feeds a two-level expandable list in which each TribeGroup is a header row and each of its
 * MergeTribeInfo entries is a tribe row beneath it. The list view sizes itself through
 * getGroupCount and getChildrenCount, then binds recycled rows through getGroupView and
 * getChildView, using view holders kept in each view's tag. configureDumyGroupView fills the
 * pinned header that PinnedExpandableListView shows on top. The adapter holds the caller's group
 * list itself rather than a copy, so it reads whatever that list contains at each call.
 */
package com.taobao.daldafen.module.im.ui.contact.tribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.daldafen.module.im.ui.contact.bean.MergeTribeInfo;
import com.taobao.daldafen.module.im.ui.contact.bean.TribeGroup;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.ui.widget.PinnedLayout;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;

import java.util.List;

public class ContactTribeListAdapter extends BaseExpandableListAdapter implements
        PinnedExpandableListView.PinnedExpandableListViewAdapter {

    private static final String TAG = "WWContactGroupListAdapter";
    private Context mContext;
    private List<TribeGroup> mTribeGroups;
    private YWIMKit mYWIMKit;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as 72 and is replaced in the constructor by Utils.dp2px(72). From then on it is the
     * left margin for dividers under every child row except the last one in a group.
     */
    private int dividMargin = 72;//按需调整
    private IMAvatarDisplay avatarDisplay;

    public ContactTribeListAdapter(Context context, List<TribeGroup> tribeGroups, YWIMKit lIMKit) {
        this.mContext = context;
        this.mTribeGroups = tribeGroups;
        this.mYWIMKit = lIMKit;
        mLayoutInflater = LayoutInflater.from(context);
        avatarDisplay = new IMAvatarDisplay();
        dividMargin = Utils.dp2px(dividMargin);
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
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), so they change whenever the
        // lists change and cannot be reported as stable.
        return false;
    }

    /**
     * Inflates and tags a new header view only when none is recycled, then always rebinds the
     * name, count and arrow, because a recycled view still shows the previous group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupItemViewHolder subItemViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ww_contact_group_item,
                    parent, false);
            if (convertView == null) {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }
            ((PinnedLayout) convertView).setBottomLineColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_dcdde3));
            subItemViewHolder = new GroupItemViewHolder(convertView);
            convertView.setTag(subItemViewHolder);
        } else {
            subItemViewHolder = (GroupItemViewHolder) convertView.getTag();
        }

        TribeGroup tribeGroup = getGroup(groupPosition);
        if (tribeGroup != null) {
            subItemViewHolder.groupNameTextView.setText(tribeGroup.getGroupName());
            // Shows the live size of the entry list, not TribeGroup.getSize().
            subItemViewHolder.totalCountTextView.setText("" + tribeGroup.getMergeTribeInfos().size());

            Drawable drawable;
            // The arrow is chosen from isExpanded on every bind, so a reused view never keeps
            // another group's arrow.
            if (isExpanded) {
                drawable = AppContext.getInstance().getContext().getResources()
                        .getDrawable(R.drawable.jdy_ww_contact_group_indicator_expand);
            } else {
                drawable = AppContext.getInstance().getContext().getResources()
                        .getDrawable(R.drawable.jdy_ww_contact_group_indicator_normal);
            }
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so those bounds are
                // first set to its intrinsic size; without this the arrow has zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                subItemViewHolder.groupNameTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }
        return convertView;
    }

    /**
     * Avatar shape and placeholder images are set only when the view is first inflated, because
     * they stay the same across reuse.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildItemViewHolder subItemViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.contact_tribe_group_child_item, parent, false);
            if (convertView == null) {
                LogUtil.e(TAG, "inflate convertView is null");
                return null;
            }
            subItemViewHolder = new ChildItemViewHolder(convertView);
            GrayRoundRectFeature.safeSetGayAndRoundFeature(subItemViewHolder.userAvatar,false, true,20);
            subItemViewHolder.userAvatar.setDefaultImageResId(R.drawable.jdy_default_tribe_icon_avatar);
            subItemViewHolder.userAvatar.setIMErrorImageResId(R.drawable.jdy_default_tribe_icon_avatar);
            convertView.setTag(subItemViewHolder);
        } else {
            subItemViewHolder = (ChildItemViewHolder) convertView.getTag();
        }
        MergeTribeInfo child = getChild(groupPosition, childPosition);
        // Records the entry this row now shows, null included, so a reused holder never points at
        // its previous tribe.
        subItemViewHolder.mTribeInfo = child;
        if (child == null) {
            LogUtil.e(TAG, "getChild is null");
            return convertView;
        }

        // Clears the text, avatar, click listener and badge before binding, because a recycled row
        // keeps the last tribe's values; a type 1 entry or a null tribe item would otherwise show
        // them.
        subItemViewHolder.userNameTextView.setText("");
        subItemViewHolder.userAvatar.setImageViewUrl(null);
        subItemViewHolder.userAvatar.setOnClickListener(null);
        subItemViewHolder.rightText.setVisibility(View.GONE);
        // Only entries whose type is not 1 have a tribe item to show; a type 1 entry keeps the
        // cleared fields.
        if (child.getType() != 1) {

            final IXTribeItem ixTribeItem = child.getIXTribeItem();
            subItemViewHolder.userSignTextView.setVisibility(View.GONE);
            if (ixTribeItem != null) {
                subItemViewHolder.userAvatar.setImageViewUrl(ixTribeItem.getTribeIcon());
                String tribeName = ixTribeItem.getShowName();
                if (!TextUtils.isEmpty(tribeName)) {
                    subItemViewHolder.userNameTextView.setText(tribeName);
                } else {
                    // When the display name is empty, the numeric tribe id is shown instead; for
                    // example, id 12345 appears as "12345".
                    subItemViewHolder.userNameTextView.setText(String.valueOf(ixTribeItem.getTribeId()));
                }
                // The listener captures this row's tribe item. A tap builds the tribe settings
                // intent from the kit's user context and that tribe id, then starts it from the
                // adapter's context.
                subItemViewHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = TbYWExtraActivity.getTribeSettingActivity(mYWIMKit.getUserContext(), ixTribeItem.getTribeId());
                        mContext.startActivity(myIntent);
                    }
                });
                // Picks the badge from the message receive type: 0 shows the aliwx_mute
                // background, 1 shows aliwx_tribe_slice1, and any other value hides it.
                int msgRecType = ixTribeItem.getMsgRecType();
                if (msgRecType == 0) {
                    subItemViewHolder.rightText.setVisibility(View.VISIBLE);
                    subItemViewHolder.rightText.setBackground(mContext.getResources().getDrawable(R.drawable.aliwx_mute));
                } else if (msgRecType == 1) {
                    subItemViewHolder.rightText.setVisibility(View.VISIBLE);
                    subItemViewHolder.rightText.setBackground(mContext.getResources().getDrawable(R.drawable.aliwx_tribe_slice1));
                } else {
                    subItemViewHolder.rightText.setVisibility(View.GONE);
                }
            }
        }

        // The last child's divider runs full width (margin 0) and the others are inset by
        // dividMargin. Both branches assign the margin because the params belong to a recycled
        // view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subItemViewHolder.childDivider.getLayoutParams();
        if (isLastChild) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = dividMargin;
        }
        subItemViewHolder.childDivider.setLayoutParams(layoutParams);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        if (mTribeGroups != null)
            return mTribeGroups.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null group or a null entry list yields 0 rows.
        if (mTribeGroups != null && mTribeGroups.get(groupPosition) != null && mTribeGroups.get(groupPosition).getMergeTribeInfos() != null) {
            return mTribeGroups.get(groupPosition).getMergeTribeInfos().size();
        }

        return 0;
    }

    @Override
    public TribeGroup getGroup(int groupPosition) {
        // A position at or past the end yields null; every caller in this class checks for null
        // before binding.
        if (mTribeGroups != null && mTribeGroups.size() > groupPosition)
            return mTribeGroups.get(groupPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Gives the child position when it is inside the group's list, and 0 otherwise.
        if (mTribeGroups != null && !mTribeGroups.isEmpty() && mTribeGroups.get(groupPosition) != null && mTribeGroups.get(groupPosition).getMergeTribeInfos() != null && childPosition < mTribeGroups.get(groupPosition).getMergeTribeInfos().size())
            return childPosition;
        return 0;
    }

    @Override
    public MergeTribeInfo getChild(int groupPosition, int childPosition) {
        // Uses the same checks as getChildId. On failure it logs both positions and returns null,
        // which getChildView turns into an unbound row.
        if (mTribeGroups != null && !mTribeGroups.isEmpty() && mTribeGroups.get(groupPosition) != null && mTribeGroups.get(groupPosition).getMergeTribeInfos() != null && childPosition < mTribeGroups.get(groupPosition).getMergeTribeInfos().size())
            return mTribeGroups.get(groupPosition).getMergeTribeInfos().get(childPosition);
        LogUtil.e(TAG, "get child  groupos , childpos :" + groupPosition + "," + childPosition);
        return null;
    }

    @Override
    public void configureDumyGroupView(View view, int groupPosition, int childPosition, int alpha) {
        TribeGroup data = getGroup(groupPosition);
        if (data == null)
            return;
        // Boxed so it can be stored as a tag; equals then compares the values, where == would
        // compare the boxes.
        Long id = data.getGroupId();
        Long tag = (Long) view.getTag(R.id.item_ext_data);
        if (tag != null && tag.equals(id)) {
            return;
        }
        view.setTag(R.id.item_ext_data, id);
        GroupItemViewHolder subItemViewHolder;
        // Reuses the holder kept in the view's plain tag when there is one. A holder built here is
        // not stored, so it is built again on the next group change.
        if (view.getTag() != null)
            subItemViewHolder = (GroupItemViewHolder) view.getTag();
        else
            subItemViewHolder = new GroupItemViewHolder(view);

        subItemViewHolder.groupNameTextView.setText(data.getGroupName());

        List<MergeTribeInfo> list = data.getMergeTribeInfos();
        if (list != null) {
            subItemViewHolder.totalCountTextView.setText("" + list.size());
        }
    }

    /**
     * 二级列表里的item单元格：群
     */
    public static class ChildItemViewHolder {
        TextView userNameTextView;
        TextView userSignTextView;
        WXNetworkImageView userAvatar;
        TextView rightText;
        View childDivider;
        /**
         * Set by getChildView to the entry the row shows; being public, it can be read from
         * outside the adapter.
         */
        public MergeTribeInfo mTribeInfo;

        public ChildItemViewHolder(View rootView) {
            userAvatar = (WXNetworkImageView) rootView.findViewById(R.id.avatar);
            userNameTextView = (TextView) rootView.findViewById(R.id.ww_contact_user_name);
            userSignTextView = (TextView) rootView.findViewById(R.id.ww_contact_user_sign);
            childDivider = rootView.findViewById(R.id.child_divider);
            rightText = (TextView) rootView.findViewById(R.id.right_text);
        }
    }

    /**
     * 一级列表里的分组Header
     */
    static class GroupItemViewHolder {
        TextView groupNameTextView;
        TextView totalCountTextView;

        public GroupItemViewHolder(View rootView) {
            groupNameTextView = (TextView) rootView.findViewById(R.id.ww_contact_group_name);
            totalCountTextView = (TextView) rootView.findViewById(R.id.ww_contact_group_total_count);
        }
    }

}
