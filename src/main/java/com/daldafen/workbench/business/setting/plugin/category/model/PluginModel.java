/*
 * Holds one plugin entry as parsed from JSON by fastjson, where each @JSONField name gives the
 * JSON key a field is read from and written to, plus int constants for flags and plugin types. The
 * type field is 0 unless setType is called, and it drives the three checks at the end. Each
 * *_OTHER type code is its base code times ten plus one, so isOther can separate them with a
 * single threshold, while isShangpin and isJiaoyi each accept a base code and its variant.
 */
package com.daldafen.workbench.business.setting.plugin.category.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PluginModel {

    public static final String PLUGIN_SERVICEMARKET_APPKEY = "YOUR_APP_KEY";

    /**
     * Int encodings of false and true, for flags stored as int rather than boolean.
     */
    public static final int INT_NO_FALSE = 0;
    public static final int INT_YES_TRUE = 1;

    /**
     * Base type codes run from 1 to 3, and each *_OTHER code is its base code times ten plus one.
     * For example, TYPE_GOODS 1 gives 11 and TYPE_TRADE 2 gives 21, which keeps every *_OTHER code
     * above 10.
     */
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_GOODS_OTHER = 11;
    public static final int TYPE_TRADE = 2;
    public static final int TYPE_TRADE_OTHER = 21;
    public static final int TYPE_COMMON_URL = 3;

    @JSONField(name = "plugind")
    private Integer pluginId;
    private String appKey;

    /**
     * Starts at -1 and keeps that value when the JSON carries no protocolTreeId key, since
     * fastjson only sets the keys it finds.
     */
    @JSONField(name = "protocolTreeId")
    private long protocolTreeId = -1;
    private int visible;
    @JSONField(name = "article_code")
    private String articleCode;
    @JSONField(name = "order_count")
    private int orderCount;
    @JSONField(name = "all_user_count")
    private int allUserCount;
    @JSONField(name = "price")
    private float price;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "icon_url")
    private String iconUrl;
    private String info;
    private String summary;
    @JSONField(name = "permit")
    private boolean permit;

    @JSONField(name = "default_set")
    private boolean defaultSet;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "recommend_des")
    private String recommendDes;
    @JSONField(name = "tags")
    private String tags;
    private int status;
    private long userId;

    /**
     * Instance constant for the default type, so a new model has type 0, for which isOther,
     * isShangpin and isJiaoyi all return false.
     */
    private final int TYPE_NORMAL = 0;
    private int type = TYPE_NORMAL;

    static {
        ReportUtil.by(-2117942811);
    }

    public PluginModel() {

    }

    public String getArticleCode() {
        return articleCode;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isPermit() {
        return permit;
    }

    public void setPermit(boolean permit) {
        this.permit = permit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public long getProtocolTreeId() {
        return protocolTreeId;
    }

    public void setProtocolTreeId(long protocolTreeId) {
        this.protocolTreeId = protocolTreeId;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getAllUserCount() {
        return allUserCount;
    }

    public void setAllUserCount(int allUserCount) {
        this.allUserCount = allUserCount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    public void setDefaultSet(boolean defaultSet) {
        this.defaultSet = defaultSet;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRecommendDes() {
        return recommendDes;
    }

    public void setRecommendDes(String recommendDes) {
        this.recommendDes = recommendDes;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True for any type code above 10, so 11 and 21 pass while 0, 1, 2 and 3 do not; any other
     * code above 10 set through setType also passes.
     */
    public boolean isOther() {
        return type > 10;
    }

    /**
     * True for goods in either form, type 1 or 11.
     */
    public boolean isShangpin() {
        return type == TYPE_GOODS || type == TYPE_GOODS_OTHER;
    }

    /**
     * True for trade in either form, type 2 or 21.
     */
    public boolean isJiaoyi() {
        return type == TYPE_TRADE || type == TYPE_TRADE_OTHER;
    }
}
