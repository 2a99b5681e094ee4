/*
 * Search criteria for videos: page number and size, title, uploader id, keywords, tags and states.
 * They are kept in plain fields whose setters do no checking.
 */
package com.taobao.video.vcp;

/** What to search for among the videos, and which page of the answer. */
public class TBVideoSearchCondition {
    /**
     * Neither paging field has a range check, and both start at 0 until set.
     */
    private int currentPage;
    private int pageSize;
    private String title;
    /**
     * Stays 0 until setUploaderId is called.
     */
    private long uploaderId;
    private String keywords;
    /**
     * Both lists are null until set, and each setter stores the caller's list itself, so later
     * edits to that list change the condition.
     */
    private java.util.List<String> tags;
    private java.util.List<Integer> states;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(long uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public java.util.List<String> getTags() {
        return tags;
    }

    public void setTags(java.util.List<String> tags) {
        this.tags = tags;
    }

    public java.util.List<Integer> getStates() {
        return states;
    }

    public void setStates(java.util.List<Integer> states) {
        this.states = states;
    }
}
