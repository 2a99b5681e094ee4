/*
 * Holds one contact tag: a resource key with its display text, a type, a weight and a count of
 * linked users, in a Serializable bean. getDisplayValue builds the visible label at call time from
 * the key and stored value through the application context. Equality and hashCode use only key,
 * type and weight, so two tags that differ only in display value or count compare equal.
 */
package android.alibaba.businessfriends.model;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.Serializable;

public class ContactsTag implements Serializable{

    // 数据唯一标识
    private String mTagMcmsKey;
    // 显示名称的value，国际化需要
    private String mTagMcmsValue;

    // 标签类型
    private String mTagType;

    // 优先级
    private int mWeight;

    // 标签关联的用户个数
    private int mCount;

    public static final String TYPE_CUSTOM = "CUSTOM"; // 自定义分组

    public static final String TYPE_BUSINESS = "BUSINESS"; // 业务相关

    public String getTagMcmsKey() {
        return mTagMcmsKey;
    }

    public void setTagMcmsKey(String tagMcmsKey) {
        this.mTagMcmsKey = tagMcmsKey;
    }

    public String getTagMcmsValue() {
        return mTagMcmsValue;
    }

    public void setTagMcmsValue(String tagMcmsValue) {
        this.mTagMcmsValue = tagMcmsValue;
    }

    /**
     * Relies on SourcingBase already holding an application context, and computes the label again
     * on every call instead of caching it.
     */
    public String getDisplayValue() {
        return StringUtil.getStringByResourceName(
                SourcingBase.getInstance().getApplicationContext(), mTagMcmsKey,
                mTagMcmsValue);
    }

    public String getTagType() {
        return this.mTagType;
    }

    public void setTagType(String tagType) {
        this.mTagType = tagType;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactsTag that = (ContactsTag) o;

        if (mWeight != that.mWeight) return false;

        // Null-safe key comparison: two null keys count as equal, but a null key never equals a
        // non-null one.
        if (mTagMcmsKey != null ? !mTagMcmsKey.equals(that.mTagMcmsKey) : that.mTagMcmsKey != null)
            return false;
        // Type uses the same null rule as the key. Display value and count are left out on purpose
        // to match hashCode.
        return mTagType != null ? mTagType.equals(that.mTagType) : that.mTagType == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal tags hash alike. For example, a null key,
        // a null type and weight 5 give 31*(31*0+0)+5 = 5.
        int result = mTagMcmsKey != null ? mTagMcmsKey.hashCode() : 0;
        result = 31 * result + (mTagType != null ? mTagType.hashCode() : 0);
        result = 31 * result + mWeight;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including value and count, even though equality ignores them.
        return "ContactsTag{" +
                "mTagMcmsKey='" + mTagMcmsKey + '\'' +
                ", mTagMcmsValue='" + mTagMcmsValue + '\'' +
                ", mTagType='" + mTagType + '\'' +
                ", mWeight=" + mWeight +
                ", mCount=" + mCount +
                '}';
    }
}
