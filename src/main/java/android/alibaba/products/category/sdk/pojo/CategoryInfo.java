/*
 * Holds one category entry that can also stand for a topic, subject or brand entry, with paired
 * fields that fall back to each other: getCategoryName and getName each return the other's field
 * when their own is empty or null, and getCategoryId and getKey do the same. Two static helpers
 * build and recognise a sentinel "all categories" entry, marked by the id "-100". Serializable, so
 * instances can be written with Java serialization.
 */
package android.alibaba.products.category.sdk.pojo;

import android.alibaba.products.R;
import android.content.Context;

import com.alibaba.intl.android.network.util.StringUtil;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    public String categoryId;
    public String categoryName;
    public String parentId;
    public String categoryIconUrl;
    public String categoryIconUrl_48;
    /**
     * Defaults to 0; only the two-argument constructor and setLocalResource assign it.
     */
    public int localResource; //sdk本地资源Id
    public boolean isChecked;
    public String postCategoryId;  //发布页选中的Category Id. 级联情况下，categoryId只能取到二级

    public String name; //topic subject image
    public String key; //热门  最近  Brand
    public int count; //topic subject 下面的图片数    brand下面的supplierCount
    // 存储topicId & subjectId
    public int locationCode;
    public int productCount; // 存储topic & subject下的产品数量

    public String categoryDarkIconUrl;


    /**
     * Needs the Context only to look up the localized label. Id and parent id are both "-100", so
     * the entry is its own parent, and isDefaultAllCategory recognises it by that id.
     */
    static public CategoryInfo createDefaultAllCategory(Context context)
    {
        CategoryInfo info = new CategoryInfo();
        info.setCategoryId("-100");
        info.setCategoryName(context.getString(R.string.three_level_category_all_categories));
        info.setParentId("-100");
        return info;
    }

    /**
     * Reads the raw field rather than getCategoryId, so an entry with an empty categoryId and key
     * "-100" is not matched. Null input gives false.
     */
    static public boolean isDefaultAllCategory(CategoryInfo info)
    {
        if (info == null) {
            return false;
        }
        return "-100".equals(info.categoryId);
    }

    public CategoryInfo()
    {

    }
    /**
     * Leaves categoryId null, so getCategoryId returns key for entries built this way.
     */
    public CategoryInfo(String categoryName, int localResource)
    {
        this.categoryName = categoryName;
        this.localResource = localResource;
    }

    /**
     * With categoryName null and name "Shoes", both this and getName return "Shoes". With both
     * fields empty, this returns name as stored, which may be null or "".
     */
    public String getCategoryName() {
        return StringUtil.isEmptyOrNull(this.categoryName)?name:categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }

    public String getCategoryIconUrl_48() {
        return categoryIconUrl_48;
    }

    public void setCategoryIconUrl_48(String categoryIconUrl_48) {
        this.categoryIconUrl_48 = categoryIconUrl_48;
    }

    public int getLocalResource() {
        return localResource;
    }

    public void setLocalResource(int localResource) {
        this.localResource = localResource;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns key when categoryId is empty or null, so with both unset the result can be null.
     */
    public String getCategoryId() {
        return StringUtil.isEmptyOrNull(categoryId)?key:categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }


    /**
     * Mirrors getCategoryId: with key "" and categoryId "123", both getters return "123".
     */
    public String getKey() {
        return StringUtil.isEmptyOrNull(key)?categoryId:key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Mirrors getCategoryName. The two getters differ only when both fields are set, each then
     * preferring its own field.
     */
    public String getName() {
        return StringUtil.isEmptyOrNull(name)?categoryName:name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPostCategoryId() {
        return postCategoryId;
    }

    public void setPostCategoryId(String postCategoryId) {
        this.postCategoryId = postCategoryId;
    }

    public String getCategoryDarkIconUrl() {
        return categoryDarkIconUrl;
    }

    public void setCategoryDarkIconUrl(String categoryDarkIconUrl) {
        this.categoryDarkIconUrl = categoryDarkIconUrl;
    }
}
