/*
 * Shows investment items as RecyclerView rows. Each row is inflated from a layout and filled from
 * an InvestmentItem. Tapping a row sends a click event when page tracking info was supplied, then
 * opens the item's detail page through AliSupplierRoute. The base adapter supplies items through
 * getItem and the context through getContext. The holder caches its views in
 * createViewHolderAction and refills them on each bind.
 */
package com.alibaba.icbu.app.seller.activity.merchant.adapter;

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
import com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo.InvestmentItem;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class InvestmentListAdapter extends RecyclerViewBaseAdapter<InvestmentItem> {
    /**
     * May be null; clicks then open the detail page without sending a tracking event.
     */
    private PageTrackInfo mPageTrackInfo;

    public InvestmentListAdapter(Context context, PageTrackInfo pageTrackInfo) {
        super(context);
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while passing the parent
        // still lets the layout's root params resolve.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_investment_list_item, parent, false);
        return new InvestmentViewHolder(view);
    }

    class InvestmentViewHolder extends ViewHolder {
        private LoadableImageView mLoadableImageView;
        private TextView mTvTitle;
        private TextView mTvDateTime;

        private View viewItem;

        public InvestmentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            viewItem = itemView;
            mLoadableImageView = (LoadableImageView)itemView.findViewById(R.id.id_liv_investment_pic_view_investment_list_item);
            mTvTitle = (TextView)itemView.findViewById(R.id.id_tv_investment_title_view_investment_list_item);
            mTvDateTime = (TextView)itemView.findViewById(R.id.id_tv_investment_datetime_view_investment_list_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item returns without touching the views, so the row keeps whatever an earlier
            // binding put there.
            InvestmentItem item = getItem(position);
            if (item != null) {
                // A null or empty icon URL shows the bundled default picture instead of loading
                // anything.
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    mLoadableImageView.load(item.iconUrl);
                } else {
                    mLoadableImageView.setImageResource(R.drawable.investment_default_pic);
                }

                mTvTitle.setText(item.subject);
                String activity_time = getContext().getResources().getString(R.string.merchant_activity_activity_time);
                // Joins the localized label, a colon and the raw period, so label L and period P
                // give "L: P"; a null period shows as the text null.
                mTvDateTime.setText(activity_time + ": " + item.activityPeriod);

                // The item is kept as the view's tag so the listener reads the item bound at click
                // time, as holders are reused for other positions and a new listener is set on
                // every bind.
                viewItem.setTag(item);
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InvestmentItem iItem = (InvestmentItem)v.getTag();

                        if(mPageTrackInfo != null) {
                            TrackMap trackMap = new TrackMap();
                            // A null investmentId is sent as the string null.
                            trackMap.put("investmentId", String.valueOf(iItem.investmentId));
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "investment_click", trackMap);
                        }

                        AliSupplierRoute.jump2HybridH5(getContext(), iItem.detailPageUrl);
                    }
                });
            }
        }
    }
}
