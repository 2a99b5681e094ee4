package com.alibaba.icbu.app.seller;

import android.alibaba.inquiry.InquirySellerExt;
import android.content.Context;

import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;

/**
 * The seller app's part in the inquiry screens.
 */
class InquirySellerExtImpl extends InquirySellerExt {

    /**
     * The seller's minisite is shown as its QR code page, as the business manage screen does.
     */
    @Override
    public void jumpSupplierMinisite(Context context) {
        AliSourcingSellerRouteImpl.getInstance().jump2MyQrCode(context);
    }
}
