/*
 * RecyclerView adapter that renders IChatCardInfo items as grid cells, each with an icon, a name
 * resolved from a string resource and an optional badge. Each ViewHolder looks up its child views
 * in createViewHolderAction and fills them for a position in bindViewHolderAction.
 */
package com.alibaba.hermes.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.icbu.openatm.activity.ui.BadgeView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterChatCard extends RecyclerViewBaseAdapter<IChatCardInfo> {

    public AdapterChatCard(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_hermes_business_card_grid_view_item
                , parent, false);
        // The minimum height is half the parent's measured height, so two rows span the parent; a
        // parent of 800px gives 400px cells. An unmeasured parent gives 0, meaning no minimum.
        v.setMinimumHeight(parent.getMeasuredHeight()/2);
        return new ViewHolder(v);
    }

    public final class ViewHolder extends RecyclerViewBaseAdapter.ViewHolder{

        ImageView mItemCardIcon;
        TextView mItemCardName;
        BadgeView mItemCardBadge;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            IChatCardInfo chatCardInfo = getItem(position);
            // A null item leaves the views showing whatever this recycled holder bound last.
            if (chatCardInfo != null){
                mItemCardIcon.setImageResource(chatCardInfo.getIconID());
                String name = getContext().getString(chatCardInfo.getNameId());
                mItemCardName.setText(name);

                // A badge resource id of 0 means no badge. Setting GONE in that case stops a
                // recycled holder from keeping an earlier badge.
                if (chatCardInfo.getBadgeTextResId() != 0){
                    mItemCardBadge.setVisibility(View.VISIBLE);
                    mItemCardBadge.setText(chatCardInfo.getBadgeTextResId());
                }else{
                    mItemCardBadge.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void createViewHolderAction(View itemView) {
            // bindViewHolderAction dereferences these three fields, so they must be set here
            // before any bind.
            mItemCardIcon = (ImageView)itemView.findViewById(R.id.id_card_icon);
            mItemCardName = (TextView)itemView.findViewById(R.id.id_card_name);
            mItemCardBadge = (BadgeView)itemView.findViewById(R.id.id_card_badge);
        }
    }
}
