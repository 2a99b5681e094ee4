/*
 * Holds a company product search result: one page of products plus a total. The search pages here
 * read only getProductList.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class CompanySearchProductList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int total;
    public ArrayList<CompanySearchProduct> productList;

    public int getTotal() {
        return total;
    }

    public ArrayList<CompanySearchProduct> getProductList() {
        return productList;
    }
}
