/*
 * Renders one sourcing-offer row from a GoodsResourse in search results. It shows the picture, the
 * title with the keyword highlighted, the price, and the profit rate and sales counts formatted
 * through string resources, with a divider on every row but the last. Tapping the row builds the
 * offer's detail-page URL from its id. It opens that URL in the "h5_plugin" page with the
 * foreground account's user id in the bundle.
 */
package com.taobao.daldafen.module.search.impl;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.search.domain.GoodsResourse;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

/**
 * 找货源
 */

public class SearchGoodsWrapper extends AbsSerchItemWrapper {

    private ImageView imageView;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvFee;
    private AppCompatTextView tvProfit;
    private AppCompatTextView tvCountMonth;
    private AppCompatTextView tvCountTb;
    private View divider;

    static {
        ReportUtil.by(-159837949);
    }

    public SearchGoodsWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parentView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_goods_resourse, parentView, false);
        imageView = (ImageView) view.findViewById(R.id.iv_pic);
        tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        tvFee = (AppCompatTextView) view.findViewById(R.id.tv_fee);
        tvProfit = (AppCompatTextView) view.findViewById(R.id.tv_profit);
        tvCountMonth = (AppCompatTextView) view.findViewById(R.id.tv_count_month);
        tvCountTb = (AppCompatTextView) view.findViewById(R.id.tv_count_tb);
        divider = view.findViewById(R.id.divider);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindData(int position, int count, Object data, boolean isLastItem) {
        super.bindData(position, count, data, isLastItem);
        // Only GoodsResourse data is bound; anything else leaves the previous row's contents.
        if (data instanceof GoodsResourse) {
            GoodsResourse resourse = (GoodsResourse) data;
            // The picture is loaded on every bind with no empty check, unlike the product row,
            // which hides an empty icon.
            ImageLoaderUtils.displayImage(resourse.getOfferPicUrl(), imageView);

            setTextWithColorSpan(resourse.getSimpleSubject(), mCallback.getKeyWord(), tvTitle, colorSpan);
            tvFee.setText(resourse.getPrice());
            // A blank or null profit shows as 0 in the rate text; any other value passes through
            // as received.
            tvProfit.setText(mContext.getString(R.string.biz_search_goods_profit_rate,StringUtils.isBlank(resourse.getTbProfit())?'0':resourse.getTbProfit()));
            // Sales counts are ints passed straight to the format strings, so an unset count shows
            // as 0.
            tvCountMonth.setText(mContext.getString(R.string.biz_search_goods_count_month, resourse.getTbMonthSales()));

            tvCountTb.setText(mContext.getString(R.string.biz_search_goods_count_tb, resourse.getTbShopSales()));
            divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Inserts the offer id from genUniqueId() into a fixed detail-page address with a consign
        // query flag; mData must be a GoodsResourse.
        String url = "https://detail.1688.com/offer/" + ((GoodsResourse)mData).genUniqueId() + ".html?sk=consign";
        Bundle bundle = new Bundle();
        bundle.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
        bundle.putString("url", url);
        UIPageRouter.startActivity(AppContext.getInstance().getContext(), "h5_plugin", bundle);
    }
}
