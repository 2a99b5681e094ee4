package android.alibaba.products.category.sdk.pojo;

import java.util.ArrayList;

/**
 * A bean for holding a category list  
 *
 */
public class CategoryList {
    
    /**
     * Collection object: hold categories
     */
    public ArrayList<CategoryInfo> categories;

}
