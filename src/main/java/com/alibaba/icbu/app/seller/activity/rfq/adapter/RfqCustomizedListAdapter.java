/*
 * Binds customized RFQ models to list rows and opens the detail screen on tap. Each row shows the
 * first attachment's summary image, a country flag, an HTML-parsed subject, quantity with unit, an
 * MM/dd post date, the remaining quote count, and SKU names as label chips in a flow layout capped
 * at two lines. Binding puts the model into the item view's tag. The click listener reads that
 * tag, sends a tracking event and starts RFQDetailActivity with both the numeric id and
 * rfqEncryId.
 */
package com.alibaba.icbu.app.seller.activity.rfq.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class RfqCustomizedListAdapter extends RecyclerViewBaseAdapter<CustomizedRfqModel> {
    private String mPageName;
    private PageTrackInfo trackInfo;

    public RfqCustomizedListAdapter(Context context, PageTrackInfo pageTrackInfo) {
        super(context);
        this.trackInfo = pageTrackInfo;
        if (trackInfo != null) {
            mPageName = trackInfo.getPageName();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_rfq_customized_item, parent, false);
        return new CustomizedRfqViewHolder(view);
    }

    class CustomizedRfqViewHolder extends ViewHolder {
        private LoadableImageView lbIvProduct;
        private LoadableImageView lbIvCountryFlag;
        private TextView tvSubject;
        private TextView tvQuantity;
        private TextView tvDate;
        private TextView tvRemainQuoteNum;
        private FlowLayout flowLayout;
        /**
         * Margins (4dp bottom and right) shared by every label view this holder adds; created once
         * per holder.
         */
        private FlowLayout.LayoutParams mLayoutParms;

        public CustomizedRfqViewHolder(View itemView) {
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Object object = view.getTag();
                    if (object instanceof CustomizedRfqModel) {
                        CustomizedRfqModel customizedRfqModel = (CustomizedRfqModel) object;
                        long rfqId = customizedRfqModel.id;


                        // do track
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("rfqId", String.valueOf(rfqId));
                        BusinessTrackInterface.getInstance().onClickEvent(mPageName, "rfq_go_detail", trackMap);

                        if (getContext() != null) {
                            Intent intentDetail = new Intent(getContext(), RFQDetailActivity.class);
                            intentDetail.putExtra("rfqId", rfqId);
                            // Both id extras are passed, so the detail screen gets rfqEncryId
                            // along with rfqId.
                            intentDetail.putExtra("rfqEncryId", customizedRfqModel.rfqEncryId);
                            getContext().startActivity(intentDetail);
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }

        private View viewItem;

        @Override
        protected void createViewHolderAction(View view) {
            this.viewItem = view;
            lbIvProduct = (LoadableImageView) view.findViewById(R.id.id_liv_product_layout_view_rfq_customized_item);
            // View lookups run once per holder; binding only reuses these references.
            lbIvCountryFlag = (LoadableImageView) view.findViewById(R.id.liv_Country_flag_layout_view_rfq_customized_item);

            tvSubject = (TextView) view.findViewById(R.id.id_tv_subject_layout_view_rfq_customized_item);
            tvQuantity = (TextView) view.findViewById(R.id.id_tv_rfq_quantity_layout_view_rfq_customized_item);
            tvDate = (TextView) view.findViewById(R.id.id_tv_date_layout_view_rfq_customized_item);
            tvRemainQuoteNum = (TextView) view.findViewById(R.id.id_tv_remain_quote_num_layout_view_rfq_customized_item);

            flowLayout = (FlowLayout) view.findViewById(R.id.id_flowlayout_subject_layout_view_rfq_customized_item);
            mLayoutParms = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParms.bottomMargin = DensityUtil.dip2px(mContext, 4);
            mLayoutParms.rightMargin = DensityUtil.dip2px(mContext, 4);
        }

        @Override
        public void bindViewHolderAction(int i) {
            CustomizedRfqModel customizedRfqModel = getItem(i);
            if (null != customizedRfqModel) {
                // The flag is loaded on every bind, whether or not countrySimple is empty.
                String countryFlag = CountryUtils.getCountryFlag(customizedRfqModel.countrySimple);
                lbIvCountryFlag.load(countryFlag);
                if (customizedRfqModel.annexFiles != null && customizedRfqModel.annexFiles.size() > 0) {
                    // Only the first attachment is used, and its summary image URL rather than the
                    // full image.
                    lbIvProduct.load(customizedRfqModel.annexFiles.get(0).getSummaryImageUrl());
                } else {
                    // With no attachments, load is still called, with null, so every bind makes a
                    // load call for this view.
                    lbIvProduct.load(null);
                }

                // The subject is parsed as HTML markup. A null or empty subject clears the text.
                if (!TextUtils.isEmpty(customizedRfqModel.subject)) {
                    tvSubject.setText(Html.fromHtml(customizedRfqModel.subject));
                } else {
                    tvSubject.setText("");
                }
                // getDisplayString turns a null or empty unit into "", so quantity 50 with no unit
                // shows "50 ".
                tvQuantity.setText(customizedRfqModel.quantity + " " + getDisplayString(customizedRfqModel.quantityUnit));
                tvDate.setText(TimeUtil.convertLongFormat("MM/dd", customizedRfqModel.datePost));
                // Appending "" makes a String; passing the int straight to setText would be
                // treated as a string resource id.
                tvRemainQuoteNum.setText(customizedRfqModel.leftCount + "");

                // tag
                viewItem.setTag(customizedRfqModel);
                // Holders are recycled, so the labels from the previous binding are removed before
                // new ones are added.
                flowLayout.removeAllViews();
                flowLayout.setMaxLines(2);
                // Only a null list hides the flow layout; an empty non-null list leaves it visible
                // with no labels.
                if (customizedRfqModel.skuNames != null) {
                    flowLayout.setVisibility(View.VISIBLE);
                    for (String skuName : customizedRfqModel.skuNames) {
                        // Inflated without a parent; its layout params come from the shared
                        // mLayoutParms given to addView.
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rfq_custom_label, null);
                        TextView tvLabel = (TextView) itemView.findViewById(R.id.item_rfq_custom_label_tv);
                        tvLabel.setText(skuName);
                        flowLayout.addView(itemView, mLayoutParms);
                    }
                } else {
                    flowLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the unit unchanged unless it is null or empty, in which case it returns "".
     */
    private String getDisplayString(String in) {
        if (TextUtils.isEmpty(in))
            return "";
        return in;
    }
}
