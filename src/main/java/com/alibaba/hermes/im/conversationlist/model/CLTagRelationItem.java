package com.alibaba.hermes.im.conversationlist.model;

import java.util.Objects;

/**
 * One tag attached to a conversation. Every field is a String and may be null.
 */
public class CLTagRelationItem implements Cloneable {

    /**
     * 标签类型，自定义标签则是实际的ID, 参考CLTagConstants
     */
    private String tagType;

    /**
     * 6	供应商认证/自然订单等
     * 5	小二关心的类目风险/优势
     * 3	客户归档
     * 4	具有订单状态标签
     */
    private String tagTargetType;

    /**
     * 标签展示名称
     */
    private String tagName;

    /**
     * 标签颜色
     */
    private String tagColor;

    /**
     * 标签的ID
     */
    private String tagId;

    /**
     * 标签最近增加的时间戳
     */
    private String modifiedTimeStamp;

    /**
     * Two items are equal only when all six fields match, including modifiedTimeStamp. The same
     * tag with a newer timestamp therefore compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CLTagRelationItem that = (CLTagRelationItem) o;
        return Objects.equals(tagType, that.tagType) && Objects.equals(tagId, that.tagId) && Objects.equals(tagColor, that.tagColor) && Objects.equals(tagTargetType, that.tagTargetType) && Objects.equals(tagName, that.tagName) && Objects.equals(modifiedTimeStamp, that.modifiedTimeStamp);
    }

    /**
     * Hashes the same six fields that equals compares, so equal items get equal hashes. Change
     * both methods together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tagType, tagName, tagTargetType, tagColor, tagId, modifiedTimeStamp);
    }

    /**
     * This is a shallow copy. All fields are immutable Strings, so the copy is independent.
     */
    @Override
    public CLTagRelationItem clone() {
        try {
            return (CLTagRelationItem) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getModifiedTimeStamp() {
        return modifiedTimeStamp;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagTargetType() {
        return tagTargetType;
    }

    public String getTagType() {
        return tagType;
    }

    public void setModifiedTimeStamp(String modifiedTimeStamp) {
        this.modifiedTimeStamp = modifiedTimeStamp;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagTargetType(String tagTargetType) {
        this.tagTargetType = tagTargetType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }
}
