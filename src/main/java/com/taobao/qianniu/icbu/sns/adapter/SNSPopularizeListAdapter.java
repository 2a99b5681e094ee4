/*
 * Binds product models for social promotion to rows with a title, a price line and a quick-promote
 * button. Each bind stores the model as the tag of the row view and of the button. Click,
 * long-click and button handlers are attached only when an OnRecyclerViewItemClickListener was set
 * before binding. The handlers forward the view and a position to that listener, so the listener
 * can recover the model from the clicked view's tag.
 */
package com.taobao.qianniu.icbu.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeModel;

public class SNSPopularizeListAdapter extends RecyclerViewBaseAdapter<SNSPopularizeModel> {

    /**
     * Overwritten on every onCreateViewHolder call, so it references the most recently created
     * holder, not a particular row.
     */
    private SNSPopularizeListViewHolder mSNSPopularizeViewHolder;
    private OnSNSPopularizeListAdapterListener mOnSNSPopularizeListAdapterListener;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public SNSPopularizeListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, letting RecyclerView add the row and
        // keeping the parent's layout params.
        mSNSPopularizeViewHolder = new SNSPopularizeListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_view_sns_popularize_list_item, parent, false));
        return mSNSPopularizeViewHolder;
    }

    private class SNSPopularizeListViewHolder extends ViewHolder {

        private View mThisView;
        private TextView mTitle;
        private TextView mPriceText;
        private Button mQuickPopularize;

        public SNSPopularizeListViewHolder(View itemView) {
            super(itemView);
            mThisView = itemView;
        }

        @Override
        protected void createViewHolderAction(View view) {

            mTitle = (TextView) view.findViewById(R.id.id_tv_title_layout_view_sns_popularize_list_item);
            mPriceText = (TextView) view.findViewById(R.id.id_tv_price_layout_view_sns_popularize_list_item);
            mQuickPopularize = (Button) view.findViewById(R.id.id_tv_quick_popularize_layout_view_sns_popularize_list_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            SNSPopularizeModel model = getItem(position);
            // A null item blanks both texts and returns before tags and listeners are set, so
            // those keep what an earlier bind left on this recycled view.
            if (model == null) {
                mTitle.setText("");
                mPriceText.setText("");
                return;
            }
            final String imageUrl = model.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                model.getImageUrl();
            }
            if (!TextUtils.isEmpty(model.getSubject())) {
                mTitle.setText(model.getSubject());
            } else {
                mTitle.setText("");
            }
            // Both parts are required. For example, money type "US$" with range "10-20" shows
            // "US$10-20", while a missing range shows an empty line.
            if (TextUtils.isEmpty(model.getMoneyType()) || TextUtils.isEmpty(model.getPriceRange())) {
                mPriceText.setText("");
            } else {
                String priceText = model.getMoneyType() + model.getPriceRange();
                mPriceText.setText(priceText);
            }
            // Tagging both the row and the button with the model lets click handlers read it back
            // from the view they receive.
            mThisView.setTag(model);
            mQuickPopularize.setTag(model);

            bindEvent(position);
        }

        /**
         * Returns early with no listener set, so clicks only work when
         * setOnRecyclerViewItemClickListener is called before rows are bound.
         */
        private void bindEvent(final int position) {
            if (mOnRecyclerViewItemClickListener == null) {
                return;
            }
            mQuickPopularize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The button reports the position captured at bind time, while the row
                    // handlers below ask getRealPosition() when the click happens.
                    mOnRecyclerViewItemClickListener.onItemWidgetClick(v, position);
                }
            });
            mThisView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mOnRecyclerViewItemClickListener.onItemClick(v, getRealPosition());
                }
            });
            mThisView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // The listener's return value becomes the long-click result, deciding whether
                    // the event counts as consumed.
                    return mOnRecyclerViewItemClickListener.onItemLongClick(v, getRealPosition());
                }
            });
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    public void setOnSNSPopularizeListAdapterListener(OnSNSPopularizeListAdapterListener listener) {
        this.mOnSNSPopularizeListAdapterListener = listener;
    }

    public interface OnSNSPopularizeListAdapterListener {

    }
}
