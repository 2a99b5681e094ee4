/*
 * Adds item and coupon data to a copied-share entry.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShareDetailItem extends ShareCopyItem {
    public String itemId;           //宝贝ID
    public String couponCode;       //优惠券ID
    public String couponUrl;        //优惠券链接
    public String itemPicUrl;       //宝贝图片

    public boolean visible = true;  //标识item是否显示

    static {
        ReportUtil.by(-670334845);
    }

    public ShareDetailItem() {
    }

    /**
     * The parent constructor copies the shared fields first; visible is not copied, so a copy
     * starts visible even when the source is hidden.
     */
    public ShareDetailItem(ShareDetailItem that) {
        super(that);
        if (that != null) {
            itemId = that.itemId;
            itemPicUrl = that.itemPicUrl;
            couponCode = that.couponCode;
            couponUrl = that.couponUrl;
        }
    }

}
