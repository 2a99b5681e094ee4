/*
 * Fills a RecyclerView with cards for products that are not effective, showing an image, a name
 * from first and last name, the modify time, a count of days and an action label. During binding
 * the label is chosen from canOper and display. The item-click listener is attached only when the
 * product can be operated on and is still displayed. Tapping the product area tracks the click and
 * opens its jump link.
 */
package com.alibaba.icbu.app.seller.activity.product.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectProductInfo;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Data - 无效产品RecyclerView适配器
 */
public class InEffectiveProductAdapter extends RecyclerViewBaseAdapter<IneffectProductInfo> {

    /**
     * Page context for click tracking; the product-detail click tracks only when it is set.
     */
    private PageTrackInfo mPageTrackInfo;
    /**
     * Read while a row is binding; a listener set later reaches a row only after it is bound
     * again.
     */
    private OnRecyclerViewItemClickListener mItemClickListener;

    public InEffectiveProductAdapter(Context context, PageTrackInfo pageTrackInfo) {
        super(context);
        mPageTrackInfo = pageTrackInfo;
        this.setHasStableIds(true);
    }

    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ineffective_product_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the views of one card, looked up with the view ids of the effective-product item for
     * the image, name, two value fields and action area.
     */
    class ViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        private View mProductInfo;
        private LoadableImageView mLoadableImageView;
        private TextView mTvEmployee;
        private TextView mTvDisplay;
        private TextView mTvVisitor;
        private View mAction;
        private TextView mTvAction;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mProductInfo = itemView.findViewById(R.id.id_ll_product_info_view_effective_product_list_item);
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_liv_product_pic_view_effective_product_list_item);
            mTvEmployee = (TextView) itemView.findViewById(R.id.id_tv_employee_view_effective_product_list_item);
            mTvDisplay = (TextView) itemView.findViewById(R.id.id_tv_display_view_effective_product_list_item);
            mTvVisitor = (TextView) itemView.findViewById(R.id.id_tv_visitor_view_effective_product_list_item);
            mAction = itemView.findViewById(R.id.id_ll_window_action_view_effective_product_list_item);
            mTvAction = (TextView) itemView.findViewById(R.id.id_tv_window_action_view_effective_product_list_item);
        }

        @Override
        public void bindViewHolderAction(final int position) {

            final IneffectProductInfo model = InEffectiveProductAdapter.this.getItem(position);
            if (model != null) {

                if (model.imageUrl != null && !TextUtils.isEmpty(model.imageUrl)) {
                    mLoadableImageView.load(model.imageUrl);
                } else {
                    mLoadableImageView.load(null);
                }
                mTvEmployee.setText(model.firstName + " " + model.lastName);
                // The two value fields show the modify time and the no-effect day count as plain
                // strings through String.valueOf.
                mTvDisplay.setText(String.valueOf(model.gmtModify));
                mTvVisitor.setText(String.valueOf(model.noeffDays));

                // Cleared on every bind, so only rows that reach bindListener below end up
                // clickable.
                removeListener();
                if (model.canOper != null) {
                    // When canOper exists there are three outcomes. Not operable shows the reason.
                    // Operable and displayed offers taking the product offline and binds the
                    // listener. Operable but not displayed shows the already-offline text in N2_2,
                    // overriding the F4_1 set just before, with no listener.
                    if (!model.canOper.canOper) {
                        mTvAction.setText(model.canOper.reason);
                        mTvAction.setTextColor(InEffectiveProductAdapter.this.getContext().getResources().getColor(R.color.color_standard_N2_2));
                    } else {
                        mTvAction.setTextColor(InEffectiveProductAdapter.this.getContext().getResources().getColor(R.color.color_standard_F4_1));
                        if (model.display) {
                            mTvAction.setText(InEffectiveProductAdapter.this.getContext().getString(R.string.data_my_product_no_effect_offline));
                            // The model rides on the action view's tag alongside the click
                            // listener.
                            mAction.setTag(model);
                            bindListener(position);
                        } else {
                            mTvAction.setTextColor(InEffectiveProductAdapter.this.getContext().getResources().getColor(R.color.color_standard_N2_2));
                            mTvAction.setText(InEffectiveProductAdapter.this.getContext().getString(R.string.data_my_product_no_effect_has_been_offline));
                        }
                    }
                } else {
                    // Without canOper the label is cleared and the action keeps no listener.
                    mTvAction.setText(null);
                }

                // The jump link is stored as the tag and read back on click. The click is tracked
                // when page info exists, then the link is opened through AliSupplierRoute.
                mProductInfo.setTag(model.jumpLink);
                mProductInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        if (mPageTrackInfo != null) {
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("productUrl", url);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "product_detail", trackMap);
                        }
                        AliSupplierRoute.jump2HybridH5(InEffectiveProductAdapter.this.getContext(), url);

                    }
                });
            }
        }


        private void removeListener() {
            mAction.setOnClickListener(null);
        }

        /**
         * Captures the bound position and sets nothing when no item-click listener is registered.
         */
        private void bindListener(final int position) {
            if (mItemClickListener != null) {
                mAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemWidgetClick(v, position);
                    }
                });
            }
        }
    }

}
