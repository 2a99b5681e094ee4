/*
 * Binds a TBTribeContactsPresenter's tribe list to a ListView of CoSingleLineItemView rows. Count,
 * items and row layout all read the presenter's current type: 1 selects the managed-tribe list of
 * TbTribeAndRoomList, 2 selects the joined list, and any other type yields no rows. Each getView
 * call resets the divider margin, avatar, click listener, title and right text, so a recycled row
 * keeps nothing from an earlier group. Tapping a row's avatar opens a manage screen for that
 * group's ccode.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.ampsdk.AmpSdkConverter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.tribeinfo.ui.adapter.WwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.wireless.amp.im.api.enu.GroupType;

public class TbTribeAndRoomAdapter extends WwAsyncBaseAdapter {
    private static final String TAG = "TribeAndRoomAdapter";
    private Context mContext;
    private TBTribeContactsPresenter presenter;
    private YWIMKit mIMKit;
    private final UserContext mUserContext;

    static {
        ReportUtil.by(-1058517213);
    }

    public TbTribeAndRoomAdapter(Context context, TBTribeContactsPresenter presenter, YWIMKit mIMKit, UserContext mUserContext) {
        this.mContext = context;
        this.presenter = presenter;
        this.mIMKit = mIMKit;
        this.mUserContext = mUserContext;
    }


    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        super.notifyDataSetChangedWithAsyncLoad();
    }

    @Override
    public int getCount() {
        // Rereads the presenter's list on every call, so a changed type or refreshed list takes
        // effect after the next notify. getTribeAndRoomList() must not be null here.
        return presenter.getTribeAndRoomList().size(presenter.getmType());
    }

    @Override
    public Object getItem(int i) {
        return presenter.getTribeAndRoomList().getItem(i, presenter.getmType());
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so a group's id changes whenever the list is re-sorted.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        CoSingleLineItemView itemView;
        // A new row is built only when the ListView has none to recycle. A recycled view is cast
        // to CoSingleLineItemView, so it must be one created here.
        if(convertView == null){
            itemView = new CoSingleLineItemView(mContext);
            itemView.setType(CoSingleLineItemView.ItemType.BIG);
            itemView.showDividerMargin(true);
            root = itemView;
        }else {
            root = convertView;
            itemView = (CoSingleLineItemView) convertView;
        }

        // Covers a position past the end, for example after the list shrank before the ListView
        // asked for this row. The bare, unbound row is returned.
        if(presenter.getTribeAndRoomList() == null ||position >= presenter.getTribeAndRoomList().size(presenter.getmType())){
            return root;
        }
        final Group group = presenter.getTribeAndRoomList().getItem(position, presenter.getmType());

        if(presenter.getmType() == 1){
            itemView.mGroupTitleView.setVisibility(View.GONE);
            // The last row of the current list drops its divider margin. With 3 managed groups,
            // position 2 gets showDividerMargin(false) and positions 0 and 1 get true.
            if(presenter.getTribeAndRoomList().getCreatedTribeList().size()>0&&position == presenter.getTribeAndRoomList().getCreatedTribeList().size()-1){
                itemView.showDividerMargin(false);
            }else{
                itemView.showDividerMargin(true);
            }
        }else{
            itemView.mGroupTitleView.setVisibility(View.GONE);
            if(presenter.getTribeAndRoomList().getJoinedTribeList().size()>0&&position == presenter.getTribeAndRoomList().getJoinedTribeList().size()-1){
                itemView.showDividerMargin(false);
            }else{
                itemView.showDividerMargin(true);
            }
        }
        itemView.getHeadImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        YWImageLoadHelper headLoadHelper = new YWImageLoadHelper(mContext, itemView.getHeadImageView());
        headLoadHelper.setDefaultImageResource(R.drawable.aliwx_amp_tribe_head_default);
        headLoadHelper.setImageUrl(group.getHeadUrl());

        itemView.getHeadImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an IM kit there is no user context for the manage screens, so the tap is
                // ignored. Types other than 1 and 2 also do nothing.
                if(mIMKit == null){
                    return;
                }
                if (presenter.getmType() == 1){
                    Intent intent = TbYWExtraActivity.getTbMainTribeManageActivity(mIMKit.getUserContext(),group.getCcode());
                    mContext.startActivity(intent);
                }else if(presenter.getmType() == 2){
                    Intent intent = TbYWExtraActivity.getTbChildTribeManageActivity(mIMKit.getUserContext(),group.getCcode());
                    mContext.startActivity(intent);
                }
            }
        });
        // The title falls back to the dynamic name when the stored name is empty. A
        // GroupType.group entry whose ext holds a non-empty subIndex gets a suffix: name Sales
        // with subIndex 2 shows Sales_2.
        String groupName = TextUtils.isEmpty(group.getName()) ? group.getDynamicName()
                : group.getName();
        if (group.getExt() != null && (TextUtils.equals(group.getType(), GroupType.group.toString()))
                && !TextUtils.isEmpty((CharSequence) group.getExt().get("subIndex"))) {
            groupName += "_" + AmpSdkConverter.safeGetString(group.getExt().get("subIndex"));
        }
        itemView.setTitleText(groupName);

        // Only type G rows show a member count. Every other type clears the right text so that a
        // recycled row doesn't keep an old count.
        if (!TextUtils.equals(group.getType(), "G")) {
            itemView.setRightText("");
        } else {
            // A null count shows 0. Any exception while unboxing is printed and also leaves 0.
            long userCount = 0;
            try {
                if (group.getGroupUserCount() != null) {
                    userCount = (long) group.getGroupUserCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            itemView.setRightText(userCount + "");
        }
        
        return root;
    }

    @Override
    public void loadAsyncTask() {

    }
}
