/*
 * Adapter that binds tribe members to single-line list rows with avatar, display name, role badge
 * and an optional checkbox. It supports two selection styles that getView shows together: one
 * selected user id toggled through onItemClick(View, Long), and a multi-select map toggled through
 * onItemClick(ContactInGroup) that stores converted YWTribeMember objects for getSelectedList.
 * isChoosable decides per row whether the checkbox can be used, based on the manage type and how
 * the login user's identity compares with the row's. Avatar loading goes through
 * YWContactHeadLoadHelper, capped by the count from setMaxVisibleItem.
 */
package com.alibaba.taobaotribe.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新表格适配器
 */

public class TbTribeMemberColumnAdapter extends AsyncBaseAdapter {

    private final UserContext mUserContext;
    private List<ContactInGroup> mTriMemberList = new ArrayList<ContactInGroup>();
    private Context mContext;
    private boolean mShowCheckBox;
    /**
     * Single-select state: null before any click, -1 after a clear or a deselect, otherwise the
     * chosen user id.
     */
    private Long mSelectedContact;
    /**
     * Multi-select state keyed by user id; values are built once on first selection and dropped on
     * the next toggle.
     */
    private Map<Long, YWTribeMember> mSelectedMap = new HashMap<Long, YWTribeMember>();
    private YWContactHeadLoadHelper mHelper;
    private ContactInGroup mLoginContact;
    private String mManageType;
    private static final String TAG = "TribeMemberColumnAdapter";
    /**
     * Stays 0 until setMaxVisibleItem is called; loadAsyncTask passes it to the head helper.
     */
    private int maxVisibleItem;

    static {
        ReportUtil.by(538275466);
    }

    public TbTribeMemberColumnAdapter(Activity context, List<ContactInGroup> contacts,
                                      UserContext userContext, String managertype, ContactInGroup loginContact) {
        mContext = context;
        // The caller's list is kept by reference, so changes to it show after the next notify.
        mTriMemberList = contacts;
        mUserContext = userContext;
        mManageType = managertype;
        mLoginContact = loginContact;
        mHelper = new YWContactHeadLoadHelper(context, userContext, this, 1,0);
    }


    public void setData(List<ContactInGroup> contacts) {
        this.mTriMemberList = contacts;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        super.notifyDataSetChangedWithAsyncLoad();
    }

    public void setMaxVisibleItem(int maxVisibleItem) {
        this.maxVisibleItem = maxVisibleItem;
    }

    /*
     * * load AsyncTaskImg if necessary
     */
    @Override
    public void loadAsyncTask() {
        // The visible cap must be set before loading starts, since the load runs right after.
        mHelper.setMaxVisible(maxVisibleItem);
        mHelper.loadAyncHead();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mTriMemberList == null ? 0 : mTriMemberList.size();
    }

    @Override
    public Object getItem(final int position) {
        int size = mTriMemberList.size();
        if (mTriMemberList != null && position < size) {
            return mTriMemberList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CoSingleLineItemView itemView;
        if (convertView == null) {
            // Only new views get the BIG type; recycled views already carry it.
            convertView = itemView = new CoSingleLineItemView(mContext);
            itemView.setType(CoSingleLineItemView.ItemType.BIG);
            itemView.showDividerMargin(true);
        } else {
            itemView = (CoSingleLineItemView) convertView;
        }

        // Out-of-range positions and null entries return the view without rebinding it.
        if (mTriMemberList == null || position >= mTriMemberList.size()) {
            return convertView;
        }

        ContactInGroup contactInGroup = mTriMemberList.get(position);
        if (contactInGroup == null) {
            return convertView;
        }


        //显示的名字
        setShowName(itemView, contactInGroup);

        YWImageLoadHelper ywBaseImageLoader = new YWImageLoadHelper(mContext, itemView.getHeadImageView());
        ywBaseImageLoader.setDefaultImageResource(R.drawable.aliwx_head_default);
        String headUrl = contactInGroup.getHeadUrl();
        // A fixed default image address is used when the member has no head URL.
        ywBaseImageLoader.setImageUrl(TextUtils.isEmpty(headUrl) ? "https://img.alicdn.com/tps/TB1PcePLVXXXXaDXpXXXXXXXXXX-100-100.png_250x250.jpg" : headUrl);

        //显示是群主还是管理员
        setTypeView(itemView, contactInGroup);

        if (mShowCheckBox) {
            itemView.showCheckBox(true);
        } else {
            itemView.showCheckBox(false);
        }

        if (isChoosable(contactInGroup)) {
            itemView.setCheckAble(true);
        }else{
            itemView.setCheckAble(false);
        }

        // A row shows as checked if it matches the single selection or sits in the multi-select
        // map, so both modes are shown at once.
        if ((mSelectedContact != null && contactInGroup.getUserId() == mSelectedContact.longValue())
                || mSelectedMap.containsKey(contactInGroup.getUserId())) {
            itemView.mCheckBox.setChecked(true);
        } else {
            itemView.mCheckBox.setChecked(false);
        }

        // Only the last row drops the divider margin; recycled views need the explicit reset.
        if (position == mTriMemberList.size() - 1) {
            itemView.showDividerMargin(false);
        } else {
            itemView.showDividerMargin(true);
        }
        return convertView;
    }

    /**
     * 是否可选
     * @param contactInGroup
     * @return true-可选  false-不可选
     */
    private boolean isChoosable(ContactInGroup contactInGroup){
        // With no login contact every row is choosable.
        if (mLoginContact == null) {
            return true;
        }
        // In a main tribe an owner may select anyone except owners; a login user with another
        // identity falls through to the final true.
        if ("main_tribe".equals(mManageType)) {
            if (GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
                return !GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity());
            }
        } else if ("child_tribe".equals(mManageType)) {
            // In a child tribe the rules narrow by rank: an owner excludes owners, a superAdmin
            // excludes owners and superAdmins, and an admin may select only guests; for example an
            // admin viewing another admin row gets false.
            if (GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
                if (GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity())) {
                    return false;
                }
            } else if (GroupUserIdentity.superAdmin.code().equals(mLoginContact.getIdentity())) {
                if ((GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity())
                        || GroupUserIdentity.superAdmin.code().equals(contactInGroup.getIdentity()))) {
                        return false;
                }
            } else if (GroupUserIdentity.admin.code().equals(mLoginContact.getIdentity())) {
                if (GroupUserIdentity.guest.code().equals(contactInGroup.getIdentity())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Other manage types and other login identities allow every row.
        return true;
    }

    /**
     * 显示身份标示：群主/全球超级管理员/管理员
     */
    protected void setTypeView(CoSingleLineItemView itemView, ContactInGroup contactInGroup) {
        // A new badge view is made on each bind and handed to addCustomView.
        ImageView iv = new ImageView(mContext);
        if (GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity())) {
            iv.setImageResource(R.drawable.aliwx_tribe_host);
        } else if (GroupUserIdentity.superAdmin.code().equals(contactInGroup.getIdentity())) {
            iv.setImageResource(R.drawable.super_manager);
        } else if (GroupUserIdentity.admin.code().equals(contactInGroup.getIdentity())) {
            iv.setImageResource(R.drawable.aliwx_tribe_manager);
        } else {
            // Rows with no owner, superAdmin or admin identity hide the custom layout instead of
            // showing a badge.
            itemView.mCustomLayout.setVisibility(View.GONE);
        }
        itemView.addCustomView(iv);
    }

