/*
 * Holds a page of supplier search results along with the count of all matching suppliers.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSupplierList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int totalCount;
    public ArrayList<SearchSupplier> lstSupplierInfo;
}
