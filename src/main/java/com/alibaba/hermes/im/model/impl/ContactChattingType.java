/*
 * Builds the shared frame for contact chat bubbles. newItemView inflates the common row with
 * avatar, status, name and time views, asks the subclass for its content view through
 * onCreateView, and puts that view into the bubble container. All these views are cached in one
 * ContactsChattingItemViewHolder set as the row's tag. Avatars are clipped to a 36 dp circle by a
 * single shared outline provider. A subclass can return a positive getMaxWidth to size its content
 * on tablets.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.view.FreeCornerFrameLayout;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.view.RobotLoadingView;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public abstract class ContactChattingType extends AbstractChattingType {

    /**
     * 36 dp converted to pixels once, when the class loads, using the application context.
     */
    private static final int OVAL = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 36);

    public abstract View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent);

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_hermes_chatting, parent, false);
        ContactsChattingItemViewHolder holder = new ContactsChattingItemViewHolder();
        holder.avatar = view.findViewById(R.id.id_avator_item_hermes_chatting);
        holder.avatar.setDrawLetterBackGroundColor(Color.WHITE);
        // One provider can be shared because the outline it draws does not depend on the view it
        // is set on.
        holder.avatar.setOutlineProvider(OutlineProviderHolder.instance);
        holder.avatar.setClipToOutline(true);
        holder.mViewContainer = (FreeCornerFrameLayout) view.findViewById(R.id.id_view_container_item_hermes_chatting);
        holder.robotLoadingView = (RobotLoadingView) view.findViewById(R.id.id_rbt_loading_item_hermes_chatting);
        // The row is passed as parent so the subclass can inflate against it, but the content view
        // ends up inside mViewContainer below.
        holder.view = onCreateView(context, inflater, view);
        // The width is forced only on tablets and only when the max width is positive, such as the
        // card dimension.
        if (ScreenSizeUtil.isPad() && getMaxWidth(context) > 0) {
            ((ViewGroup.MarginLayoutParams) holder.view.getLayoutParams()).width = getMaxWidth(context);
        }
        // A fixed id lets the content be found the same way whichever subclass created it.
        holder.view.setId(R.id.id_contact_content_hermes_chatting_item);
        holder.sendFailed = (ImageView) view.findViewById(R.id.id_flag_item_hermes_chatting);
        holder.progressBar = view.findViewById(R.id.id_progress_item_hermes_chatting);
        holder.mUnreadImg = (TextView) view.findViewById(R.id.id_unread_img_item_hermes_chatting);
        holder.senderName = (TextView) view.findViewById(R.id.id_sender_name_item_hermes_chatting);
        holder.time = (TextView) view.findViewById(R.id.time);

        holder.mTvBotTag = (TextView) view.findViewById(R.id.tv_bot_tag);
        holder.mLayoutTagGroup1 = (ViewGroup) view.findViewById(R.id.layout_tag_group_1);

        // Added only after the holder is filled and the content id is set.
        holder.mViewContainer.addView(holder.view);
        view.setTag(holder);
        return view;
    }

    /**
     * -1 means no max width, so the content keeps its own layout width.
     */
    public int getMaxWidth(Context context) {
        return -1;
    }

    /**
     * Holds the one shared avatar outline; the private constructor keeps the holder from being
     * instantiated.
     */
    public static final class OutlineProviderHolder {
        private static ViewOutlineProvider instance = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval runs from (0,0) to OVAL on both axes, whatever the view's actual size.
                outline.setOval(0, 0, OVAL, OVAL);
            }
        };

        private OutlineProviderHolder() {
        }
    }


    /**
     * Filled once per row in newItemView; items read it back from the row's tag.
     */
    public static class ContactsChattingItemViewHolder {
        public CircleImageView avatar;
        public FreeCornerFrameLayout mViewContainer;
        public RobotLoadingView robotLoadingView;
        public View view;
        public ImageView sendFailed;
        public View progressBar;
        public TextView senderName;
        public TextView time;
        public TextView mUnreadImg;

        public TextView mTvBotTag;
        public ViewGroup mLayoutTagGroup1;
    }
}
