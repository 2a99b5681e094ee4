package com.taobao.qianniu.module.search.old.block;

import java.io.Serializable;
import java.util.List;

/**
 * A block of search results of one category: its title, code, template style, the action of its
 * "more" entry and its items.
 */
public class SBlockEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String keywords;
    private String title;
    private String code;
    private int style;
    private String eventName;
    private String eventFrom;
    private String eventParam;
    private boolean hasMore;
    private List<SBlockItemEntity> sBlockItemEntityList;

    /**
     * Takes the template id of the result as the block's style. A missing template (0 or less) is
     * refused, and the block is not shown.
     */
    public boolean setStyle4SearchResult(int templateId) {
        if (templateId <= 0) {
            return false;
        }
        this.style = templateId;
        return true;
    }

    public int getStyle() {
        return style;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(String eventFrom) {
        this.eventFrom = eventFrom;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<SBlockItemEntity> getsBlockItemEntityList() {
        return sBlockItemEntityList;
    }

    public void setsBlockItemEntityList(List<SBlockItemEntity> sBlockItemEntityList) {
        this.sBlockItemEntityList = sBlockItemEntityList;
    }
}
