package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One refine attribute (e.g. colour) with the values a search result can be narrowed to.
 */
public class ProductFeatureList implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    /** Whether more than one value may be picked. */
    public boolean multiSelect;
    public ArrayList<RefineProductFeature> propertyList;
}
