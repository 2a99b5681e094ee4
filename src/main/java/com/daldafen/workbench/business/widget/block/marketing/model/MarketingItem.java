/*
 * A serializable bean of six strings and one int, filled through its setters and read back
 * unchanged by its getters; no field is validated or converted.
 */
package com.daldafen.workbench.business.widget.block.marketing.model;

import java.io.Serializable;

/**
 * One marketing activity of the marketing block: its kind, title, sign-up and activity times, and
 *  the page it opens.
 */
public class MarketingItem implements Serializable {
    /**
     * The id is a string, unlike the numeric type below.
     */
    private String id;
    /**
     * A numeric kind; typeName carries its display text separately, and nothing here keeps the two
     * in step.
     */
    private int type;
    private String typeName;
    private String title;
    /**
     * Both times stay strings, so any formatting or date parsing happens in whatever reads them.
     */
    private String signTime;
    private String activityTime;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
