/*
 * One visitor row in a selectable list. It inherits the checked flag and holds the visitor's IDs,
 * search keywords, most recently viewed product with its image, and country code.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitorInfo extends ListItemStatus implements Serializable {

    /**
     * 访客ID
     */
    public String visitorId;
    /**
     * 访客utdid (默认用utdid进行访客排重)
     */
    public String visitorUtdId;

    /**
     * 访客搜索关键词
     */
    public ArrayList<String> searchKeyWords;

    /**
     * 访客浏览商品ID（最近浏览）
     */
    public long visitProductId;

    /**
     * 产品主图
     */
    public String visitProductImg;

    /**
     * 客户所在地二字码
     */
    public String countryAbbr;

}
