/*
 * Holds a total count and a list of similar products; totalCount is separate from the list's size
 * and is not kept in step with it.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

public class SimilarProductList {
    public int totalCount;
    public ArrayList<SimilarProduct> productList;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<SimilarProduct> getProductList() {
        return productList;
    }
}
