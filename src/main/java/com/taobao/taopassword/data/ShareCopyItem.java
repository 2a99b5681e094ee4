/*
 * Models a copied-share entry shown to the user, with a type, link, texts, password and error
 * fields; the detail and shop subclasses add their own fields and build on the copy constructor.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCopyItem {

    public static final String SEPARATOR_COLON = ":";
    public static final String PREFIX_HTTP = "http";
    public static final String SPACE = " ";
    public static final String LEFT_BRACKET = "【";
    public static final String RIGHT_BRACKET = "】";
    public static final String VIEW_ITEM_TEXT = "查看宝贝";
    public static final String VIEW_SHOP_TEXT = "查看店铺";

    public static final String TAOBAO_ITEM_TEXT = "淘宝商品";
    public static final String TAOBAO_SHOP_TEXT = "淘宝店铺";

    public enum ShareCopyItemType {
        None, Detail, Shop, Password, Coupon, Other
    }

    /**
     * Includes the item, shop and view label constants above among other labels; the reference is
     * final but the ArrayList behind it can still have entries added or removed.
     */
    final public static List<String> keywords = new ArrayList<>(Arrays.asList(new String[]{"淘宝商品", "淘宝店铺", "淘宝页面", "查看宝贝", "查看店铺", "访问", "天猫商品", "天猫店铺", "淘宝活动", "天猫活动"}));


    public String bizId;
    public ShareCopyItemType type = ShareCopyItemType.None; //标识item的类型

    public String url;

    public String shareId;

    public String title = "复制的信息";
    public String text;
    public String subTitle;
    public String picUrl;
    public String templateId;
    public String cancelText = "取消";
    public String viewText = "查看";
    public String password;
    public String validDate;
    public boolean copyable = false;
    public boolean isSelected = false;
    public String errCode;
    public String errMsg;

    static {
        ReportUtil.by(-1475724953);
    }

    public ShareCopyItem() {
    }

    /**
     * Copies only a subset of fields from that: bizId, shareId, subTitle, templateId and password
     * are not copied and keep their defaults, and a null argument leaves every field at its
     * default.
     */
    public ShareCopyItem(ShareCopyItem that) {
        if (that != null) {
            type = that.type;
            url = that.url;
            title = that.title;
            text = that.text;
            picUrl = that.picUrl;
            cancelText = that.cancelText;
            viewText = that.viewText;
            validDate = that.validDate;
            copyable = that.copyable;
            isSelected = that.isSelected;
            errCode = that.errCode;
            errMsg = that.errMsg;
        }
    }
}
