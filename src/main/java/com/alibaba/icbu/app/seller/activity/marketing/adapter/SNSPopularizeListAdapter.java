/*
 * Binds a list of promotable products into RecyclerView rows, each showing an image, a title and a
 * price, plus a quick-promote button. The holder's bind step reads the model at a position and
 * lets an optional image listener rewrite the image URL. It then fills the texts, tags the row and
 * the button with the model, and wires clicks to an optional item-click listener. Both listeners
 * are plain fields set through setters, so they must be set before rows bind to affect those rows.
 */
package com.alibaba.icbu.app.seller.activity.marketing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.SNSPopularizeModel;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class SNSPopularizeListAdapter extends RecyclerViewBaseAdapter<SNSPopularizeModel> {
    /**
     * Holds only the most recently created holder, since each onCreateViewHolder call overwrites
     * it.
     */
    private SNSPopularizeListViewHolder mSNSPopularizeViewHolder;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private OnSNSPopularizeListAdapterListener mOnSNSPopularizeListAdapterListener;

    public SNSPopularizeListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so layout params apply, but with attachToRoot false, since
        // the RecyclerView adds the row itself.
        mSNSPopularizeViewHolder = new SNSPopularizeListViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_view_sns_popularize_list_item, parent, false));
        return mSNSPopularizeViewHolder;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setOnSNSPopularizeListAdapterListener(OnSNSPopularizeListAdapterListener mOnSNSPopularizeListAdapterListener) {
        this.mOnSNSPopularizeListAdapterListener = mOnSNSPopularizeListAdapterListener;
    }

    /**
     * ViewHolder.
     */
    class SNSPopularizeListViewHolder extends ViewHolder {
        /**
         * The row's root view, kept so it can be tagged with the model and given row-level click
         * listeners.
         */
        private View mThisView;
        private LoadableImageView mImage;
        private TextView mTitle;
        private TextView mPriceText;
        private Button mQuickPopularize;

        public SNSPopularizeListViewHolder(View itemView) {
            super(itemView);
            mThisView = itemView;
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mImage = (LoadableImageView) itemView.findViewById(R.id.id_iv_image_layout_view_sns_popularize_list_item);
            mTitle = (TextView) itemView.findViewById(R.id.id_tv_title_layout_view_sns_popularize_list_item);
            mPriceText = (TextView) itemView.findViewById(R.id.id_tv_price_layout_view_sns_popularize_list_item);
            mQuickPopularize = (Button) itemView.findViewById(R.id.id_tv_quick_popularize_layout_view_sns_popularize_list_item);
        }

        @Override
        public void bindViewHolderAction(final int position) {
            SNSPopularizeModel snsPopularizeModel = getItem(position);

            // A null item blanks the image, title and price, then returns before tags and click
            // listeners are set, so those stay as they were.
            if (snsPopularizeModel == null) {
                mImage.load(null);
                mTitle.setText("");
                mPriceText.setText("");
                return;
            }

            String resizeImageUrl = snsPopularizeModel.getImageUrl();
            // The optional listener may swap in a URL sized for the image view. If it returns null
            // or an empty string, the model's own URL is loaded instead; for example, a listener
            // returning "" falls back to getImageUrl().
            if (mOnSNSPopularizeListAdapterListener != null) {
                resizeImageUrl = mOnSNSPopularizeListAdapterListener.generateAppropriateImage(mImage, resizeImageUrl);
            }

            if (TextUtils.isEmpty(resizeImageUrl)) {
                resizeImageUrl = snsPopularizeModel.getImageUrl();
            }
            mImage.load(resizeImageUrl);

            if (!TextUtils.isEmpty(snsPopularizeModel.getSubject())) {
                mTitle.setText(snsPopularizeModel.getSubject());
            } else {
                mTitle.setText("");
            }

            // The price appears only when both currency and range are non-empty, and the two are
            // joined with no separator, so "USD" and "5-10" give "USD5-10".
            if (!TextUtils.isEmpty(snsPopularizeModel.getMoneyType()) && !TextUtils.isEmpty(snsPopularizeModel.getPriceRange())) {
                mPriceText.setText(snsPopularizeModel.getMoneyType() + snsPopularizeModel.getPriceRange());
            } else {
                mPriceText.setText("");
            }
            // The model is stored as the tag on both the row and the button, so click handlers can
            // read it from the clicked view.
            mThisView.setTag(snsPopularizeModel);
            mQuickPopularize.setTag(snsPopularizeModel);

            bindEvent(position);
        }

        private void bindEvent(final int position) {
            // Listeners are attached only if an item-click listener exists at bind time; setting
            // one later affects only rows bound after that.
            if (mOnRecyclerViewItemClickListener != null) {
                // The button reports the position captured when the row was bound, while the row's
                // click and long-click ask getRealPosition() at the moment of the click.
                mQuickPopularize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemWidgetClick(v, position);
                    }
                });

                mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(v, getRealPosition());
                    }
                });

                mThisView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The listener's return value decides whether the long press is consumed.
                        return mOnRecyclerViewItemClickListener.onItemLongClick(v, getRealPosition());
                    }
                });
            }

        }
    }

    /**
     * Lets the host choose the image URL for a row; a null or empty return means the model's own
     * URL is used.
     */
    public interface OnSNSPopularizeListAdapterListener {
        String generateAppropriateImage(LoadableImageView mImage, String resizeImageUrl);
    }
}
