/*
 * Renders one product row in search results and handles its clicks. buildView inflates the row and
 * keeps its views, and bindData fills them from a ProductEntity: icon, an optional coloured tag,
 * the title with the keyword highlighted, price, description and up to three action buttons. Each
 * visible button carries its AbsButton as the view tag, which the shared mListener reads back on
 * click. A tap on the row opens button 1's action or an item-detail protocol URI, then records a
 * product_click event for the current page.
 */
package com.taobao.daldafen.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.uriaction.UriActionWrapper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.search.domain.ProductEntity;
import com.taobao.daldafen.module.search.view.SearchDetailActivity;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

/**
 * 商品
 */

public class ProductWrapper extends AbsSerchItemWrapper {

    private ImageView mImageView;
    private TextView tvTitle;
    private TextView tvTag;
    private TextView tvDesc;
    private TextView tvPrice;
    private TextView tvButton0;
    private TextView tvButton1;
    private TextView tvButton2;

    static {
        ReportUtil.by(1048751746);
    }

    public ProductWrapper(Context context) {
        super(context);
    }

    /**
     * Views are looked up once per inflated row and reused by every later bindData on this
     * wrapper. The three buttons share mListener, while the row itself routes clicks to onClick.
     */
    @Override
    public View buildView(ViewGroup parentView) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_search_products, parentView, false);
        mImageView = (ImageView) root.findViewById(R.id.iv_icon);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvTag = (TextView) root.findViewById(R.id.tv_tag);
        tvDesc = (TextView) root.findViewById(R.id.tv_desc);
        tvPrice = (TextView) root.findViewById(R.id.tv_price);
        tvButton0 = (TextView) root.findViewById(R.id.btn_0);
        tvButton0.setOnClickListener(mListener);
        tvButton1 = (TextView) root.findViewById(R.id.btn_1);
        tvButton1.setOnClickListener(mListener);
        tvButton2 = (TextView) root.findViewById(R.id.btn_2);
        tvButton2.setOnClickListener(mListener);

        root.setOnClickListener(this);
        return root;
    }

    @Override
    public void bindData(int position, int count, Object data, boolean isLastItem) {
        super.bindData(position, count, data, isLastItem);
        // Data of any other type leaves the views as they were last bound.
        if (null != this.mData && this.mData instanceof ProductEntity) {

            ProductEntity content = (ProductEntity) mData;
            // An empty icon hides the image view instead of leaving the previous row's picture
            // visible.
            if (StringUtils.isEmpty(content.getIcon())) {
                mImageView.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(content.getIcon(), mImageView);
            }

            String title = content.getTitle();
            if (StringUtils.isEmpty(content.getTagTitle())) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                // The title gets this space padding only when the tag is visible; with no tag it
                // is used unpadded.
                title = "             " + title;

                // Blue is the default for any style other than the three named ones, including a
                // null style.
                int colorId = R.color.qn_0894ec;
                if (StringUtils.equals(content.getTagStyle(), "orange_white")) {
                    colorId = R.color.qn_fc7b53;
                } else if (StringUtils.equals(content.getTagStyle(), "green_white")) {
                    colorId = R.color.qn_89d043;
                } else if (StringUtils.equals(content.getTagStyle(), "grey_white")) {
                    colorId = R.color.qn_666666;
                }
                int color = mContext.getResources().getColor(colorId);

                GradientDrawable fillet;
                Drawable background = tvTag.getBackground();
                // A GradientDrawable already on the tag is reused, with only its stroke changed
                // below, so its earlier fill and corners are kept. Otherwise a transparent one
                // with a 48 px corner radius is built.
                if (background != null && background instanceof GradientDrawable) {
                    fillet = (GradientDrawable) background;
                } else {
                    fillet = new GradientDrawable();//背景
                    fillet.setColor(mContext.getResources().getColor(R.color.transparent));
                    fillet.setCornerRadius(48f);
                }
                fillet.setStroke(1, color);

                tvTag.setText(content.getTagTitle());
                tvTag.setTextColor(color);
                tvTag.setBackground(fillet);

            }
            // Passes the possibly padded title and the current keyword to the base-class helper,
            // which colours the match with colorSpan.
            setTextWithColorSpan(title, mCallback.getKeyWord(), tvTitle, colorSpan);

            tvPrice.setText(content.getPrice());

            tvDesc.setText(content.getDesc());

            // Each button is hidden when the entity has no such button. Otherwise its title is
            // shown and its AbsButton is stored as the tag that mListener reads.
            if (content.getAbsButton0() == null) {
                tvButton0.setVisibility(View.GONE);
            } else {
                tvButton0.setVisibility(View.VISIBLE);
                tvButton0.setText(content.getAbsButton0().getTitle());
                tvButton0.setTag(content.getAbsButton0());
            }
            if (content.getAbsButton1() == null) {
                tvButton1.setVisibility(View.GONE);
            } else {
                tvButton1.setVisibility(View.VISIBLE);
                tvButton1.setText(content.getAbsButton1().getTitle());
                tvButton1.setTag(content.getAbsButton1());
            }
            if(content.getAbsButton2()==null){
                tvButton2.setVisibility(View.GONE);
            }else{
                tvButton2.setVisibility(View.VISIBLE);
                tvButton2.setText(content.getAbsButton2().getTitle());
                tvButton2.setTag(content.getAbsButton2());
            }

        }
    }


    /**
     * Shared by all three buttons. A tag that is not an AbsButton, or a button with no action URI,
     * is ignored; otherwise the URI is run through UriActionWrapper for the foreground account.
     * mContext must be an Activity for the cast to succeed.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ProductEntity.AbsButton) {
                Uri uri = ((ProductEntity.AbsButton) tag).getAction();
                if (uri != null) {
                    UriActionWrapper uriActionWrapperCood = new UriActionWrapper();
                    uriActionWrapperCood.action((Activity) mContext, uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId());
                }
            }

        }
    };

    /**
     * Example: an entity with button 1 opens that button's action; with no button 1 it builds an
     * itemDetail URI whose JSON carries iid from getItemId(), with origin "qn_search". The click
     * event is still sent when the data is not a ProductEntity, under the product-search page
     * inside SearchDetailActivity and under the online-search result page elsewhere.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (null != this.mData && this.mData instanceof ProductEntity) {

            ProductEntity searchInfo = (ProductEntity) mData;
            Uri uri;

            if(searchInfo.getAbsButton1()!=null) {
                uri = searchInfo.getAbsButton1().getAction();
            }else{
                uri = UniformUri.buildProtocolUri("itemDetail", "{\"iid\":" + searchInfo.getItemId() + "}", "qn_search");
            }

            UriActionWrapper uriActionWrapper = new UriActionWrapper();
            uriActionWrapper.action((Activity) mContext, uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId());
        }

        if (mContext instanceof SearchDetailActivity) {
            QnTrackUtil.ctrlClickWithParam("Page_ProductSearch_default", "Page_ProductSearch_default", "product_click", null);
        } else {
            QnTrackUtil.ctrlClickWithParam("Page_OnlineSearch_Result", "Page_OnlineSearch_Result", "product_click", null);
        }
    }

}
