package com.daldafen.workbench.business.widget.block.finances.model;

import java.io.Serializable;

/**
 * One row of the finances block: its kind (which picks the icon), title, subtitle, value and the
 * url that a click on the row opens.
 */
public class FinancesItem implements Serializable {
    private String type;
    private String title;
    private String subtitle;
    private String value;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
