package android.alibaba.products.searcher.sdk.pojo;

import android.alibaba.products.category.sdk.pojo.CategoryGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Refine conditions of a search: attributes, supplier countries (with the provinces of the country
 * asked for) and category groups.
 */
public class RefineSearch implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<ProductFeatureList> featureList;
    public ArrayList<Location> locations;
    public ArrayList<Province> provinces;
    public ArrayList<CategoryGroup> categoryGroups;

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public ArrayList<CategoryGroup> getCategoryGroups() {
        return categoryGroups;
    }
}
