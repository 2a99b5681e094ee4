/*
 * Holds one friend tag as a serializable model: a resource key, a stored value, a type string (the
 * BUSINESS or CUSTOM constants), a weight and a count, all set through plain setters. A tag is
 * valid when either the key or the value is non-empty. Its display text is looked up from the key
 * and value with the application context. Equality and hashing use only key, type and weight, so
 * two tags that differ only in value or count are equal.
 */
package com.alibaba.businessfriends.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.Serializable;

/**
 * 好友标签类型
 */
public class ContactsTag implements Serializable {

    public static final String TYPE_BUSINESS = "BUSINESS";
    public static final String TYPE_CUSTOM = "CUSTOM";

    private String mTagMcmsKey;
    private String mTagMcmsValue;
    private String mTagType;

    // 好友标签权重
    private int mWeight;
    // 好友标签计数
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public String getTagMcmsKey() {
        return mTagMcmsKey;
    }

    public String getTagMcmsValue() {
        return mTagMcmsValue;
    }

    public String getTagType() {
        return mTagType;
    }

    public int getWeight() {
        return mWeight;
    }

    /**
     * True when at least one of key or value is non-empty; a tag with both null or empty is
     * invalid.
     */
    public boolean isValidTag() {
        return !TextUtils.isEmpty(mTagMcmsKey) || !TextUtils.isEmpty(mTagMcmsValue);
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setTagMcmsKey(String tagMcmsKey) {
        mTagMcmsKey = tagMcmsKey;
    }

    public void setTagMcmsValue(String tagMcmsValue) {
        mTagMcmsValue = tagMcmsValue;
    }

    public void setTagType(String tagType) {
        mTagType = tagType;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    @Override
    @NonNull
    public String toString() {
        return "ContactsTag{" +
                "mTagMcmsKey='" + mTagMcmsKey + '\'' +
                ", mTagMcmsValue='" + mTagMcmsValue + '\'' +
                ", mTagType='" + mTagType + '\'' +
                ", mWeight=" + mWeight +
                ", mCount=" + mCount +
                '}';
    }

    /**
     * Passes the key and the stored value, with the application context held by the SourcingBase
     * singleton, to the resource lookup.
     */
    public String getDisplayValue() {
        return StringUtil.getStringByResourceName(
                SourcingBase.getInstance().getApplicationContext(), mTagMcmsKey, mTagMcmsValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactsTag that = (ContactsTag) o;

        // Value and count are left out of the comparison, which matches hashCode below.
        if (mWeight != that.mWeight) return false;
        if (mTagMcmsKey != null ? !mTagMcmsKey.equals(that.mTagMcmsKey) : that.mTagMcmsKey != null) {
            return false;
        }
        return mTagType != null ? mTagType.equals(that.mTagType) : that.mTagType == null;
    }

    @Override
    public int hashCode() {
        int result = mTagMcmsKey != null ? mTagMcmsKey.hashCode() : 0;
        result = 31 * result + (mTagType != null ? mTagType.hashCode() : 0);
        result = 31 * result + mWeight;
        return result;
    }

}
