/*
 * Plain holder for a video's title, description, cover URL and tag list, with setters that store
 * values unchecked.
 */
package com.taobao.video.vcp;

import java.util.List;

/** Title, description, cover and tags of a video to add or update. */
public class TBVideoBaseInfo {
    private String title;
    private String desc;
    private String coverUrl;
    private List<String> tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
