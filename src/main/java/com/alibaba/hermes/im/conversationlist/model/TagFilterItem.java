/*
 * Describes one tag a user can pick to filter the conversation list: display name, id, type, color
 * and a selected flag toggled through setSelected. Items are built either from explicit values or
 * from a string map.
 */
package com.alibaba.hermes.im.conversationlist.model;

import java.util.Map;

public class TagFilterItem {

    /**
     * tag显示name
     */
    private String tagName;

    /**
     * tag id
     */
    private String tagId;

    /**
     * tag 类别
     */
    private String tagType;

    /**
     * 颜色
     */
    private String tagColor;

    /**
     * 是否被选中
     */
    private boolean selected;

    /**
     * Argument order differs from the field order: tagName comes last, after tagId, tagType and
     * tagColor.
     */
    public TagFilterItem(String tagId,String tagType,String tagColor,String tagName,boolean isSelected) {
        this.tagName = tagName;
        this.tagId = tagId;
        this.tagType = tagType;
        this.tagColor = tagColor;
        this.selected = isSelected;
    }

    /**
     * Reads the keys tagName, tagId, tagType and tagColor; a missing key or null value becomes an
     * empty string, so a map-built item returns no null from its getters until a setter stores
     * one. Selection always starts false.
     */
    public TagFilterItem(Map<String,String> map) {
        this.tagName = map.get("tagName") != null ? map.get("tagName") : "";
        this.tagId = map.get("tagId") != null ? map.get("tagId") : "";
        this.tagType = map.get("tagType") != null ? map.get("tagType") : "";
        this.tagColor = map.get("tagColor")!= null ? map.get("tagColor") : "";
        this.selected = false;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
