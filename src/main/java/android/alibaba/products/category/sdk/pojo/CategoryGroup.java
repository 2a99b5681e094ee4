package android.alibaba.products.category.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top category of the refine search with its sub categories.
 */
public class CategoryGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public String groupId;
    public String name;
    /** Products in the whole group; may be absent. */
    public Integer allProductsCount;
    public ArrayList<CategoryInfo> categories;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAllProductsCount() {
        return allProductsCount;
    }

    public ArrayList<CategoryInfo> getCategories() {
        return categories;
    }
}
