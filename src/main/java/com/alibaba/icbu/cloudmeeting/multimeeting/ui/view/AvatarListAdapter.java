/*
 * Shows the avatars of meeting users in a RecyclerView, capped at five 40dp thumbnails with 4dp
 * margins on each side. getItemCount limits the row to five, onCreateViewHolder builds each
 * AvatarThumbView in code, and AvatarViewHolder binds a slot from the shared mArrayList. When
 * there are more users than slots, the last slot shows how many users are not pictured. The list
 * passed to the constructor is kept by reference, so later changes to it show up in the next count
 * and bind.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui.view;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.multimeeting.MeetingUserInfo;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public class AvatarListAdapter extends RecyclerViewBaseAdapter<MeetingUserInfo> {
    private static final int MAX_COUNT = 5;

    public AvatarListAdapter(Context context, ArrayList<MeetingUserInfo> arrayList) {
        super(context);
        mArrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no items. Otherwise the count is capped: 3 users give 3
        // items, 8 users give 5.
        if (mArrayList == null || mArrayList.isEmpty()) return 0;
        return Math.min(mArrayList.size(), MAX_COUNT);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AvatarThumbView thumbView = new AvatarThumbView(getContext());
        // Pixel sizes come from the application context, not the parent's context. The item is a
        // 40dp square.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 40.0f), DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 40.0f));
        params.leftMargin = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 4.0f);
        params.rightMargin = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 4.0f);
        thumbView.setLayoutParams(params);
        AvatarViewHolder viewHolder = new AvatarViewHolder(thumbView);
        return viewHolder;
    }

    public class AvatarViewHolder extends ViewHolder {
        AvatarThumbView mCircleImageView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder builds each item as an AvatarThumbView, which is the type this
            // cast expects.
            mCircleImageView = (AvatarThumbView) itemView;
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null list has no binding, and the slot keeps whatever it drew before.
            if (mArrayList == null) {
                return;
            }
            // Only the last visible slot is replaced. With 8 users, position 4 draws "+4" instead
            // of the fifth user.
            if (mArrayList.size() > MAX_COUNT && position == MAX_COUNT - 1) {
                // With exactly five users the condition is false, so all five avatars are drawn
                // and no count badge appears.
                mCircleImageView.setDrawLetter("+" + (mArrayList.size() - (MAX_COUNT - 1)));
            } else {
                MeetingUserInfo meetingUserInfo = mArrayList.get(position);
                // The avatar and the name initial both go to the thumbnail, which loads the image
                // from them.
                mCircleImageView.loadAvatar(meetingUserInfo.avatar, meetingUserInfo.targetNameInitial);
            }
        }

        @Override
        public void createViewHolderAction(View itemView) {

        }
    }
}