    /**
     * 设置显示的名字，如果群名片和真实姓名一样，则显示群名片；否则显示“群名片(真实姓名)”
     */
    protected void setShowName(CoSingleLineItemView itemView, ContactInGroup contactInGroup) {
        String trueName = contactInGroup.getNick();
        String tribeName = contactInGroup.getGroupUserName();
        String showName;
        // Example: nick "Li" with group name "Boss" shows "Boss(Li)"; if both are "Li" it shows
        // "Li".
        if (trueName.equals(tribeName)) {
            showName = tribeName;
        } else {
            showName = tribeName + "(" + trueName + ")";
        }
        itemView.setTitleText(showName);
    }


    public void setShowCheckBox(boolean showCheckBox) {
        mShowCheckBox = showCheckBox;
        if (!showCheckBox) {
            // Hiding the checkboxes clears only the single selection; the multi-select map keeps
            // its entries.
            mSelectedContact = -1l;
        }
    }

    public boolean onItemClick(View view, Long userId) {
        boolean needStopSpin = false;
        // Clicking the selected id again clears it to -1 and returns true; any other id replaces
        // the selection and returns false.
        if (userId.equals(mSelectedContact)) {
            mSelectedContact = -1l;
            needStopSpin = true;
        } else {
            mSelectedContact = userId;
        }
        return needStopSpin;
    }

    public void onItemClick(ContactInGroup mTribeMember) {
        Long userId = mTribeMember.getUserId();
        // A second click on the same member removes it; the first click stores a converted copy.
        if (mSelectedMap.containsKey(userId)) {
            mSelectedMap.remove(userId);
        } else {
            YWTribeMember ywTribeMember = contactInGroup2YWTribeMember(mTribeMember);
            mSelectedMap.put(userId, ywTribeMember);
        }
    }

    public void clearCheckedStatus() {
        mSelectedContact = -1l;
    }

    private YWTribeMember contactInGroup2YWTribeMember(ContactInGroup mTribeMember) {
        // The numeric user id gets the prefix from AccountUtils before the tribe member is
        // created.
        String fullAccountId = AccountUtils.addCnhHupanPrefix(String.valueOf(mTribeMember.getUserId()));
        IXTribeMember tribeMember = mUserContext.getIMCore().getWXTribeManager().createTribeMember(fullAccountId);
        tribeMember.setNick(mTribeMember.getNick());
        tribeMember.setTribeNick(mTribeMember.getGroupUserName());
        return tribeMember;
    }

    public List<YWTribeMember> getSelectedList() {
        // Returns a new list, so callers may change it without touching the map; its order follows
        // HashMap iteration.
        List<YWTribeMember> addMemberList = new ArrayList<YWTribeMember>();
        addMemberList.addAll(mSelectedMap.values());
        return addMemberList;
    }

    public int getSelectedSize() {
        return mSelectedMap.size();
    }


}
