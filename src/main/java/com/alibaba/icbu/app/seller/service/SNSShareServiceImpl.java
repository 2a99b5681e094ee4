/*
 * Turns a search product into share data and opens the share screen, sends a product detail
 * request to a hybrid H5 page built from the product URL, and supplies two localized strings for
 * the product search screen. Both boolean methods return true only when context and product are
 * both non-null, and false without doing anything otherwise.
 */
package com.alibaba.icbu.app.seller.service;

import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.products.service.SNSShareService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.sns.SNSShareActionActivity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;

/**
 * SNS share service impl
 */
public class SNSShareServiceImpl extends SNSShareService {
    @Override
    public boolean actionSnsShareProduct(Context context, CompanySearchProduct productInfo) {
        boolean bOk = false;
        if (context != null && productInfo != null) {
            // Copies the product's id, image URL, link, type and name into the share data that the
            // launcher intent carries.
            SNSOneStepShareData shareData = new SNSOneStepShareData();
            shareData.targetId = productInfo.targetId;
            shareData.imageUrl = productInfo.targetImgUrl;
            shareData.url = productInfo.targetUrl;
            shareData.targetType = productInfo.targetType;
            shareData.title = productInfo.product_name;
            Intent intent = SNSShareActionActivity.getLauncherIntent(context, shareData);
            context.startActivity(intent);
            bOk = true;
        }

        return bOk;
    }

    @Override
    public boolean isInterceptProductDetail(Context context, CompanySearchProduct productInfo) {
        boolean bOk = false;
        if (context != null && productInfo != null) {
            // The page opened is the product's targetUrl, so a product without one still returns
            // true.
            AliSupplierRoute.jump2HybridH5(context, productInfo.targetUrl);
            bOk = true;
        }

        return bOk;
    }

    @Override
    public String getSearchLabelName(Context context) {
        // Unlike the boolean methods, this has no null check, so a null context throws
        // NullPointerException.
        return context.getString(R.string.sns_popularize_spreadother_searchplaceholder);
    }

    @Override
    public String getProductSearchThemeTitle(Context context) {
        return context.getString(R.string.sns_popularize_spreadother_title);
    }
}
