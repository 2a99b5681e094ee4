/*
 * Shows a list of Inquiry items as RecyclerView rows and passes taps on a row's assign control to
 * a registered listener. Each row shows a title, a summary, the sender's name and avatar, a
 * suggested assignee and the sent date as MM/dd. onCreateViewHolder inflates a row and wraps it in
 * a NormalViewHolder. The holder looks up its views once in createViewHolderAction and fills them
 * for each position in bindViewHolderAction. Assign taps do nothing until
 * setOnInquiryDealAdapterListener has been called.
 */
package com.alibaba.icbu.app.seller.present.inquirydeal.adapter;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ShapeUtil;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;
import androidx.core.view.ViewCompat;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 询盘-待处理询盘adapter
 */
public class InquiryDealAdapter extends RecyclerViewBaseAdapter<Inquiry> {
    /**
     * One formatter is shared by every row. The MM/dd pattern drops the year and uses the default
     * time zone, so a timestamp on 3 July of any year shows as 07/03.
     */
    private SimpleDateFormat format;
    /**
     * Stays null until a listener is set; the click handler checks for null before calling it.
     */
    private OnInquiryDealAdapterListener mOnInquiryDealAdapterListener;

    public InquiryDealAdapter(Context context) {
        super(context);
        format = new SimpleDateFormat("MM/dd");
    }

    public void setOnInquiryDealAdapterListener(OnInquiryDealAdapterListener listener) {
        this.mOnInquiryDealAdapterListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inquiry_deal_item, parent, false);
        return new NormalViewHolder(view);
    }

    class NormalViewHolder extends RecyclerViewBaseAdapter<Inquiry>.ViewHolder {
        private TextView titleTv;
        private TextView summaryTv;
        private CircleImageView senderPortraitIv;
        private TextView senderNameTv;
        private TextView assignUserDisplayTv;
        private TextView sentTimeTv;
        /**
         * Kept per holder and built lazily, so the null check stops the shape from being rebuilt
         * if createViewHolderAction runs again for the same holder.
         */
        private GradientDrawable dotDrawable;

        public NormalViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            titleTv = (TextView) itemView.findViewById(R.id.inquiry_deal_item_title_tv);
            summaryTv = (TextView) itemView.findViewById(R.id.inquiry_deal_item_summary_tv);
            senderNameTv = (TextView) itemView.findViewById(R.id.inquiry_deal_item_sender_name_tv);
            assignUserDisplayTv = (TextView) itemView.findViewById(R.id.inquiry_deal_item_suggest_assign_user_display_tv);
            senderPortraitIv = (CircleImageView) itemView.findViewById(R.id.inquiry_deal_item_sender_portrait_iv);
            sentTimeTv = (TextView) itemView.findViewById(R.id.inquiry_deal_item_sent_time_tv);

            View dotView = itemView.findViewById(R.id.inquiry_deal_item_red_dot_view);
            if (dotDrawable == null) {
                // The shape has a solid red fill and a 5dp corner radius, converted to pixels for
                // the screen density.
                dotDrawable = ShapeUtil.generateCornerShapeDrawable(0xFFE61C1C, DensityUtil.dip2px(getContext(), 5));
            }

            // ViewCompat.setBackground sets a background drawable across API levels.
            ViewCompat.setBackground(dotView, dotDrawable);

            itemView.findViewById(R.id.inquiry_deal_item_assign_special_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is required, and the id check confirms the source view. The
                    // position is read when the click happens, not captured when the listener was
                    // created, because holders are recycled across items.
                    if (mOnInquiryDealAdapterListener != null && R.id.inquiry_deal_item_assign_special_tv == view.getId()) {
                        int position = getRealPosition();
                        mOnInquiryDealAdapterListener.onInquiryChosenForAssign(getItem(position), position);
                    }
                }
            });
        }

        @Override
        public void bindViewHolderAction(int position) {
            // If getItem returns null, nothing is rebound, so a recycled holder keeps showing its
            // previous item.
            Inquiry inquiry = getItem(position);

            if (inquiry != null) {
                titleTv.setText(inquiry.getOnepageTitle());
                summaryTv.setText(inquiry.getOnepageSummary());
                senderNameTv.setText(inquiry.getSenderDisplayName());
                String userDisplayName = inquiry.getSuggestAssignUserDisplayName();
                assignUserDisplayTv.setText(userDisplayName);
                // setTextSizePx expects pixels, so 12sp is converted using the display's current
                // scaling.
                senderPortraitIv.setTextSizePx(DensityUtil.sp2px(getContext(), 12));//默认sp
                senderPortraitIv.setDrawLetter(inquiry.getSenderDisplayName());
                senderPortraitIv.load(inquiry.getSenderPortraitUrl());

                // The boxed Long can be null. In that case the date view is hidden. Otherwise it
                // is shown again, because a recycled holder may have been hidden for an earlier
                // item.
                Long sentTime = inquiry.getSentTimestamp();
                if (sentTime == null) {
                    sentTimeTv.setVisibility(View.GONE);
                } else {
                    sentTimeTv.setText(format.format(new Date(sentTime)));
                    sentTimeTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives the inquiry whose assign control was tapped, together with its position in this
     * adapter.
     */
    public interface OnInquiryDealAdapterListener {
        void onInquiryChosenForAssign(Inquiry inquiry, int position);
    }
}
