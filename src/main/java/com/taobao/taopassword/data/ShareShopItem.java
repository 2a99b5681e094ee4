/*
 * Adds shop id and rank data to a copied-share entry.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShareShopItem extends ShareCopyItem {
    public String shopId;           //店铺ＩＤ
    public int rank;                //店铺等级
    public String rankPicUrl;       //店铺等级图片

    static {
        ReportUtil.by(-1315062680);
    }

    public ShareShopItem() {
    }

    /**
     * The parent constructor copies the shared fields first, then the three shop fields; a null
     * source leaves all defaults.
     */
    public ShareShopItem(ShareShopItem that) {
        super(that);
        if (that != null) {
            shopId = that.shopId;
            rank = that.rank;
            rankPicUrl = that.rankPicUrl;
        }
    }
}
