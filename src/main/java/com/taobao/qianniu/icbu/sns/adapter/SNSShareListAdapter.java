/*
 * Binds share-campaign entries to rows with a title, a time-range line and up to three benefit
 * lines, and forwards row clicks and long clicks to an optional item listener. Two date formats
 * are built once per adapter and reused on every bind. Each bind first hides all three benefit
 * rows, then shows as many as the entry's benefitDescs list has items, up to three. Click handlers
 * are attached only if the listener was set before the row was bound.
 */
package com.taobao.qianniu.icbu.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SNSShareListAdapter extends RecyclerViewBaseAdapter<SNSShareListData> {

    /**
     * Formats the start time as two-digit year, month, day, hour and minute in the default time
     * zone.
     */
    private SimpleDateFormat mDateFormat1;
    /**
     * Same as the start format with the zone offset appended in parentheses, such as "(+0800)", so
     * only the end time shows the zone.
     */
    private SimpleDateFormat mDateFormat2;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public SNSShareListAdapter(Context context) {
        super(context);

        mDateFormat1 = new SimpleDateFormat("yy-MM-dd HH:mm");
        mDateFormat2 = new SimpleDateFormat("yy-MM-dd HH:mm '('Z')'");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SNSShareListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sns_share_list, parent, false));
    }

    private class SNSShareListViewHolder extends ViewHolder {

        private View mThisView;

        private TextView titleTV;
        private TextView contentTV;

        private ImageView loadableIV;

        private LinearLayout mInterestLayout;
        private LinearLayout interest1LayoutLL;
        private LinearLayout interest2LayoutLL;
        private LinearLayout interest3LayoutLL;

        private TextView interest1TV;
        private TextView interest2TV;
        private TextView interest3TV;

        /**
         * The item bound most recently to this holder, replaced on each bind.
         */
        private SNSShareListData data;

        public SNSShareListViewHolder(View itemView) {
            super(itemView);
            mThisView = itemView;
        }

        @Override
        protected void createViewHolderAction(View view) {

            titleTV = (TextView) view.findViewById(R.id.item_sns_share_list_title_tv);
            contentTV = (TextView) view.findViewById(R.id.item_sns_share_list_content_tv);
            loadableIV = (ImageView) view.findViewById(R.id.item_sns_share_list_icon_liv);

            mInterestLayout = (LinearLayout) view.findViewById(R.id.item_sns_share_list_interest_ll);
            interest1LayoutLL = (LinearLayout) view.findViewById(R.id.item_sns_share_list_interest_1_ll);
            interest2LayoutLL = (LinearLayout) view.findViewById(R.id.item_sns_share_list_interest_2_ll);
            interest3LayoutLL = (LinearLayout) view.findViewById(R.id.item_sns_share_list_interest_3_ll);

            interest1TV = (TextView) view.findViewById(R.id.item_sns_share_list_interest_1_tv);
            interest2TV = (TextView) view.findViewById(R.id.item_sns_share_list_interest_2_tv);
            interest3TV = (TextView) view.findViewById(R.id.item_sns_share_list_interest_3_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            data = getItem(position);
            // A null item returns before any view is touched, so the row keeps the previous item's
            // texts and benefit rows.
            if (data == null) {
                return;
            }
            titleTV.setText(data.getTitle());

            // startTime and endTime are taken as epoch milliseconds. The line reads the label, a
            // full-width colon, the start time, "~", and the end time with its zone offset.
            contentTV.setText(String.format("%s：%s~%s", mContext.getString(R.string.asc_sns_gotoauth),
                    mDateFormat1.format(new Date(data.startTime)),
                    mDateFormat2.format(new Date(data.endTime))));

            // Hiding all three first means a recycled row that showed three benefits does not keep
            // stale ones when the new item has fewer.
            interest1LayoutLL.setVisibility(View.GONE);
            interest2LayoutLL.setVisibility(View.GONE);
            interest3LayoutLL.setVisibility(View.GONE);
            // Only the first three descriptions are used. For example, a list of two shows rows 1
            // and 2 and leaves row 3 hidden, while a list of five shows three.
            if (data.benefitDescs != null) {
                if (data.benefitDescs.size() >= 1) {
                    interest1LayoutLL.setVisibility(View.VISIBLE);
                    interest1TV.setText(data.benefitDescs.get(0));
                }
                if (data.benefitDescs.size() >= 2) {
                    interest2LayoutLL.setVisibility(View.VISIBLE);
                    interest2TV.setText(data.benefitDescs.get(1));
                }
                if (data.benefitDescs.size() >= 3) {
                    interest3LayoutLL.setVisibility(View.VISIBLE);
                    interest3TV.setText(data.benefitDescs.get(2));
                }
            }

            bindEvent(position);

        }

        /**
         * Without a listener at bind time no click handlers are set. Clicks and long clicks report
         * getRealPosition() as read at click time.
         */
        private void bindEvent(final int position) {
            if (mOnRecyclerViewItemClickListener == null) {
                return;
            }
            mThisView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mOnRecyclerViewItemClickListener.onItemClick(v, getRealPosition());
                }
            });
            mThisView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Returning the listener's result lets it decide whether the long click is
                    // consumed.
                    return mOnRecyclerViewItemClickListener.onItemLongClick(v, getRealPosition());
                }
            });
        }

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }


}
