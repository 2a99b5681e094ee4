/*
 * Serializable data holder for one tab, read from JSON by fastjson, where JSONField supplies
 * snake_case keys such as home_page and page_url. The type string selects how a tab is shown, and
 * isSupportedType accepts the known kinds. For QAP tabs, QapCirclesController reads page first as
 * start-parameter JSON and falls back to pageUrl only when page is blank. toString lists every
 * field and is what the controller's log lines print.
 */
package com.taobao.daldafen.desktop.circle;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.Serializable;

/**
 * 头条中Tab结构定义类
 */
public class CirclesTab implements Serializable {
    public static final String CODE_DOUBLE_11 = "double11";

    public static final String TYPE_HOT = "hot";
    public static final String TYPE_ATTENTION = "attention";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_CHANNEL = "hotChannel";
    /**
     * CODE_LIVE and TYPE_LIVE hold the same string.
     */
    public static final String CODE_LIVE = "livePage";
    public static final String TYPE_LIVE = "livePage";
    public static final String TYPE_H5 = "h5Page";    // http or none-qap schema  web
    public static final String TYPE_QAP = "qapPage";  // qap schema


    private String type;
    private int id;
    private String title;
    /**
     * CirclesMainQAPContainer compares this code to match an incoming event to its own tab, for
     * example AppNews.
     */
    private String code;

    /**
     * Filled from the ut_from JSON key and also set by the five-argument constructor.
     */
    @JSONField(name = "ut_from")
    private String utFrom;

    /**
     * 是否主界面
     */
    @JSONField(name = "home_page")
    private boolean isHomePage;

    @JSONField(name = "title_pic")
    private String titlePic;

    @JSONField(name = "page_url")
    private String pageUrl;

    /**
     * JSON text that is parsed into QAPContainerStartParam; when not blank it takes precedence
     * over pageUrl.
     */
    @JSONField(name = "page")
    private String page;


    public CirclesTab() {
    }

    public CirclesTab(String code) {
        this.code = code;
    }

    /**
     * Leaves isHomePage false and titlePic, pageUrl and page null.
     */
    public CirclesTab(String type, int id, String title, String code, String utFrom) {
        this.type = type;
        this.id = id;
        this.code = code;
        this.title = title;
        this.utFrom = utFrom;
    }

    /**
     * The QAP check uses endsWith rather than equals, so any type ending in qapPage passes:
     * qapPage and fooqapPage are accepted, while qap is not. The other six kinds must match
     * exactly.
     */
    public boolean isSupportedType() {
        return StringUtils.equals(type, TYPE_HOT)
               || StringUtils.equals(type, TYPE_ATTENTION)
               || StringUtils.equals(type, TYPE_ACTIVITY)
               || StringUtils.equals(type, TYPE_CHANNEL)
               || StringUtils.equals(type, TYPE_LIVE)
               || StringUtils.equals(type, TYPE_H5)
               || StringUtils.endsWith(type, TYPE_QAP);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUtFrom() {
        return utFrom;
    }

    public void setUtFrom(String utFrom) {
        this.utFrom = utFrom;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "CirclesTab{" +
               "type='" + type + '\'' +
               ", id=" + id +
               ", title='" + title + '\'' +
               ", code='" + code + '\'' +
               ", utFrom='" + utFrom + '\'' +
               ", isHomePage=" + isHomePage +
               ", titlePic='" + titlePic + '\'' +
               ", pageUrl='" + pageUrl + '\'' +
               ", page='" + page + '\'' +
               '}';
    }
}
