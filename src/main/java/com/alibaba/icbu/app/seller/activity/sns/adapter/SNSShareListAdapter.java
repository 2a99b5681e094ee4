/*
 * Binds share campaigns to rows with a title, an activity-time range, an image, up to three
 * benefit lines and a quick-share button. Start and end times are epoch milliseconds, formatted by
 * two SimpleDateFormat instances shared by every holder; the second also prints the time-zone
 * offset. Row taps, long presses and the button go to the item-click listener. A tap on the
 * benefit area opens the campaign's benefitUrl through the app router and records a click event.
 */
package com.alibaba.icbu.app.seller.activity.sns.adapter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListData;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SNSShareListAdapter extends RecyclerViewBaseAdapter<SNSShareListData> {

    class SNSShareListViewHolder extends ViewHolder {

        /**
         * Root item view, used for the row's click and long-press handlers.
         */
        private View mThisView;

        public SNSShareListViewHolder(View itemView) {
            super(itemView);
            mThisView = itemView;
        }

        //ui control
        private TextView titleTV;
        private TextView contentTV;
        private LoadableImageView loadableIV;
        private LinearLayout mInterestLayout;
        private LinearLayout interest1LayoutLL;
        private LinearLayout interest2LayoutLL;
        private LinearLayout interest3LayoutLL;
        private TextView interest1TV;
        private TextView interest2TV;
        private TextView interest3TV;
        private ButtonDPL mButtonDPL;

        /**
         * The item from the latest bind; the benefit-area handler looks the item up again by
         * position instead of reading this field.
         */
        private SNSShareListData data;

        @Override
        protected void createViewHolderAction(View itemView) {

            titleTV = (TextView) itemView.findViewById(R.id.item_sns_share_list_title_tv);
            contentTV = (TextView) itemView.findViewById(R.id.item_sns_share_list_content_tv);
            loadableIV = (LoadableImageView) itemView.findViewById(R.id.item_sns_share_list_icon_liv);

            // Container around the three benefit slots; it receives the tap that opens benefitUrl.
            mInterestLayout = (LinearLayout) itemView.findViewById(R.id.item_sns_share_list_interest_ll);

            interest1LayoutLL = (LinearLayout) itemView.findViewById(R.id.item_sns_share_list_interest_1_ll);
            interest2LayoutLL = (LinearLayout) itemView.findViewById(R.id.item_sns_share_list_interest_2_ll);
            interest3LayoutLL = (LinearLayout) itemView.findViewById(R.id.item_sns_share_list_interest_3_ll);

            interest1TV = (TextView) itemView.findViewById(R.id.item_sns_share_list_interest_1_tv);
            interest2TV = (TextView) itemView.findViewById(R.id.item_sns_share_list_interest_2_tv);
            interest3TV = (TextView) itemView.findViewById(R.id.item_sns_share_list_interest_3_tv);

            mButtonDPL = (ButtonDPL) itemView.findViewById(R.id.item_sns_share_list_quick_share_btn_dpl);

        }

        @Override
        public void bindViewHolderAction(final int position) {
            data = getItem(position);
            // A null item leaves every view and handler as the previous binding left them.
            if(data != null){
                titleTV.setText(data.getTitle());
                // Joins the localized label and the two times with a full-width colon and a tilde,
                // giving label：yy-MM-dd HH:mm~yy-MM-dd HH:mm (+0800); both times use the default
                // time zone, and the offset is printed only after the end time.
                contentTV.setText(String.format("%s：%s~%s", mContext.getString(R.string.merchant_activity_activity_time), mDateFormat1.format(new Date(data.startTime)), mDateFormat2.format(new Date(data.endTime))));
                loadableIV.load(data.getImgUrl());

                // All three slots are hidden first so a reused row does not keep benefits from an
                // earlier item. Each size check then reveals slots in order, e.g. a list of two
                // shows slots 1 and 2; entries past the third are not shown, and a null list
                // leaves all hidden.
                interest1LayoutLL.setVisibility(View.GONE);
                interest2LayoutLL.setVisibility(View.GONE);
                interest3LayoutLL.setVisibility(View.GONE);

                if(data.benefitDescs != null){
                    if(data.benefitDescs.size() >= 1){
                        interest1LayoutLL.setVisibility(View.VISIBLE);
                        interest1TV.setText(data.benefitDescs.get(0));
                    }
                    if(data.benefitDescs.size() >= 2){
                        interest2LayoutLL.setVisibility(View.VISIBLE);
                        interest2TV.setText(data.benefitDescs.get(1));
                    }
                    if(data.benefitDescs.size() >= 3){
                        interest3LayoutLL.setVisibility(View.VISIBLE);
                        interest3TV.setText(data.benefitDescs.get(2));
                    }
                }

                bindEvent(position);
            }
        }

        private void bindEvent(final int position) {
            // Nothing is attached if the listener is unset at bind time, including the
            // benefit-area handler, which does not itself use the listener.
            if (mOnRecyclerViewItemClickListener != null) {

                mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(v, getRealPosition());
                    }
                });

                mThisView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return mOnRecyclerViewItemClickListener.onItemLongClick(v, getRealPosition());
                    }
                });

                mButtonDPL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time, whereas the row handlers ask
                        // getRealPosition() when tapped.
                        mOnRecyclerViewItemClickListener.onItemWidgetClick(v, position);
                    }
                });

                mInterestLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-reads the item by the bound position at tap time; with no item or an
                        // empty benefitUrl, the tap does nothing.
                        SNSShareListData data = getItem(position);
                        if (data != null && !TextUtils.isEmpty(data.benefitUrl)){
                            AliSupplierRoute.jump(mContext, new RouteInfo(data.benefitUrl), null);
                            // The tracked member id is null when no login account info is
                            // available; the tracking call comes after the route jump call.
                            String member = BizMember.getInstance().getLoginAccountInfo() != null
                                    ? BizMember.getInstance().getLoginAccountInfo().memberId : null;
                            BusinessTrackInterface.getInstance().onClickEvent(
                                    "SNSAlibabaActivity",
                                    "sns_activity_benifit_click",
                                    new TrackMap("member_id", member));
                        }
                    }
                });
            }
        }
    }

    public SNSShareListAdapter(Context context) {
        super(context);
    }

    /**
     * Read by bindEvent at bind time, so it must be set before rows are bound for their taps to be
     * reported.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    /** format time like 14-04-09 12:00*/
    private SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yy-MM-dd HH:mm");
    /** format time like 14-04-09 12:00 (+0800)*/
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yy-MM-dd HH:mm '('Z')'");

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_sns_share_list, viewGroup, false);
        SNSShareListViewHolder viewHolder = new SNSShareListViewHolder(itemView);
        return viewHolder;
    }

    /**
     * 设置OnRecyclerViewItemClickListener接口
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
