/*
 * Binds products to rows that show an image, title, price and a quick-promote button, and forwards
 * taps to an item-click listener. Before an image loads, an optional listener may rewrite its URL
 * to suit the image view, with the raw URL as fallback. Row taps and long presses report the
 * position at click time, while the button reports the position captured at binding. For a
 * non-null item, both the row and the button carry the bound model as their tag.
 */
package com.alibaba.icbu.app.seller.activity.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeModel;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class SNSPopularizeListAdapter extends RecyclerViewBaseAdapter<SNSPopularizeModel> {

    /**
     * uses URL dynamic control commodity pictures size scheme
     */
    public interface OnSNSPopularizeListAdapterListener{
        /**
         *
         * @param iv      target image view
         * @param imgUrl  image source
         * @return generates the corresponding image size address
         */
        String generateAppropriateImage(LoadableImageView iv, String imgUrl);
    }

    public SNSPopularizeListAdapter(Context context) {
        super(context);
    }

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private OnSNSPopularizeListAdapterListener mOnSNSPopularizeListAdapterListener;
    private SNSPopularizeListViewHolder mSNSPopularizeViewHolder;
    @Override public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        mSNSPopularizeViewHolder = new SNSPopularizeListViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.layout_view_sns_popularize_list_item,
                parent, false));
        return mSNSPopularizeViewHolder;
    }

    /**
     * 设置OnRecyclerViewItemClickListener接口
     *
     * @param onRecyclerViewItemClickListener
     */
    public void setOnRecyclerViewItemClickListener(
        OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Optional; when set, it is asked for a resized image URL on every bind of a non-null item.
     */
    public void setOnSNSPopularizeListAdapterListener(OnSNSPopularizeListAdapterListener onSNSPopularizeListAdapterListener) {
        this.mOnSNSPopularizeListAdapterListener = onSNSPopularizeListAdapterListener;
    }

    class SNSPopularizeListViewHolder extends ViewHolder {

        private LoadableImageView mImage;

        private TextView mTitle;
        private TextView mPriceText;

        private Button mQuickPopularize;

        /**
         * The root item view, kept so row click handlers and the model tag can be attached to it.
         */
        private View mThisView;

        public SNSPopularizeListViewHolder(final View itemView) {
            super(itemView);
            mThisView = itemView;
        }

        @Override protected void createViewHolderAction(final View itemView) {
            mImage = (LoadableImageView)itemView
                .findViewById(R.id.id_iv_image_layout_view_sns_popularize_list_item);
            mTitle = (TextView)itemView
                .findViewById(R.id.id_tv_title_layout_view_sns_popularize_list_item);
            mPriceText = (TextView)itemView
                .findViewById(R.id.id_tv_price_layout_view_sns_popularize_list_item);
            mQuickPopularize = (Button)itemView
                .findViewById(R.id.id_tv_quick_popularize_layout_view_sns_popularize_list_item);
        }

        @Override public void bindViewHolderAction(final int position) {
            final SNSPopularizeModel data = getItem(position);
            // A null item blanks the image, title and price; bindEvent is not called for it, so no
            // handlers are attached in this pass.
            if(data == null){
                mImage.load((String)null);
                mTitle.setText("");
                mPriceText.setText("");
            }else {
                String url = data.getImageUrl();
                // Example: a listener returning "" or null leaves url empty, so the next check
                // falls back to data.getImageUrl(); without a listener the raw URL is loaded
                // unchanged.
                if(mOnSNSPopularizeListAdapterListener != null){
                    url = mOnSNSPopularizeListAdapterListener.generateAppropriateImage(mImage, url);
                }
                if(TextUtils.isEmpty(url)){
                    url = data.getImageUrl();
                }
                mImage.load(url);

                if (!TextUtils.isEmpty(data.getSubject())) {
                    mTitle.setText(data.getSubject());
                }else {
                    mTitle.setText("");
                }

                // The price shows only if both currency and range are non-empty, joined without a
                // separator, e.g. "US $" and "5.00-8.00" give "US $5.00-8.00"; otherwise the text
                // is cleared so a reused row drops its old price.
                if(!TextUtils.isEmpty(data.getMoneyType())
                    && !TextUtils.isEmpty(data.getPriceRange())){
                    mPriceText.setText(data.getMoneyType() + data.getPriceRange());
                }else {
                    mPriceText.setText("");
                }

                // Tagging both the row and the button with the model lets click handlers recover
                // it from the clicked view.
                mThisView.setTag(data);
                mQuickPopularize.setTag(data);
                bindEvent(position);
            }
        }

        /**
         * Handlers are attached only if the item-click listener is already set at bind time; a
         * listener set later reaches a row only once that row is bound again.
         */
        private void bindEvent(final int position) {
            if (mOnRecyclerViewItemClickListener != null) {
                mQuickPopularize.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Uses the position captured when the row was bound, unlike the row
                        // handlers below, which ask getRealPosition() when the tap happens.
                        mOnRecyclerViewItemClickListener.onItemWidgetClick(v, position);
                    }
                });

                mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(v, getRealPosition());
                    }
                });

                mThisView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        // The listener's return value decides whether the long press is consumed.
                        return mOnRecyclerViewItemClickListener.onItemLongClick(v, getRealPosition());
                    }
                });
            }
        }
    }
}
