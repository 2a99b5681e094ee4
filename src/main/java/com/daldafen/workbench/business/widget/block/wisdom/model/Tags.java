package com.daldafen.workbench.business.widget.block.wisdom.model;

import java.io.Serializable;

/**
 * One tag chip of the wisdom block: its name and the page it opens.
 */
public class Tags implements Serializable {
    private String tagName;
    private String url;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
